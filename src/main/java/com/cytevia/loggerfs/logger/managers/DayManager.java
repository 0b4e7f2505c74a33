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
     * Set only when setCurrentDate creates today's row, then kept for the rest of the process.
     */
    private static DayLog dayLogInstance;

    /**
     * Method that check if exists one log in the day and if not, create one.
     */
    public static void setCurrentDate() {
        String currentDay = DateFormatter.currentDayFormat.format(new Date(System.currentTimeMillis()));
        try {
            // When today's row already exists, nothing is created and the cached instance is left
            // unchanged.
            if (DayLogManager.getLogDayByDate(currentDay) == null) {
                DayLog dayLog = getNewDayLog();
                DayLogManager.createDayLog(dayLog);
                dayLogInstance = dayLog;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * May return null if today's row was already stored or the insert threw. In both cases nothing
     * gets cached.
     */
    public static DayLog getDayLog() {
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
