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

/**
 * LoggerMevoRadar is a singleton instance that we use to add logs and
 * change the tag for debugging purposes
 * use:
 * LoggerMevoRadar.init(logsRootDir)
 * use the instance: LoggerMevoRadar.INSTANCE.log(message, tag)
 * */
class LoggerMevoRadar : LoggerRadar {

    /**
     * A separate thread from the Timber tree; radar entries keep their call order.
     */
    val singleThread = newSingleThreadContext(LOGGER_THREAD_NAME)
    private lateinit var logsRootDir: File

    /**
     * Clean old log files existing in the files dir when a new session happens
     * */
    override fun initLogger(logsRootDir: File) {
        // Old files are removed before the directory is ensured, so cleanup sees only earlier
        // sessions.
        LoggerUtils.cleanOldLogs(logsRootDir, NUMBER_OF_LOGGED_DAYS, LOGS_ROOT_DIRECTORY_NAME)
        this.logsRootDir = logsRootDir
        val logsDir = File(logsRootDir, LOGS_ROOT_DIRECTORY_NAME)
        if (!logsDir.exists()) logsDir.mkdirs()
    }

    /**
     * Calling this before initLogger makes the logsRootDir access throw inside the coroutine; the
     * catch only reports it, and the message is lost.
     */
    override fun log(message: String, tag: String?) {
        GlobalScope.launch(singleThread) {
            try {
                val formattedDate = SimpleDateFormat(LOG_FILE_NAME_PATTERN, Locale.getDefault()).format(Date())
                val formattedDateTimeStamp = SimpleDateFormat(LOG_TIME_STAMP_PATTERN, Locale.getDefault()).format(Date())
                val fileName = "$formattedDate.txt"
                val file = LoggerUtils.generateFile(fileName, logsRootDir, LOGS_ROOT_DIRECTORY_NAME)

                if (file != null) {
                    // true means append to the end of the day's file.
                    FileWriter(file, true).use {
                        // A null tag is written as "Radar"; fields are tab-separated.
                        val log = "$formattedDateTimeStamp\t${tag ?: "Radar"}:\t$message\n"
                        Log.d(TAG,log)
                        it.append(log)
                        it.flush()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error while logging into file : $e")
            }
        }
    }

    /**
     * Singleton object that we can access everywhere, we only need to
     * call LoggerMevoRadar.INSTANCE.log(message, tag)
     * INSTANCE to access methods
     */
    companion object {
        private const val TAG = "LoggerMevoRadar"

        private const val LOG_TIME_STAMP_PATTERN = "E MMM dd yyyy 'at' hh:mm:ss:SSS aaa"
        const val LOGS_ROOT_DIRECTORY_NAME = "RadarLog"
        private const val LOG_FILE_NAME_PATTERN = "dd-MM-yyyy"
        private const val NUMBER_OF_LOGGED_DAYS = 7

        private const val LOGGER_THREAD_NAME = "LoggerMevoRadarThread"

        /**
         * Typed as the interface, so callers only see initLogger and log.
         */
        @JvmStatic
        val INSTANCE: LoggerRadar = LoggerMevoRadar()

        @JvmStatic
        fun init(logsRootDir: File) = INSTANCE.initLogger(logsRootDir)
    }
}
