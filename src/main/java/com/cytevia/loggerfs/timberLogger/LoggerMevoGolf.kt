/*
 * Declares the app's logging calls: debug, error and info lines, each with an optional tag and a
 * LogOrigin, plus exceptions and JSON or XML strings. initLogger must be given the root directory
 * for log files before any other call.
 */
package com.cytevia.loggerfs.timberLogger

import java.io.File

interface LoggerMevoGolf {
    /* Initialize Logger - Mandatory to call before everything else */
    fun initLogger(logsRootDir: File)

    fun d(message: String, logOrigin: LogOrigin)

    fun d(tag: String, message: String, logOrigin: LogOrigin)

    fun e(message: String, logOrigin: LogOrigin)

    fun e(tag: String, message: String, logOrigin: LogOrigin)

    fun i(message: String, logOrigin: LogOrigin)

    fun i(tag: String, message: String, logOrigin: LogOrigin)

    /**
     * Unlike the other calls, this one takes no tag and no LogOrigin.
     */
    fun exception(exception: Exception)

    fun json(json: String, logOrigin: LogOrigin)

    fun json(tag: String, json: String, logOrigin: LogOrigin)

    fun xml(xmlInString: String, logOrigin: LogOrigin)

    fun xml(tag: String, xmlInString: String, logOrigin: LogOrigin)
}
