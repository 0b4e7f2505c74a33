/*
 * Receives encoded JPEG bytes with the source frame's size, timestamp and rotation.
 */
package com.cytevia.multicam.utils

interface JpegEncoderThreadListener {

    fun onNewJpegData(
        data: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        timestamp: Long,
        rotation: Int
    )

}
