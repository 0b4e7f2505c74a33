/*
 * Exercises the feedback flow from the settings screen's send-feedback dialog through
 * FeedbackService and the actions built by FeedbackFactory. The support server is a separate Java
 * process launched from stubs/support-server. startServer gives that process a port, a secret and
 * a temporary storage directory, waits until the port accepts connections, and points the
 * feedback.baseUrl system property at it. stopServer kills the process and clears the property
 * after each test. The tests then check what the server stored on disk, what FeedbackState keeps
 * for a later try, and the visible results of the dialog, toast and service. waitFor polls while
 * idling the main looper so that queued main-thread work can run.
 */
package com.cytevia.multicam

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.cytevia.loggerfs.database.DatabaseLoggerHelper
import com.cytevia.multicam.utils.prepareFeedbackConfiguration
import com.cytevia.multicam.views.activities.settings.SettingsActivity
import com.example.feedback.FeedbackFactory
import com.example.feedback.model.FeedbackItem
import com.example.feedback.model.NewFeedbackInfo
import com.example.feedback.service.FeedbackService
import com.example.feedback.service.FeedbackState
import com.example.feedback.service.runService
import com.example.feedback.service.setFeedbackAsProcess
import com.example.feedback.utils.DataType
import com.example.feedback.utils.FileType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Only startServer sets this; tests that never call it leave it uninitialized, which
     * stopServer checks before destroying.
     */
    private lateinit var server: Process
    /**
     * The support server writes each feedback here in a folder named by its uuid.
     */
    private lateinit var storage: File

    @After
    fun stopServer() {
        if (::server.isInitialized) server.destroy()
        // Cleared so a base URL from one test cannot reach the next.
        System.clearProperty("feedback.baseUrl")
    }

    @Test
    fun feedbackFromSettingsReachesSupportServer() {
        startServer()
        // A log file under externalCacheDir/MevoLog and an empty log database come before the
        // send. Logs.zip must later hold main.log with this exact text.
        File(app.externalCacheDir, "MevoLog").apply { mkdirs() }.resolve("main.log").writeText("a log line")
        app.openOrCreateDatabase(DatabaseLoggerHelper.DATABASE_NAME, 0, null).close()
        val dialog = openDialog()
        dialog.field(R.id.sendFeedbackEmailEt).setText("user@example.com")
        dialog.field(R.id.sendFeedbackContentEt).setText("The preview froze")
        dialog.requireView().findViewById<View>(R.id.sendFeedbackSendBtn).performClick()
        shadowOf(getMainLooper()).idle()
        // The dialog only hands off: it shows this toast, closes, and starts FeedbackService.
        assertEquals("Feedback will be send to support.", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isAdded)

        // Robolectric does not run started services by itself, so the intent the dialog started is
        // taken and driven through create and startCommand.
        val service = Robolectric.buildService(FeedbackService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
            .create().startCommand(0, 1).get()
        assertEquals("Sending feedback to support team...",
            shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
        // Waits for the service to stop itself; the checks below show what it left behind.
        waitFor { shadowOf(service).isStoppedBySelf }

        // There must be exactly one feedback folder, with status "in process", the user's message
        // in feedback.json and three zips under files.
        val feedback = storage.listFiles { file -> file.isDirectory }!!.single()
        assertEquals("in process", feedback.resolve("status").readText().trim())
        assertTrue(feedback.resolve("feedback.json").readText().contains("\"user_msg\":\"The preview froze\""))
        val files = feedback.resolve("files")
        assertEquals(setOf("MultiCamDatabase.zip", "Logs.zip", "DatabaseLogs.zip"), files.list()!!.toSet())
        assertEquals("a log line", ZipFile(files.resolve("Logs.zip")).use { zip -> zip.getInputStream(zip.getEntry("main.log")).reader().readText() })
        val state = FeedbackState(app)
        // After success the stored state is emptied and the cache's feedback folder removed, so
        // nothing is sent again.
        assertTrue(state.itemsToSend.isEmpty() && state.configuration == null && state.feedbackInfo == null)
        assertFalse(File(app.cacheDir, "feedback").exists())
    }

    @Test
    fun dialogNeedsEmailAndNetworkAndResumesPendingFeedback() {
        val dialog = openDialog()
        val send = dialog.requireView().findViewById<View>(R.id.sendFeedbackSendBtn)
        // With no email, only an alert appears and the dialog stays open.
        send.performClick()
        assertEquals("Please fill in your email.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        dialog.field(R.id.sendFeedbackEmailEt).setText("user@example.com")
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network makes the dialog report that there is no internet connection.
        connectivity.setActiveNetworkInfo(null)
        send.performClick()
        assertEquals("There is no internet connection to send the feedback.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        connectivity.setActiveNetworkInfo(network)
        // Stored feedback info counts as a send in progress. The dialog shows an alert, starts
        // FeedbackService to resume it, stays open and shows no toast.
        FeedbackState(app).setNewFeedbackInfo(NewFeedbackInfo("", "", "", "", "", "", "", 1, "pending"))
        send.performClick()
        assertEquals("A feedback is already being sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(FeedbackService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        assertTrue(dialog.isAdded)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedTokenStopsServiceAndKeepsFeedback() {
        // This secret differs from startServer's default. The service stops, the server stores no
        // feedback, and the configuration stays in FeedbackState.
        startServer("another-secret")
        runService(app, prepareFeedbackConfiguration("user@example.com"), listOf(logItem("Logs")), "hw", "message")
        val service = Robolectric.buildService(FeedbackService::class.java).create().startCommand(0, 1).get()
        waitFor { shadowOf(service).isStoppedBySelf }
        assertTrue(storage.listFiles { file -> file.isDirectory }!!.isEmpty())
        assertNotNull(FeedbackState(app).configuration)
    }

    @Test
    fun refusedUploadStopsServiceKeepingFeedbackAndDestroyedServiceStopsListening() {
        startServer()
        runService(app, prepareFeedbackConfiguration("user@example.com"), listOf(logItem("Logs")), "hw", "message")
        val controller = Robolectric.buildService(FeedbackService::class.java).create()
        // This info was never created through the freshly started server. It is set before
        // startCommand, and the service stops with the configuration kept.
        controller.get().state.setNewFeedbackInfo(NewFeedbackInfo("", "", "", "", "", "", "", 1, "00000000-0000-0000-0000-000000000000"))
        val service = controller.startCommand(0, 1).get()
        waitFor { shadowOf(service).isStoppedBySelf }
        assertNotNull(FeedbackState(app).configuration)
        // Destroying the service removes its network callback.
        controller.destroy()
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isEmpty())
    }

    @Test
    fun createFeedbackAnswersNullForAGatewayErrorPageAndALostConnection() {
        // An in-process HTTP server hands out a token for /oauth/token and answers every other
        // path with a 502 HTML page.
        val gateway = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        gateway.createContext("/") { exchange ->
            val (status, body) = if (exchange.requestURI.path == "/oauth/token") 200 to """{"token_type":"Bearer","expires_in":3600,"access_token":"t"}"""
                else 502 to "<html><body>Bad Gateway</body></html>"
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        gateway.start()
        System.setProperty("feedback.baseUrl", "http://127.0.0.1:${gateway.address.port}/")
        val actions = FeedbackFactory.provideFeedbackActions(prepareFeedbackConfiguration("user@example.com"))
        val answers = CopyOnWriteArrayList<NewFeedbackInfo?>()
        actions.createFeedback("hw", "message") { answers.add(it) }
        waitFor { answers.size == 1 }
        // With the gateway stopped, the second call fails at the connection and also answers null.
        gateway.stop(0)
        actions.createFeedback("hw", "message") { answers.add(it) }
        waitFor { answers.size == 2 }
        assertEquals(listOf(null, null), answers)
    }

    @Test
    fun failedUploadStillFinishesBatch() {
        startServer()
        val actions = FeedbackFactory.provideFeedbackActions(prepareFeedbackConfiguration("user@example.com"))
        var info: NewFeedbackInfo? = null
        actions.createFeedback("hw", "message") { info = it }
        waitFor { info != null }
        // One item's zip exists, and the other points at a file that was never written. The batch
        // still finishes with true and marks both uploaded, and only Logs.zip reaches the server.
        val sent = logItem("Logs").apply { zipPath = mutableListOf(filePath) }
        val lost = logItem("Lost").apply { zipPath = mutableListOf(File(app.cacheDir, "missing.zip").path) }
        val finished = mutableListOf<Boolean>()
        actions.uploadFiles(info!!, mutableListOf(sent, lost), { finished += it }, {})
        waitFor { finished.isNotEmpty() }
        assertEquals(listOf(true), finished)
        assertTrue(sent.uploaded && lost.uploaded)
        assertEquals(listOf("Logs.zip"), storage.resolve(info!!.uuid).resolve("files").list()!!.toList())
    }

    @Test
    fun processStepCleansUpOnlyWhenAccepted() {
        startServer()
        runService(app, prepareFeedbackConfiguration("user@example.com"), listOf(logItem("Logs")), "hw", "message")
        // setFeedbackAsProcess on feedback the server never created stops the service but keeps
        // the configuration.
        val unknown = Robolectric.buildService(FeedbackService::class.java).create().get()
        unknown.state.setNewFeedbackInfo(NewFeedbackInfo("", "", "", "", "", "", "", 1, "00000000-0000-0000-0000-000000000000"))
        unknown.setFeedbackAsProcess()
        waitFor { shadowOf(unknown).isStoppedBySelf }
        assertNotNull(FeedbackState(app).configuration)

        var info: NewFeedbackInfo? = null
        FeedbackFactory.provideFeedbackActions(prepareFeedbackConfiguration("user@example.com")).createFeedback { info = it }
        waitFor { info != null }
        val known = Robolectric.buildService(FeedbackService::class.java).create().get()
        // With feedback created through the server, the same step sets its status to "in process"
        // and clears the configuration.
        known.state.setNewFeedbackInfo(info)
        known.setFeedbackAsProcess()
        waitFor { shadowOf(known).isStoppedBySelf }
        assertEquals("in process", storage.resolve(info!!.uuid).resolve("status").readText().trim())
        assertNull(FeedbackState(app).configuration)
    }

    private fun startServer(secret: String = "multicam-feedback-secret") {
        // The port is free when read; the child process binds it afterwards.
        val port = ServerSocket(0).use { it.localPort }
        storage = Files.createTempDirectory("feedback-data").toFile()
        // The JDK's java runs the stub as a single source file, found relative to the working
        // directory, and its output goes to server.log inside storage.
        server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/support-server/FeedbackSupportServer.java",
            "$port", "1", secret, storage.path, "3600").redirectErrorStream(true).redirectOutput(File(storage, "server.log")).start()
        // Waits until a socket connects, so no test calls the server before it listens.
        waitFor { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
        System.setProperty("feedback.baseUrl", "http://127.0.0.1:$port/")
    }

    private fun logItem(name: String): FeedbackItem {
        // The content is plain text rather than a real archive; the tests check only the file's
        // name on the server.
        val file = File(app.cacheDir, "$name.zip").apply { writeText("zip bytes of $name") }
        return FeedbackItem(file.path, FileType.RadarLogs, name, DataType.File)
    }

    private fun openDialog(): DialogFragment {
        (app as App).multiCamServer.availableResolutions = emptySet()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.settingsRunSendFeedback).performClick()
        shadowOf(getMainLooper()).idle()
        // A missing fragment under this tag makes the cast throw.
        return activity.supportFragmentManager.findFragmentByTag("SendFeedbackFragmentDialog") as DialogFragment
    }

    private fun DialogFragment.field(id: Int): EditText = requireView().findViewById(id)

    /**
     * Polls every 50 ms for up to 30 s, idling the main looper between checks; a timeout fails
     * with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
            shadowOf(getMainLooper()).idle()
        }
    }
}
