package com.cytevia.loggerfs.timberLogger

import java.io.File

interface LoggerRadar {
    /* Initialize Logger - Mandatory to call before everything else */
    fun initLogger(logsRootDir: File)
    /**
     * Tag may be omitted; LoggerMevoRadar then labels the entry "Radar".
     */
    fun log(message: String, tag: String? = null)
}
