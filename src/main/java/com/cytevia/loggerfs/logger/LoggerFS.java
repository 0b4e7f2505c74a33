/*
 * Static entry point of the logger: init hands the log directory to the shared writer through the
 * MAIN printer, each origin getter returns the cached LogPrinter for that origin, and cleanLogs
 * trims the stored days in the database.
 */
package com.cytevia.loggerfs.logger;

import com.cytevia.loggerfs.database.managers.DayLogManager;
import com.cytevia.loggerfs.database.models.DayLog;
import com.cytevia.loggerfs.database.models.enums.LogOrigin;
import com.cytevia.loggerfs.logger.managers.LogPrinter;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * LoggerFS, a logger system
 */
public class LoggerFS {

    /**
     * Retention limit: cleanLogs acts only when more days than this are stored.
     */
    private final static int NUMBER_OF_LOGGED_DAYS = 7;

    public static void cleanLogs() {
        try {
            List<DayLog> logDays = DayLogManager.getLoggedDays();
            if (logDays != null && logDays.size() > NUMBER_OF_LOGGED_DAYS) {
                // Removes only the last entry of the returned list, so one call drops at most one
                // day; with 9 stored days, one call leaves 8 and a second call is needed to reach
                // 7.
                DayLogManager.removeDayLog(logDays.get(logDays.size() - 1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every getter returns its origin's own printer; all of them share one writer.
     */
    public static LogPrinter mainLogger() {
        return LogPrinter.getInstance(LogOrigin.MAIN);
    }

    public static LogPrinter radarLogger() {
        return LogPrinter.getInstance(LogOrigin.RADAR);
    }

    public static LogPrinter webserviceLogger() {
        return LogPrinter.getInstance(LogOrigin.WEBSERVICE);
    }

    public static LogPrinter viewLogger() {
        return LogPrinter.getInstance(LogOrigin.VIEW);
    }

    public static LogPrinter cameraLogger() {
        return LogPrinter.getInstance(LogOrigin.CAMERA);
    }

    /**
     * The writer is static in LogPrinter, so setting it up through the MAIN printer sets it up for
     * every origin.
     */
    public static void init(File logDirectory) {
        mainLogger().initLogger(logDirectory);
    }

}
