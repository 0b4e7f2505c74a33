package com.cytevia.multicam

import android.app.Activity
import android.content.ComponentCallbacks2
import android.net.wifi.WifiManager
import com.cytevia.loggerfs.awaitValue
import com.cytevia.multicam.data.database.repository.VideoInfoReadDto
import com.cytevia.multicam.host.VideoEncoderStandIn
import com.cytevia.multicam.infrastructure.ServerClient
import com.cytevia.multicam.infrastructure.ServerStatusEnum
import com.cytevia.multicam.infrastructure.ServerStatusEnum.*
import com.cytevia.multicam.infrastructure.ServerStatusListener
import com.cytevia.multicam.server.model.Frame
import com.cytevia.multicam.server.model.ImageType
import com.cytevia.multicam.views.activities.preview.contract.CameraPreviewPresenter
import com.cytevia.multicam.views.activities.preview.contract.PreviewContract
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.Inflater
import javax.imageio.ImageIO
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CameraServerTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val component = app.appComponent
    /**
     * Set by startOnFreePort, or directly in the lifecycle test; get() always calls this port.
     */
    private var port = 0

    @After
    fun stopServer() = app.multiCamServer.stopServer()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shotFromControllerBecomesVideoFileAndRoomRowThatDeleteRemoves() {
        // This is called before the server starts. The encoding-failure test leaves it out, and
        // there the shot's video answers 500.
        VideoEncoderStandIn.install()
        startOnFreePort()
        val events = ArrayList<String>()
        val presenter = CameraPreviewPresenter(app.multiCamServer)
        presenter.attachView(object : PreviewContract.View {
            override fun recordingStart() { events.add("start") }
            override fun recordingFinished() { events.add("finished") }
        })
        // The same 64x48 size is both the current resolution and the only available one, matching
        // the frames fed below.
        presenter.setCameraResolutions(Resolution(64, 48, 0), setOf(Resolution(64, 48, 0)))
        presenter.cameraIsReady()
        get("/buffer?pre=1&post=0")
        val jpeg = jpeg(64, 48)
        // Five frames 33 apart start from timestamp 1,000,000. Frames 2 and 3 are eight zero bytes
        // instead of a JPEG, so the shot must still yield a video while the buffer holds frames
        // that are not images.
        for (i in 0 until 5) presenter.addFrame(if (i in 2..3) ByteArray(8) else jpeg, 64, 48, 1_000_000L + i * 33, 0)

        assertEquals(200, get("/connect?name=Controller&controller=1").first)
        val guid = shot()
        // The probe returns null for any non-200 answer, so waitFor retries /video until a 200
        // body arrives.
        val video = waitFor { get("/video?guid=$guid").takeIf { it.first == 200 }?.second }
        // The Room row is matched by serverGuid, the guid taken from the /shot answer.
        val row = waitFor { rows().firstOrNull { it.serverGuid == guid } }
        // The served bytes must equal the file stored at the row's path.
        assertArrayEquals(video, File(row.path).readBytes())
        // Inflates the video into a buffer of 64*48*3/2 = 4608 bytes; only the first 64*48 = 3072
        // bytes are checked below.
        val frame = ByteArray(64 * 48 * 3 / 2).also { Inflater().apply { setInput(video) }.inflate(it) }
        // More than 10 distinct values there means the gradient from jpeg() reached the output
        // rather than a flat frame.
        assertTrue(frame.take(64 * 48).toSet().size > 10)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(row.path))
        assertEquals(listOf(64, 48), listOf(row.videoWidth, row.videoHeight))
        // The presenter reported start and finish exactly once each, in that order.
        assertEquals(listOf("start", "finished"), events)

        // Delete must remove both the file and the Room row.
        assertEquals(200, get("/delete?guid=$guid").first)
        assertFalse(File(row.path).exists())
        assertTrue(rows().none { it.serverGuid == guid })
    }

    @Test
    fun serverStateFollowsPermissionsControllerAndShot() {
        VideoEncoderStandIn.install()
        val states = CopyOnWriteArrayList<ServerStatusEnum>()
        val handler = component.serverStatusHandler()
        handler.listeners.add(object : ServerStatusListener {
            // Repeated identical statuses are dropped, so the list holds only transitions.
            override fun onServerStatusChange(status: ServerStatusEnum) { if (states.lastOrNull() != status) states.add(status) }
            override fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>) {}
        })
        // Sets the SSID that ServerStatusHandler's X3ConnectionChecker reads.
        shadowOf(app.getSystemService(WifiManager::class.java).connectionInfo).setSSID("X3-0042")
        app.multiCamServer.setCameraConfig(Resolution(64, 48, 0), setOf(Resolution(64, 48, 0)))
        startOnFreePort()
        handler.updatePermissionsStatus(true)
        get("/connect?name=Controller&controller=1")
        get("/buffer?pre=1&post=0")
        val jpeg = jpeg(64, 48)
        // Three identical JPEG frames, with ids 1 to 3 and 33 apart, go straight to the server
        // without the presenter.
        for (i in 0 until 3) app.multiCamServer.addFrameToServer(Frame(i + 1L, 1_000_000L + i * 33, jpeg.size, jpeg, 64, 48, ImageType.IT_Jpeg, 0))
        get("/shot")
        // Seven entries reach the last Ready. The eighth, Unknown, comes from the stopServer call
        // that follows.
        waitFor { states.takeIf { it.size >= 7 } }
        app.multiCamServer.stopServer()
        // Off holds until permissions are granted, and Unknown holds until a controller connects.
        // Ready is followed by the shot's Recording, Ready, Encoding and Ready, and stopping the
        // server ends in Unknown.
        assertEquals(listOf(Off, Unknown, Ready, Recording, Ready, Encoding, Ready, Unknown), states)
    }

    @Test
    fun cameraConfigurationReachesServerTurnedForScreenOrientationAndCameraSide() {
        startOnFreePort()
        // Sets the resolution as both current and only choice, then pulls rotation, width and
        // height out of the /status JSON as "rotation width height".
        fun sent(resolution: Resolution): String {
            app.multiCamServer.setCameraConfig(resolution, setOf(resolution))
            return Regex("\"rotation\":\"Rotation_(\\d+)\",\"configuration\":\\{\"capturing\":true,\"currentResolution\":\\{\"width\":(\\d+),\"height\":(\\d+)")
                .find(String(get("/status").second))!!.groupValues.drop(1).joinToString(" ")
        }
        // On a portrait screen the size is sent swapped, 720x1280. Rotation 90 on the default side
        // is sent as Rotation_90, while 45 below ends up as Rotation_0.
        assertEquals("90 720 1280", sent(Resolution(1280, 720, 90)))
        assertEquals("0 720 1280", sent(Resolution(1280, 720, 45)))
        // With cameraSide 2 the sent rotation changes: 0 goes out as 90, and 270 goes out as 180.
        component.applicationSettings().cameraSide = 2
        assertEquals("90 720 1280", sent(Resolution(1280, 720, 0)))
        assertEquals("180 720 1280", sent(Resolution(1280, 720, 270)))
        // cameraSide stays 2 here. In landscape the size goes out unswapped, 1280x720, and
        // rotation 0 goes out as 0.
        RuntimeEnvironment.setQualifiers("+land")
        assertEquals("0 1280 720", sent(Resolution(1280, 720, 0)))
    }

    @Test
    fun encodingFailureGivesVideoErrorStatusAndEndsTheRecordingOnScreen() {
        shadowOf(app.getSystemService(WifiManager::class.java).connectionInfo).setSSID("X3-0042")
        startOnFreePort()
        val handler = component.serverStatusHandler()
        handler.updatePermissionsStatus(true)
        val events = ArrayList<String>()
        CameraPreviewPresenter(app.multiCamServer).attachView(object : PreviewContract.View {
            override fun recordingStart() { events.add("start") }
            override fun recordingFinished() { events.add("finished") }
        })
        get("/connect?name=Controller&controller=1")
        get("/buffer?pre=1&post=0")
        // No frames are fed and VideoEncoderStandIn.install() is not called. The shot's video
        // answers 500, yet the presenter still ends with recordingFinished and the handler goes
        // back to Ready.
        val guid = shot()
        assertEquals(500, get("/video?guid=$guid").first)
        assertEquals("finished", events.last())
        assertEquals(Ready, handler.currentState)
    }

    @Test
    fun appStartsServerAndBackgroundStopsItAfterFourSecondsUntilResumed() {
        val settings = component.applicationSettings()
        // App startup has already started the server on the settings' discoveryPort before any
        // test code runs.
        assertTrue(String(httpGet("/status", settings.discoveryPort).second).contains("\"running\":true"))
        // Reads App's private multicastLock by reflection; the test expects it held while the
        // server runs.
        val multicast = App::class.java.getDeclaredField("multicastLock").apply { isAccessible = true }.get(app) as WifiManager.MulticastLock
        assertTrue(multicast.isHeld)
        // The /status check after the resume reaches the server on this new port and with this new
        // name.
        port = ServerSocket(0).use { it.localPort }
        settings.discoveryPort = port
        settings.discoveryName = "Pitch camera"
        val activity = Robolectric.buildActivity(Activity::class.java).setup()

        // The app goes to the background and resumes right away. After 4.5 s the server still
        // answers, using the new settings.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        activity.pause().resume()
        Thread.sleep(4500)
        assertTrue(String(get("/status").second).contains("\"name\":\"Pitch camera\",\"version\":\"1.0\",\"running\":true"))

        // The app goes to the background again without a resume. At 3 s the server still answers,
        // and the poll then waits for -1 once the timer has stopped it.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        Thread.sleep(3000)
        assertEquals(200, get("/status").first)
        waitFor { get("/status").first.takeIf { it == -1 } }
        // The timer releases the lock just after it stops the server.
        assertFalse(awaitValue({ multicast.isHeld }) { !it })

        // The resume alone brings the server back and takes the lock again, before any wait.
        activity.pause().resume()
        assertEquals(200, get("/status").first)
        assertTrue(multicast.isHeld)
    }

    private fun get(path: String) = httpGet(path, port)

    /**
     * Takes a shot and returns the guid from its JSON answer; the !! fails the test when no guid
     * is present.
     */
    private fun shot() = Regex("\"guid\":\"([^\"]+)\"").find(String(get("/shot").second))!!.groupValues[1]

    private fun startOnFreePort() {
        // Binding port 0 and closing the socket yields a port that was free a moment ago.
        // startServer then runs with that port already stored as discoveryPort.
        port = ServerSocket(0).use { it.localPort }
        component.applicationSettings().discoveryPort = port
        app.multiCamServer.startServer()
    }

    /** Room refuses queries on the main thread. */
    private fun rows(): List<VideoInfoReadDto> {
        var rows = listOf<VideoInfoReadDto>()
        // join() makes the background read finish before rows is returned.
        thread { rows = component.videoInfoRepository().getAllVideoInfo() }.join()
        return rows
    }

    /**
     * When awaitValue gives up with null, the test fails with "timed out".
     */
    private fun <T> waitFor(probe: () -> T?): T = awaitValue(probe) { it != null } ?: throw AssertionError("timed out")

    private fun jpeg(width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // Red is 4 per x step and green 5 per y step. At 64x48 that gives 0..252 and 0..235, a
        // varied image that the frame check relies on.
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, x * 4 shl 16 or (y * 5 shl 8))
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }
}

/** GET on 127.0.0.1: status code (-1 when nothing listens or the closing server resets the call) and body. */
fun httpGet(path: String, port: Int): Pair<Int, ByteArray> = try {
    val connection = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
    val code = connection.responseCode
    // HttpURLConnection's inputStream throws for codes of 400 and above, so those read
    // errorStream. ConnectException is a SocketException, so a refused connection also yields -1,
    // while other IOExceptions still propagate.
    code to ((if (code < 400) connection.inputStream else connection.errorStream).readBytes())
} catch (e: java.net.SocketException) {
    -1 to ByteArray(0)
}
