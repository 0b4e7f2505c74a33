/*
 * Holds the fields of one video entry, without an id; orientation and cameraSide are Long values
 * restricted by annotation types.
 */
package com.cytevia.multicam.data.database.repository

import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.data.models.OrientationType

data class VideoInfoDto(
        val serverGuid: String,
        val path: String,
        val fps: Int,
        @OrientationType val orientation: Long,
        @CameraSideType val cameraSide: Long,
        val byteSize: Long,
        val videoWidth: Int,
        val videoHeight: Int
)
