/*
 * Robolectric tests for the logging library. Each test starts from a reset log database, logs
 * through LoggerFS, then polls the daily text file and the ORMLite tables until the expected rows
 * appear, because the rows are not there at once. The reset helpers clear two static singletons by
 * reflection and wait for the start-up clean-up to write its last row. The tests cover which
 * tables each channel writes, finding today's DayLog row again, and the seven-day clean-up of rows
 * and files.
 */
package com.cytevia.loggerfs

import com.cytevia.loggerfs.database.DatabaseLoggerHelper
import com.cytevia.loggerfs.database.models.DayLog
import com.cytevia.loggerfs.database.models.MainLog
import com.cytevia.loggerfs.database.models.enums.LogChannel
import com.cytevia.loggerfs.database.models.enums.LogOrigin
import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.loggerfs.logger.managers.DayManager
import com.cytevia.loggerfs.timberLogger.FileLoggingTree
import com.cytevia.loggerfs.timberLogger.LoggerUtils
import com.j256.ormlite.dao.Dao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The log database helper and today's row are process-wide singletons, while Robolectric gives
 * every test a fresh app: drop them (under the code's own locks) so the next use binds to this
 * test's app, as a new process would.
 */
fun resetLogDatabase() {
    synchronized(DayManager::class.java) {
        synchronized(DatabaseLoggerHelper::class.java) {
            // set(null, null): the target is null because the field is static, and the new value
            // is null.
            DatabaseLoggerHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            DayManager::class.java.getDeclaredField("dayLogInstance").apply { isAccessible = true }.set(null, null)
        }
    }
}

/**
 * The app's start-up clean-up thread logs too, so a test logs only once it has written its last
 * line.
 */
fun resetLogDatabaseAfterStart() {
    resetLogDatabase()
    // Returns once the clean-up's final row exists, or when the ten-second limit of awaitValue
    // runs out.
    awaitValue({ DatabaseLoggerHelper.getInstance().mainLogDao.withMessage("end clean up") }) { it.isNotEmpty() }
}

/**
 * Polls read every 20 ms until done accepts the value or 10 s pass, then returns the last value
 * either way, so the assertion that follows reports a timeout.
 */
fun <T> awaitValue(read: () -> T, done: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + 10_000
    var value = read()
    while (!done(value) && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        value = read()
    }
    return value
}

/**
 * Matches rows by the MESSAGE column; the Dao's id type must be Long.
 */
fun <T> Dao<T, Long>.withMessage(message: String): List<T> = queryForEq("MESSAGE", message)

@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    private val app = RuntimeEnvironment.getApplication()
    // A getter rather than a stored value, so after resetLogDatabase it fetches the new helper.
    private val helper get() = DatabaseLoggerHelper.getInstance()

    @Before
    fun freshLogDatabase() = resetLogDatabaseAfterStart()

    @Test
    fun everyOriginWritesTheTimberFileAndTheLiveLogDatabase() {
        val main = LoggerFS.mainLogger()
        LoggerFS.radarLogger().d("J13", "radar line")
        main.i("J13", "main line")
        LoggerFS.cameraLogger().e("J13", "camera line")

        // Builds today's file name with the logger's own pattern and the default locale, so it
        // matches the name the logger writes.
        val day = SimpleDateFormat(FileLoggingTree.LOG_FILE_NAME_PATTERN, Locale.getDefault()).format(Date())
        val file = File(app.externalCacheDir, "${FileLoggingTree.LOGS_ROOT_DIRECTORY_NAME}/$day.txt")
        // Waits for the camera line, the last one logged; the assertions below then expect the two
        // earlier lines to be present too.
        val text = awaitValue({ if (file.exists()) file.readText() else "" }) { it.contains("camera line") }
        assertTrue(text, text.contains("LOG ORIGIN: Main------ TAG: J13, MESSAGE: main line"))
        assertTrue(text, text.contains("LOG ORIGIN: Radar------ TAG: J13, MESSAGE: radar line"))

        assertTrue(app.getDatabasePath("Logs.db").exists())
        val today = DayManager.getDayLog()
        // Every origin also lands in the main table, linked to today's DayLog row.
        for (message in listOf("main line", "radar line", "camera line")) {
            val rows = awaitValue({ helper.mainLogDao.withMessage(message) }) { it.isNotEmpty() }
            assertEquals("J13", rows.single().tag)
            assertEquals(today.id, rows.single().dayLog.id)
        }
        assertEquals(LogOrigin.RADAR, helper.mainLogDao.withMessage("radar line").single().logOrigin)
        assertEquals(LogOrigin.MAIN, helper.mainLogDao.withMessage("main line").single().logOrigin)
        // Radar lines are also written to the radar table.
        assertEquals(1, awaitValue({ helper.radarLogDao.withMessage("radar line") }) { it.isNotEmpty() }.size)
    }

    @Test
    fun liveKeepsOriginsInMainAndRadarWhileOtherChannelsUseEachOriginsTable() {
        LoggerFS.viewLogger().d("View", "live view")
        awaitValue({ helper.mainLogDao.withMessage("live view") }) { it.isNotEmpty() }
        // Gives any late duplicate in main, or a stray row in the view table, time to appear
        // before checking.
        Thread.sleep(200)
        assertEquals(1, helper.mainLogDao.withMessage("live view").size)
        assertTrue(helper.viewLogDao.withMessage("live view").isEmpty())

        // Resets without waiting for the clean-up, then binds the helper to the DEBUG channel.
        resetLogDatabase()
        DatabaseLoggerHelper.setContext(app, LogChannel.DEBUG)
        LoggerFS.viewLogger().d("View", "debug view")
        LoggerFS.webserviceLogger().i("Api", "debug webservice")
        LoggerFS.mainLogger().e("Main", "debug main")
        // Under DEBUG, the view and webservice lines reach their own tables as well as main.
        awaitValue({ helper.viewLogDao.withMessage("debug view") + helper.webserviceLogDao.withMessage("debug webservice") }) { it.size == 2 }
        for (message in listOf("debug view", "debug webservice", "debug main")) {
            awaitValue({ helper.mainLogDao.withMessage(message) }) { it.isNotEmpty() }
        }
        Thread.sleep(200)
        assertTrue(app.getDatabasePath("Logs_dev.db").exists())
        for (message in listOf("debug view", "debug webservice", "debug main")) {
            // Each line is in main exactly once.
            assertEquals(message, 1, helper.mainLogDao.withMessage(message).size)
        }
    }

    @Test
    fun todaysRowIsFoundAgainOnASecondStart() {
        LoggerFS.mainLogger().d("Start", "first start")
        val first = awaitValue({ helper.mainLogDao.withMessage("first start") }) { it.isNotEmpty() }.single().dayLog

        // Resetting drops the cached row, so getDayLog has to find today's row in the table.
        resetLogDatabase()
        val again = DayManager.getDayLog()
        assertEquals(first.id, again.id)
        // A count of 1 shows the existing row was found and no second row was made.
        assertEquals(1, helper.dayLogDao.countOf())
        assertTrue(again.mainLogs.any { it.message == "first start" })
    }

    @Test
    fun cleanupKeepsTheLastSevenDays() {
        val now = System.currentTimeMillis()
        // Today's row plus seven extra rows, 1 to 7 days old, each with one main log.
        val days = listOf(DayManager.getDayLog()) + (1..7).map { ago ->
            DayLog().apply {
                date = "day-$ago"
                // 86,400,000 ms is one day, so ago = 7 sets a date 604,800,000 ms before now.
                createDate = Timestamp(now - ago * 86_400_000L)
                helper.dayLogDao.create(this)
                helper.mainLogDao.create(MainLog().also { it.message = "log of day $ago"; it.dayLog = this })
            }
        }
        LoggerFS.cleanLogs()
        // days.take(7) is today plus days 1 to 6: only the 7-day-old row is gone, and its log goes
        // with it.
        assertEquals(days.take(7).map { it.id }, helper.dayLogDao.queryForAll().map { it.id })
        assertTrue(helper.mainLogDao.withMessage("log of day 7").isEmpty())
        assertEquals(1, helper.mainLogDao.withMessage("log of day 6").size)

        val logs = File(app.cacheDir, "old-logs").apply { mkdirs() }
        // Dated 8 days back, past the seven-day limit, while the next file is dated 6 days back
        // and should stay.
        val old = File(logs, "MevoLog/01-01-2020.txt").apply { parentFile!!.mkdirs(); writeText("old"); setLastModified(now - 8 * 86_400_000L) }
        val recent = File(logs, "MevoLog/02-01-2020.txt").apply { writeText("recent"); setLastModified(now - 6 * 86_400_000L) }
        LoggerUtils.cleanOldLogs(logs, FileLoggingTree.NUMBER_OF_LOGGED_DAYS, FileLoggingTree.LOGS_ROOT_DIRECTORY_NAME)
        // Polled, so the deletion has time to finish; recent is checked only once.
        assertFalse(awaitValue({ old.exists() }) { !it })
        assertTrue(recent.exists())
    }
}
