/*
 * Receives the encoder's result: either the finished file or a failure.
 */
package com.cytevia.multicam.infrastructure

import java.io.File

interface ImageToVideoEncoderListener {
    fun onEncodingComplete(outputFile: File)
    fun onEncodingFailed()
}
