/*
 * A Timber tree that appends each log line to a per-day text file under a fixed subdirectory of
 * the given root, then hands the same call to DebugTree's logcat output. All work runs on one
 * dedicated thread, so lines reach the file in call order.
 */
package com.cytevia.loggerfs.timberLogger

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import timber.log.Timber

class FileLoggingTree(private val logsRootDir: File) : Timber.DebugTree() {

    companion object {
        const val LOGGER_THREAD_NAME = "LoggerThread"
        const val LOG_FILE_NAME_PATTERN = "dd-MM-yyyy"
        const val LOGS_ROOT_DIRECTORY_NAME = "MevoLog"
        const val LOG_TIME_STAMP_PATTERN = "E MMM dd yyyy 'at' hh:mm:ss:SSS aaa"
        const val NUMBER_OF_LOGGED_DAYS = 7
    }

    private val logTag = FileLoggingTree::class.java.simpleName
    val singleThread = newSingleThreadContext(LOGGER_THREAD_NAME)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        GlobalScope.launch(singleThread) {
            try {
                val sdf = SimpleDateFormat(LOG_FILE_NAME_PATTERN, Locale.getDefault())
                val currentDateAndTime = SimpleDateFormat(LOG_TIME_STAMP_PATTERN, Locale.getDefault()).format(Date())
                val fileName = "${sdf.format(Date())}.txt"
                // A null result means no file is written, but the logcat output below still
                // happens.
                val file = LoggerUtils.generateFile(fileName, logsRootDir, LOGS_ROOT_DIRECTORY_NAME)

                if (file != null){
                    // Opening with append set to true adds to the day's file instead of
                    // overwriting it.
                    FileWriter(file, true).use {
                        it.append("$currentDateAndTime ----- $tag ----- $message\n")
                        it.flush()
                    }
                }
            } catch (e: Exception) {
                Log.e(logTag, "Error while logging into file : $e")
            }
            // This runs after the file step even when that step threw, since the catch only
            // reports the error.
            super.log(priority, tag, message, t)
        }
    }

    override fun createStackElementTag(element: StackTraceElement): String {
        // The line number of the calling frame is added to the default tag.
        return super.createStackElementTag(element) + ", line: ${element.lineNumber}"
    }
}
