/*
 * Turns a stream of image frames with timestamps into a video file of a given length.
 */
package com.cytevia.multicam.infrastructure

interface ImageToVideoEncoder {
    fun setListener(listener: ImageToVideoEncoderListener?)
    fun startEncoding(videoLength: Int, outputFile: String)
    fun queueFrame(frame: ByteArray, timestamp: Long)
    fun stopEncoding()
}
