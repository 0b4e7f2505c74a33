/*
 * Gives static access to per-day log rows: create a day, find it by its date string, list all
 * days, and delete a day together with its child logs. Every method goes through
 * DatabaseLoggerHelper.getInstance(), so the helper's setContext must already have run. SQL errors
 * reach the caller as SQLException.
 */
package com.cytevia.loggerfs.database.managers;

import com.cytevia.loggerfs.database.DatabaseLoggerHelper;
import com.cytevia.loggerfs.database.models.CameraLog;
import com.cytevia.loggerfs.database.models.DayLog;
import com.cytevia.loggerfs.database.models.MainLog;
import com.cytevia.loggerfs.database.models.RadarLog;
import com.cytevia.loggerfs.database.models.ViewLog;
import com.cytevia.loggerfs.database.models.WebServiceLog;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class DayLogManager
{
	public static void createDayLog(DayLog dayLog) throws SQLException
	{
		DatabaseLoggerHelper.getInstance().getDayLogDao().create(dayLog);
	}

	/**
	 * SelectArg binds the date as a query parameter instead of splicing it into the SQL. If
	 * several rows share a date, only the first row returned is used. Null means no day matched.
	 */
	public static DayLog getLogDayByDate(String stringDate) throws SQLException
	{
		QueryBuilder<DayLog, Long> queryBuilder = DatabaseLoggerHelper.getInstance().getDayLogDao().queryBuilder();
		queryBuilder.where().eq(DayLog.DATE_COLUMN, new SelectArg(stringDate));
		PreparedQuery<DayLog> preparedQuery = queryBuilder.prepare();
		List<DayLog> dayLogList = DatabaseLoggerHelper.getInstance().getDayLogDao().query(preparedQuery);

		if(dayLogList != null && dayLogList.size() > 0)
		{
			return dayLogList.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sorts descending by create date, so the newest day comes first.
	 */
	public static List<DayLog> getLoggedDays() throws SQLException
	{
		QueryBuilder<DayLog, Long> queryBuilder = DatabaseLoggerHelper.getInstance().getDayLogDao().queryBuilder();
		queryBuilder.orderBy(DayLog.CREATE_DATE_COLUMN, false);
		PreparedQuery<DayLog> preparedQuery = queryBuilder.prepare();
		return DatabaseLoggerHelper.getInstance().getDayLogDao().query(preparedQuery);
	}

	/**
	 * Child rows of each type are deleted by matching their day column to this day, and the day
	 * row is deleted last. A child collection that is null on the object is skipped, along with
	 * its rows. The steps run without a transaction, so a failure partway leaves the earlier
	 * deletes done and the day row still present. Synchronized on the class so two removals don't
	 * interleave.
	 */
	public synchronized static void removeDayLog(DayLog dayLog) throws SQLException
	{
		if(dayLog.getCameraLogs() != null)
		{
			// Comparing the foreign column with the DayLog object makes ORMLite match rows on that
			// day's id.
			DeleteBuilder<CameraLog, Long> deleteBuilder = DatabaseLoggerHelper.getInstance().getCameraLogDao().deleteBuilder();
			deleteBuilder.where().eq(CameraLog.DAY_LOG_ID_COLUMN, dayLog);
			deleteBuilder.delete();
		}
		if(dayLog.getMainLogs() != null)
		{
			DeleteBuilder<MainLog, Long> deleteBuilder = DatabaseLoggerHelper.getInstance().getMainLogDao().deleteBuilder();
			deleteBuilder.where().eq(MainLog.DAY_LOG_ID_COLUMN, dayLog);
			deleteBuilder.delete();
		}
		if(dayLog.getRadarLogs() != null)
		{
			DeleteBuilder<RadarLog, Long> deleteBuilder = DatabaseLoggerHelper.getInstance().getRadarLogDao().deleteBuilder();
			deleteBuilder.where().eq(RadarLog.DAY_LOG_ID_COLUMN, dayLog);
			deleteBuilder.delete();
		}
		if(dayLog.getViewLogs() != null)
		{
			DeleteBuilder<ViewLog, Long> deleteBuilder = DatabaseLoggerHelper.getInstance().getViewLogDao().deleteBuilder();
			deleteBuilder.where().eq(ViewLog.DAY_LOG_ID_COLUMN, dayLog);
			deleteBuilder.delete();
		}
		if(dayLog.getWebServiceLogs() != null)
		{
			DeleteBuilder<WebServiceLog, Long> deleteBuilder = DatabaseLoggerHelper.getInstance().getWebserviceLogDao().deleteBuilder();
			deleteBuilder.where().eq(WebServiceLog.DAY_LOG_ID_COLUMN, dayLog);
			deleteBuilder.delete();
		}

		DatabaseLoggerHelper.getInstance().getDayLogDao().delete(dayLog);
	}
}
