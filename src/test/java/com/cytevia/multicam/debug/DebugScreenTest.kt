/*
 * Opens the hidden debug screen with five clicks on the settings' PC status icon and checks
 * DebugActivity. That screen must list the logged rows and share the log and app databases as
 * content URIs from the app's provider. A second test pins FiveClick's timing with a 3000 ms
 * window. Each test starts from a reset log database, and time moves only through idle, which
 * advances the main looper's clock.
 */
package com.cytevia.multicam.debug

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytevia.loggerfs.awaitValue
import com.cytevia.loggerfs.database.DatabaseLoggerHelper
import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.loggerfs.resetLogDatabaseAfterStart
import com.cytevia.loggerfs.withMessage
import com.cytevia.multicam.App
import com.cytevia.multicam.R
import com.cytevia.multicam.debug.listeners.FiveClick
import com.cytevia.multicam.debug.listeners.FiveTapListener
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import com.cytevia.multicam.views.activities.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebugScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshLogDatabase() = resetLogDatabaseAfterStart()

    private fun idle(millis: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun fiveTapsOnThePcIconOpenTodaysLogsAndExportTheLogDatabase() {
        LoggerFS.mainLogger().i("J12", "line for the debug screen")
        // Waits until the line can be read back through mainLogDao, so the debug screen has a row
        // to show.
        awaitValue({ DatabaseLoggerHelper.getInstance().mainLogDao.withMessage("line for the debug screen") }) { it.isNotEmpty() }

        // The camera preview, shown before settings, hands the server the camera's sizes.
        (app as App).multiCamServer.availableResolutions = setOf(Resolution(1280, 720, 0))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle(100)
        val pc = settings.findViewById<View>(R.id.serverStatusPc)
        repeat(5) { pc.performClick(); idle(200) }
        // The extra 3000 ms lets FiveClick's window pass before the started activity is checked.
        idle(3000)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, opened.component!!.className)

        val debug = Robolectric.buildActivity(DebugActivity::class.java, opened).setup().get()
        idle(100)
        val list = debug.findViewById<RecyclerView>(R.id.debug_recycler_view_logs)
        // A tall manual layout makes the RecyclerView bind every row, so
        // findViewHolderForAdapterPosition finds a holder at each position.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 100_000)
        val rows = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.row_log_text).text.toString()
        }
        assertTrue(rows.toString(), rows.any { it.contains("message='line for the debug screen'") })
        // Besides the test's own line, the list must also hold an "end clean up" entry.
        assertTrue(rows.toString(), rows.any { it.contains("message='end clean up'") })

        debug.findViewById<View>(R.id.debug_export_log_database).performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Device: "))
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The share points at a copy under the cache's databases folder rather than the live file.
        assertEquals("content://com.cytevia.multicam.provider/cache/databases/Logs.db", uri.toString())
        val copy = File(app.cacheDir, "shared-logs.db")
        // Copying through the content resolver and opening the copy read-only shows that the
        // shared file is a real SQLite database with exactly one matching MAIN_LOG row.
        app.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        SQLiteDatabase.openDatabase(copy.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM MAIN_LOG WHERE MESSAGE = ?", arrayOf("line for the debug screen")).use {
                it.moveToFirst()
                assertEquals(1, it.getInt(0))
            }
        }

        debug.findViewById<View>(R.id.debug_export_application_database).performClick()
        assertEquals("content://com.cytevia.multicam.provider/cache/databases/MultiCamDB.db",
            shadowOf(app).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun fiveClickNeedsFiveTapsWithinItsWindow() {
        var fired = 0
        val view = View(app)
        view.setOnClickListener(FiveClick(object : FiveTapListener {
            override fun onFifthClick(view: View) {
                fired++
            }
        }, 3000L))

        // Four taps 100 ms apart followed by a full window do not fire.
        repeat(4) { view.performClick(); idle(100) }
        idle(3000)
        assertEquals(0, fired)

        // Taps land at 0, 1000, 2000, 3500 and 3600 ms. Five taps spread over 3600 ms exceed the
        // 3000 ms window, so nothing fires.
        repeat(3) { view.performClick(); idle(1000) }
        idle(500)
        repeat(2) { view.performClick(); idle(100) }
        idle(3000)
        assertEquals(0, fired)

        // Taps at 0, 700, 1400, 2100 and 2800 ms fit inside 3000 ms and fire exactly once.
        repeat(5) { view.performClick(); idle(700) }
        idle(3000)
        assertEquals(1, fired)
    }
}
