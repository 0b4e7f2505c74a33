/*
 * Video metadata row: path, fps, dimensions and size, with orientation and cameraSide held as Int.
 */
package com.cytevia.multicam.data.models

class VideoInfo(
        val id: String,
        val serverGuid: String,
        val path: String,
        val fps: Int,
        val orientation: Int,
        val cameraSide: Int,
        val byteSize: Long,
        val videoWidth: Int,
        val videoHeight: Int)
