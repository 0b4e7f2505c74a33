/*
 * Finds radar logs whose tag contains a given text, newest first.
 */
package com.cytevia.loggerfs.database.managers;

import com.cytevia.loggerfs.database.DatabaseLoggerHelper;
import com.cytevia.loggerfs.database.models.RadarLog;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class RadarLogManager
{

	public static List<RadarLog> getRadarLogsWith(String tagName) throws SQLException
	{
		QueryBuilder<RadarLog, Long> queryBuilder = DatabaseLoggerHelper.getInstance().getRadarLogDao().queryBuilder();
		// Wrapping the text in % lets it match anywhere in the tag. Any % or _ inside tagName also
		// act as wildcards, and a null tagName becomes the literal text "null".
		queryBuilder.where().like(RadarLog.TAG_COLUMN, new SelectArg("%" + tagName + "%"));
		queryBuilder.orderBy(RadarLog.CREATE_DATE_COLUMN, false);
		PreparedQuery<RadarLog> preparedQuery = queryBuilder.prepare();
		List<RadarLog> radarLogList = DatabaseLoggerHelper.getInstance().getRadarLogDao().query(preparedQuery);

		// Returns null rather than an empty list when nothing matches, so callers must check for
		// null before iterating.
		if(radarLogList != null && radarLogList.size() > 0)
		{
			return radarLogList;
		}
		else
		{
			return null;
		}
	}
}
