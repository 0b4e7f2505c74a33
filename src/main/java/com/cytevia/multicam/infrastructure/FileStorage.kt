/*
 * Storage operations for video files: choosing a save location, announcing new files and deleting
 * them.
 */
package com.cytevia.multicam.infrastructure

import java.io.File

interface FileStorage {
    fun getVideoSavePath(videoGuid: String): File
    fun notifyDeviceAboutNewFile(filePath: String)
    fun deleteFile(filePath: String): Boolean
}
