/*
 * Keeps one process-wide ORMLite SQLite helper for the log database, with the database file picked
 * from the log channel by setContext. setContext must run before the first getInstance, because
 * getInstance builds the helper from the static context and DATABASE_NAME and then reuses it for
 * every later call. onCreate creates the six log tables. Each get*Dao method fetches its DAO
 * lazily and caches it, and close clears those caches. SQL errors are printed rather than thrown,
 * so a DAO getter can return null.
 */
package com.cytevia.loggerfs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cytevia.loggerfs.database.models.CameraLog;
import com.cytevia.loggerfs.database.models.DayLog;
import com.cytevia.loggerfs.database.models.MainLog;
import com.cytevia.loggerfs.database.models.RadarLog;
import com.cytevia.loggerfs.database.models.ViewLog;
import com.cytevia.loggerfs.database.models.WebServiceLog;
import com.cytevia.loggerfs.database.models.enums.LogChannel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * DatabaseHelper Singleton
 *
 * @see OrmLiteSqliteOpenHelper
 */
public class DatabaseLoggerHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME_DEV = "Logs_dev.db";
	private static final String DATABASE_NAME_STAGE = "Logs_stage.db";
	private static final String DATABASE_NAME_LIVE = "Logs.db";

	/**
	 * Stays null until setContext is called; SQLiteOpenHelper treats a null name as an in-memory
	 * database.
	 */
	public static String DATABASE_NAME;

	public static LogChannel logChannel;

	private static final int DATABASE_VERSION = 1;

	private static Context context;
	private static DatabaseLoggerHelper instance;

	private Dao<DayLog, Long> dayLogDao;
	private Dao<RadarLog, Long> radarLogDao;
	private Dao<MainLog, Long> mainLogDao;
	private Dao<WebServiceLog, Long> webServiceLogDao;
	private Dao<ViewLog, Long> viewLogDao;
	private Dao<CameraLog, Long> cameraLogDao;

	private DatabaseLoggerHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int dbVersion)
	{
		super(context, databaseName, factory, dbVersion);
	}

	/**
	 * Synchronized so that threads racing on the first call still build only one helper. After
	 * that, calling setContext again changes neither the file nor the context of the existing
	 * instance.
	 */
	public static synchronized DatabaseLoggerHelper getInstance()
	{
		if(instance == null)
		{
			instance = new DatabaseLoggerHelper(
					context,
					DATABASE_NAME,
					null,
					DATABASE_VERSION
			);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		// All six createTable calls share one try block. A failure in one skips the tables after
		// it, and because the exception is only printed, the database can open with some tables
		// missing.
		try
		{
			TableUtils.createTable(connectionSource, DayLog.class);
			TableUtils.createTable(connectionSource, MainLog.class);
			TableUtils.createTable(connectionSource, RadarLog.class);
			TableUtils.createTable(connectionSource, WebServiceLog.class);
			TableUtils.createTable(connectionSource, ViewLog.class);
			TableUtils.createTable(connectionSource, CameraLog.class);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
	}

	/**
	 * The DAO fields are cleared so the getters fetch new DAOs on their next call instead of
	 * reusing ones bound to the closed connection. The singleton instance itself is kept.
	 */
	@Override
	public void close()
	{
		super.close();

		dayLogDao = null;
		radarLogDao = null;
		mainLogDao = null;
		webServiceLogDao = null;
		viewLogDao = null;
		cameraLogDao = null;
	}

	/**
	 * Each channel maps to its own file; for example, STAGE selects Logs_stage.db. A null channel
	 * makes the switch throw NullPointerException before the context is stored.
	 */
	public static void setContext(Context ctx, LogChannel logChannel)
	{
		DatabaseLoggerHelper.logChannel = logChannel;
		switch(logChannel)
		{
			case DEBUG:
				DATABASE_NAME = DATABASE_NAME_DEV;
				break;
			case STAGE:
				DATABASE_NAME = DATABASE_NAME_STAGE;
				break;
			case LIVE:
				DATABASE_NAME = DATABASE_NAME_LIVE;
				break;
		}
		DatabaseLoggerHelper.context = ctx;
	}

	/**
	 * The first call asks getDao and caches the result. If that throws SQLException, the method
	 * returns null and the next call tries again.
	 */
	public Dao<DayLog, Long> getDayLogDao()
	{
		if(dayLogDao == null)
		{
			try
			{
				dayLogDao = getDao(DayLog.class);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return dayLogDao;
	}

	public Dao<RadarLog, Long> getRadarLogDao()
	{
		if(radarLogDao == null)
		{
			try
			{
				radarLogDao = getDao(RadarLog.class);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return radarLogDao;
	}

	public Dao<MainLog, Long> getMainLogDao()
	{
		if(mainLogDao == null)
		{
			try
			{
				mainLogDao = getDao(MainLog.class);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return mainLogDao;
	}

	public Dao<WebServiceLog, Long> getWebserviceLogDao()
	{
		if(webServiceLogDao == null)
		{
			try
			{
				webServiceLogDao = getDao(WebServiceLog.class);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return webServiceLogDao;
	}

	public Dao<ViewLog, Long> getViewLogDao()
	{
		if(viewLogDao == null)
		{
			try
			{
				viewLogDao = getDao(ViewLog.class);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return viewLogDao;
	}

	/**
	 * Uses the same lazy caching and null-on-error rule as the other DAO getters.
	 */
	public Dao<CameraLog, Long> getCameraLogDao()
	{
		if(cameraLogDao == null)
		{
			try
			{
				cameraLogDao = getDao(CameraLog.class);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return cameraLogDao;
	}

}
