/*
 * Adapts the repository interface onto VideoInfoDao. Incoming DTOs become VideoInfo entities with
 * a freshly generated UUID id before insertion, and rows read back are mapped into read DTOs.
 * Deletions pass straight through to the DAO. The orientation and cameraSide values are converted
 * with toInt() on write and toLong() on read, so they round-trip between DTO and entity.
 */
package com.cytevia.multicam.data.database.repository.impl

import com.cytevia.multicam.data.database.dao.VideoInfoDao
import com.cytevia.multicam.data.database.repository.VideoInfoDto
import com.cytevia.multicam.data.database.repository.VideoInfoReadDto
import com.cytevia.multicam.data.database.repository.VideoInfoRepository
import com.cytevia.multicam.data.models.VideoInfo
import java.util.UUID

class VideoInfoRepositoryImpl(private val dao: VideoInfoDao) : VideoInfoRepository {

    /**
     * Returns the id generated in toEntity, so callers learn the new row's key without reading it
     * back; every call produces a different id.
     */
    override fun insertVideoInfo(dto: VideoInfoDto): String {
        val videoInfo = toEntity(dto)
        dao.insert(videoInfo)
        return videoInfo.id
    }

    override fun deleteVideoInfoByFilePath(filePath: String) = dao.deleteVideoInfoByFilePath(filePath)

    override fun deleteAllVideoInfo() = dao.deleteAllVideoInfo()

    override fun getAllVideoInfo(): List<VideoInfoReadDto> =
            dao.getAllVideoInfo()
                    .map(::toReadDto)


    /**
     * Only the id is created here; every other field is copied from the DTO, with orientation and
     * cameraSide narrowed to Int.
     */
    private fun toEntity(videoInfoDto: VideoInfoDto) = VideoInfo(
            id = UUID.randomUUID().toString(),
            serverGuid = videoInfoDto.serverGuid,
            path = videoInfoDto.path,
            fps = videoInfoDto.fps,
            orientation = videoInfoDto.orientation.toInt(),
            cameraSide = videoInfoDto.cameraSide.toInt(),
            byteSize = videoInfoDto.byteSize,
            videoWidth = videoInfoDto.videoWidth,
            videoHeight = videoInfoDto.videoHeight
    )

    /**
     * Mirror of toEntity: the stored id is kept, and orientation and cameraSide are widened back
     * with toLong().
     */
    private fun toReadDto(videoInfo: VideoInfo) = VideoInfoReadDto(
            id = videoInfo.id,
            serverGuid = videoInfo.serverGuid,
            path = videoInfo.path,
            fps = videoInfo.fps,
            orientation = videoInfo.orientation.toLong(),
            cameraSide = videoInfo.cameraSide.toLong(),
            byteSize = videoInfo.byteSize,
            videoWidth = videoInfo.videoWidth,
            videoHeight = videoInfo.videoHeight
    )
}
