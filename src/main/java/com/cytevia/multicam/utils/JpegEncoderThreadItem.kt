package com.cytevia.multicam.utils

/**
 * One preview frame waiting on JpegEncoderThread, with what its JPEG needs.
 */
class JpegEncoderThreadItem(
    val imageWidth: Int,
    val imageHeight: Int,
    val imageFormat: Int,
    val data: ByteArray?,
    val timestamp: Long,
    val rotation: Int,
    val frameNumber: Long
)
