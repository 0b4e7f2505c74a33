package com.cytevia.loggerfs.timberLogger

import java.io.File
import java.io.StringReader
import java.io.StringWriter
import javax.xml.XMLConstants
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Sends messages through Timber with an origin prefix; JSON and XML input is pretty-printed before
 * logging.
 */
class LoggerMevoGolfImpl : LoggerMevoGolf {
    override fun initLogger(logsRootDir: File) {
        // Each call plants another tree, so calling initLogger twice would write every message
        // twice.
        Timber.plant(FileLoggingTree(logsRootDir))
        // Must use the same directory name that FileLoggingTree writes into, or old logs are never
        // removed.
        LoggerUtils.cleanOldLogs(logsRootDir, FileLoggingTree.NUMBER_OF_LOGGED_DAYS, FileLoggingTree.LOGS_ROOT_DIRECTORY_NAME)
    }

    /* Log message with Debug level with log origin */
    override fun d(message: String, logOrigin: LogOrigin) =
        Timber.asTree().d(formatLogMessage(message, logOrigin))

    /* Log message with Debug level with tag and log origin */
    override fun d(tag: String, message: String, logOrigin: LogOrigin) =
        Timber.asTree().d(formatLogMessageWithTag(tag, message, logOrigin))

    /* Log message with Error level with log origin */
    override fun e(message: String, logOrigin: LogOrigin) =
        Timber.asTree().e(formatLogMessage(message, logOrigin))

    /* Log message with Error level with tag and log origin */
    override fun e(tag: String, message: String, logOrigin: LogOrigin) =
        Timber.asTree().e(formatLogMessageWithTag(tag, message, logOrigin))

    /* Log message with Info level with log origin */
    override fun i(message: String, logOrigin: LogOrigin) =
        Timber.asTree().i(formatLogMessage(message, logOrigin))

    /* Log message with Info level with tag and log origin */
    override fun i(tag: String, message: String, logOrigin: LogOrigin) =
        Timber.asTree().i(formatLogMessageWithTag(tag, message, logOrigin))

    /* Log Exceptions */
    override fun exception(exception: Exception) {
        // asTree() dispatches to every planted tree, including the file tree.
        Timber.asTree().e(exception)
    }

    /* Log message in Json format with log origin */
    override fun json(json: String, logOrigin: LogOrigin) {
        try {
            val trimmedString = json.trim()
            // Only the first non-blank character picks the parser; any other input is reported as
            // invalid without parsing.
            if (trimmedString.startsWith("{")) {
                val message = messageFromJsonObject(trimmedString)
                d(message, logOrigin)
            } else if (trimmedString.startsWith("[")) {
                val message = messageFromJsonArray(trimmedString)
                d(message, logOrigin)
            } else {
                e(LoggerMevoGolf::class.java.simpleName, "Invalid Json", logOrigin)
            }
        } catch (ignored: JSONException) {
            // A parse failure logs only "Invalid Json"; the original text is dropped.
            e(LoggerMevoGolf::class.java.simpleName, "Invalid Json", logOrigin)
        }
    }

    /* Log message in Json format with tag and log origin */
    override fun json(tag: String, json: String, logOrigin: LogOrigin) {
        try {
            val trimmedString = json.trim()
            if (trimmedString.startsWith("{")) {
                val message = messageFromJsonObject(trimmedString)
                d(tag, message, logOrigin)
            } else if (trimmedString.startsWith("[")) {
                val message = messageFromJsonArray(trimmedString)
                d(tag, message, logOrigin)
            } else {
                // The error uses the interface name as tag, not the caller's tag.
                e(LoggerMevoGolf::class.java.simpleName, "Invalid Json", logOrigin)
            }
        } catch (ignored: JSONException) {
            e(LoggerMevoGolf::class.java.simpleName, "Invalid Json", logOrigin)
        }
    }

    /* Log message in Xml format with log origin */
    override fun xml(xmlInString: String, logOrigin: LogOrigin) {
        try {
            val message = messageFromXml(xmlInString)
            d(message, logOrigin)
        } catch (ignored: TransformerException) {
            e(LoggerMevoGolf::class.java.simpleName, "Invalid xml", logOrigin)
        }
    }

    /* Log message in Xml format with tag and log origin */
    override fun xml(tag: String, xmlInString: String, logOrigin: LogOrigin) {
        try {
            val message = messageFromXml(xmlInString)
            d(tag, message, logOrigin)
        } catch (ignored: TransformerException) {
            e(LoggerMevoGolf::class.java.simpleName, "Invalid xml", logOrigin)
        }
    }

    /* Utils functions for Logger */

    private fun formatLogMessage(message: String, logOrigin: LogOrigin) =
        "LOG ORIGIN: ${logOrigin.name} ------ MESSAGE: $message"

    private fun formatLogMessageWithTag(tag: String, message: String, logOrigin: LogOrigin) =
        "LOG ORIGIN: ${logOrigin.name}------ TAG: $tag, MESSAGE: $message"

    /**
     * The argument 4 is the indent width in spaces.
     */
    private fun messageFromJsonObject(trimmedString: String) = JSONObject(trimmedString).toString(4)

    private fun messageFromJsonArray(trimmedString: String) = JSONArray(trimmedString).toString(4)

    private fun messageFromXml(xmlInString: String): String {
        val br = StringReader(xmlInString)
        val source = StreamSource(br)
        val stringWriter = StringWriter()
        val result = StreamResult(stringWriter)
        val transformerFactory = TransformerFactory.newInstance()
        // Restrict the transformer while it reads the logged XML
        transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true)
        val transformer = transformerFactory.newTransformer()
        transformer.setOutputProperty(OutputKeys.INDENT, "yes")
        // INDENT alone does not set a width; this Apache-specific key makes it two spaces.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2")
        transformer.transform(source, result)
        // Breaks the line after the first '>', usually the XML declaration, which would otherwise
        // share a line with the root element.
        return stringWriter.buffer.toString().replaceFirst(">", ">\n")
    }
}
