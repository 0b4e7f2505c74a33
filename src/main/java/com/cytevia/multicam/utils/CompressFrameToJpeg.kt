/*
 * Compresses one raw YUV camera frame of the given format and size into JPEG bytes at quality 50,
 * covering the whole frame.
 */
package com.cytevia.multicam.utils

import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream

class CompressFrameToJpeg {
    companion object {
        private var COMPRESS_QUALITY = 50
    }

    fun compressToJpeg(data: ByteArray, previewFormat: Int, videoWidth: Int, videoHeight: Int): ByteArray {
        val image = YuvImage(data, previewFormat, videoWidth, videoHeight, null)
        val baos = ByteArrayOutputStream()
        image.compressToJpeg(Rect(0, 0, videoWidth, videoHeight), COMPRESS_QUALITY, baos)

        return baos.toByteArray()
    }
}
