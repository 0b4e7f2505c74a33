package com.cytevia.loggerfs.logger.managers;

import com.cytevia.loggerfs.database.managers.DayLogManager;
import com.cytevia.loggerfs.database.models.DayLog;
import com.cytevia.loggerfs.utils.DateFormatter;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Day Manager to help in the check of one DayLog and creations.
 */

public class DayManager {

    /**
     * Set by setCurrentDate to today's row as read back from the database, then kept for the rest
     * of the process.
     */
    private static DayLog dayLogInstance;

    /**
     * Method that check if exists one log in the day and if not, create one.
     */
    public static void setCurrentDate() {
        String currentDay = DateFormatter.currentDayFormat.format(new Date(System.currentTimeMillis()));
        try {
            // When today's row already exists, nothing is created. The row read back carries the
            // day's logs.
            if (DayLogManager.getLogDayByDate(currentDay) == null) {
                DayLog dayLog = getNewDayLog();
                DayLogManager.createDayLog(dayLog);
            }
            dayLogInstance = DayLogManager.getLogDayByDate(currentDay);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * May return null if the query or the insert threw, and then nothing gets cached. Synchronized
     * because each log row is saved on its own thread, and only one may create today's row.
     */
    public static synchronized DayLog getDayLog() {
        if (dayLogInstance == null) {
            setCurrentDate();
        }
        return dayLogInstance;
    }

    /**
     * The date string uses the same formatter as the lookup in setCurrentDate, so the stored row
     * matches later lookups.
     */
    private static DayLog getNewDayLog(){
        DayLog dayLog = new DayLog();
        dayLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
        dayLog.setDate(DateFormatter.currentDayFormat.format(new Date(System.currentTimeMillis())));
        return dayLog;
    }
}
