/*
 * Stores video info records, deletes one by file path or all of them, and lists them.
 */
package com.cytevia.multicam.data.database.repository

interface VideoInfoRepository {
    fun insertVideoInfo(dto: VideoInfoDto): String
    fun deleteVideoInfoByFilePath(filePath: String)
    fun deleteAllVideoInfo()
    fun getAllVideoInfo(): List<VideoInfoReadDto>
}
