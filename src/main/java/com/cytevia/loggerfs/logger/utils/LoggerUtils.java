/*
 * Sends app log messages to Android logcat at a level chosen by LogType, and turns exceptions into
 * full stack-trace text for logging.
 */
package com.cytevia.loggerfs.logger.utils;

import android.util.Log;

import com.cytevia.loggerfs.database.DatabaseLoggerHelper;
import com.cytevia.loggerfs.database.models.enums.LogChannel;
import com.cytevia.loggerfs.database.models.enums.LogType;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LoggerUtils {

    public static void logMessage(LogType logType, String tag, String message) {
        // While the shared static channel is LIVE, nothing reaches logcat, whatever the type or
        // message.
        if (DatabaseLoggerHelper.logChannel == LogChannel.LIVE) {
            return;
        }

        if (message == null) {
            return;
        }

        // A null logType throws NullPointerException here, and EXCEPTION logs at warning level,
        // not error.
        switch (logType) {
            case EXCEPTION:
                Log.w(tag, message);
                break;
            case INFORMATION:
                Log.i(tag, message);
                break;
            case ERROR:
                Log.e(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
        }
    }

    public static String exceptionToString(Exception ex) {
        // The stack trace text, including causes, is captured into memory instead of being printed
        // to stderr.
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }
}
