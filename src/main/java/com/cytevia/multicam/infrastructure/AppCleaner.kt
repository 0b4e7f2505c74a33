/*
 * Removes every video file listed in the video info repository, together with its database record,
 * and clears the LoggerFS logs.
 */
package com.cytevia.multicam.infrastructure

import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.data.database.repository.VideoInfoRepository
import javax.inject.Inject

class AppCleaner @Inject constructor(private val storage: FileStorage,
                                     private val videoInfoRepository: VideoInfoRepository) {

    fun removeAllVideos() {
        // The work runs on a new thread, so removeAllVideos returns before cleanup finishes and
        // callers cannot wait for it.
        val thread = Thread {
            LoggerFS.mainLogger().d("AppCleaner", "start clean up")
            LoggerFS.cleanLogs()

            val videos = videoInfoRepository.getAllVideoInfo()
            videos.forEach { videoInfo ->
                LoggerFS.mainLogger().d("AppCleaner", "$videoInfo")
                val isDeleted = storage.deleteFile(videoInfo.path)
                LoggerFS.mainLogger().d("AppCleaner", "${videoInfo.path}, $isDeleted")
                // The record is removed whatever deleteFile returned; that result is only written
                // to the log.
                videoInfoRepository.deleteVideoInfoByFilePath(videoInfo.path)
            }
            LoggerFS.mainLogger().d("AppCleaner", "end clean up")

        }
        thread.start()
    }
}
