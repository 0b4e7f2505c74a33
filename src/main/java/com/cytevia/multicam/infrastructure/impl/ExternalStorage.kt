/*
 * Manages video files under the app's folder on external storage. It builds save paths in a video
 * subfolder, asks the media scanner to index new files, and deletes files by path. The folder is
 * created only when a save path is requested.
 */
package com.cytevia.multicam.infrastructure.impl

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import com.cytevia.multicam.infrastructure.FileStorage
import java.io.File
import javax.inject.Inject

internal class ExternalStorage @Inject constructor(private val context: Context) : FileStorage {

    companion object {

        private const val VIDEO_DIR = "video"
    }

    private val externalPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "Android" + File.separator + "Data" + File.separator + context.packageName

    private fun buildExternalVideoPath(): String {
        return externalPath + File.separator + VIDEO_DIR
    }

    /**
     * Only the folder is created here; the file for videoGuid is not.
     */
    override fun getVideoSavePath(videoGuid: String): File {
        val folder = File(buildExternalVideoPath())
        if (!folder.exists())
            folder.mkdirs()

        return File(folder, videoGuid)
    }

    override fun notifyDeviceAboutNewFile(filePath: String) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(filePath),
            null,
            null
        )
    }

    /**
     * Returns false both when the file is missing and when the delete fails.
     */
    override fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        if (file.exists()) {
            return file.delete()
        }

        return false
    }
}
