/*
 * Offers static insert methods, one per log type, each writing through the matching helper DAO. A
 * log with no day set is attached to DayManager.getDayLog() before the insert. A log that already
 * has a day keeps it. SQL errors reach the caller.
 */
package com.cytevia.loggerfs.database.managers;

import com.cytevia.loggerfs.database.DatabaseLoggerHelper;
import com.cytevia.loggerfs.database.models.CameraLog;
import com.cytevia.loggerfs.database.models.MainLog;
import com.cytevia.loggerfs.database.models.RadarLog;
import com.cytevia.loggerfs.database.models.ViewLog;
import com.cytevia.loggerfs.database.models.WebServiceLog;
import com.cytevia.loggerfs.logger.managers.DayManager;

import java.sql.SQLException;

public class LogSaverInDatabase
{

	public static void createMainLog(MainLog log) throws SQLException
	{
		// Only a missing day is filled in, so a caller can file a log under another day by setting
		// it first. Every create method below follows this rule.
		if(log.getDayLog() == null)
		{
			log.setDayLog(DayManager.getDayLog());
		}
		DatabaseLoggerHelper.getInstance().getMainLogDao().create(log);
	}

	public static void createRadarLog(RadarLog log) throws SQLException
	{
		if(log.getDayLog() == null)
		{
			log.setDayLog(DayManager.getDayLog());
		}
		DatabaseLoggerHelper.getInstance().getRadarLogDao().create(log);
	}

	public static void createWebServiceLog(WebServiceLog log) throws SQLException
	{
		if(log.getDayLog() == null)
		{
			log.setDayLog(DayManager.getDayLog());
		}
		DatabaseLoggerHelper.getInstance().getWebserviceLogDao().create(log);
	}

	public static void createViewLog(ViewLog log) throws SQLException
	{
		if(log.getDayLog() == null)
		{
			log.setDayLog(DayManager.getDayLog());
		}
		DatabaseLoggerHelper.getInstance().getViewLogDao().create(log);
	}

	public static void createCameraLog(CameraLog log) throws SQLException
	{
		if(log.getDayLog() == null)
		{
			log.setDayLog(DayManager.getDayLog());
		}
		DatabaseLoggerHelper.getInstance().getCameraLogDao().create(log);
	}

}
