/*
 * Mirrors VideoInfoDto with an added String id; orientation and cameraSide are Long values
 * constrained by the OrientationType and CameraSideType annotations.
 */
package com.cytevia.multicam.data.database.repository

import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.data.models.OrientationType

data class VideoInfoReadDto(
        val id: String,
        val serverGuid: String,
        val path: String,
        val fps: Int,
        @OrientationType val orientation: Long,
        @CameraSideType val cameraSide: Long,
        val byteSize: Long,
        val videoWidth: Int,
        val videoHeight: Int
)
