/*
 * Helpers for the log folder under a root directory: one deletes entries older than a retention
 * window, and the other makes sure the folder exists and returns a file handle inside it.
 */
package com.cytevia.loggerfs.timberLogger

import android.text.format.DateUtils
import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LoggerUtils {

    fun cleanOldLogs(externalCacheDir: File, numberOfLoggedDays: Int, logsRootDirectoryName: String) {
        // The time is read before the coroutine starts, so an entry's age is counted from this
        // call and not from when the background work runs.
        val currentTime = System.currentTimeMillis()
        // DAY_IN_MILLIS is a Long, so long retention periods don't overflow
        val maxLogAgeMs = DateUtils.DAY_IN_MILLIS * numberOfLoggedDays
        GlobalScope.launch {
            val rootLogsDir = File(externalCacheDir, logsRootDirectoryName)
            if (!rootLogsDir.exists() || !rootLogsDir.isDirectory) {
                return@launch
            }
            rootLogsDir.listFiles()?.forEach { file ->
                if (file.exists()) {
                    val lastModified = file.lastModified()
                    // Example: with numberOfLoggedDays = 3, any entry changed more than
                    // 259,200,000 ms before the call is deleted, and a failed delete is ignored.
                    if ((currentTime - lastModified) > maxLogAgeMs) {
                        file.delete()
                    }
                }
            }
        }
    }

    fun generateFile(fileName: String, logsRootDir: File, logsRootDirectoryName: String): File? {
        val logsDirectory = File(logsRootDir.absolutePath, logsRootDirectoryName)
        // If mkdirs returns false, the function returns null rather than a file in a folder that
        // does not exist.
        val existLogsDirectory = if (!logsDirectory.exists()) { // create logs directory if not exist
            logsDirectory.mkdirs()
        } else {
            true
        }
        if (existLogsDirectory) {
            return File(logsDirectory, fileName)
        }
        return null
    }
}
