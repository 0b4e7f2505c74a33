/*
 * Robolectric tests of the camera preview screen. Each test sets up the phone helpers and starts
 * the activity through startPreview. It then drives the screen with camera frames, clicks or
 * permission answers, and checks the result both in the views and through the app's HTTP status
 * endpoint on a free local port. startPreview has to run after Phone.setUp and any settings
 * changes, because it writes the discovery port and starts the server before the activity is
 * built. The main looper is idled after each step that posts work, so view updates have landed
 * before the asserts. One test drives JpegEncoderThread directly, without the activity.
 */
package com.cytevia.multicam.views.activities.preview

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.ImageFormat
import android.hardware.Camera
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.cytevia.loggerfs.awaitValue
import com.cytevia.multicam.App
import com.cytevia.multicam.R
import com.cytevia.multicam.host.Phone
import com.cytevia.multicam.host.ShadowPhoneCamera
import com.cytevia.multicam.utils.JpegEncoderThread
import com.cytevia.multicam.utils.JpegEncoderThreadItem
import com.cytevia.multicam.utils.JpegEncoderThreadListener
import com.cytevia.multicam.views.activities.preview.fragments.CameraPreviewFragment
import com.cytevia.multicam.views.activities.preview.fragments.NoCameraPermissionsFragment
import com.cytevia.multicam.views.activities.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CameraPreviewActivityTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val settings = app.appComponent.applicationSettings()
    /**
     * Asks the OS for a free port by binding port 0, then closes the socket so the app's server
     * can listen there; each test instance gets its own port.
     */
    private val port = ServerSocket(0).use { it.localPort }

    private fun startPreview(): CameraPreviewActivity {
        // status() queries this same port, so the test relies on the server listening on the port
        // saved here before startServer runs.
        settings.discoveryPort = port
        app.multiCamServer.startServer()
        val activity = Robolectric.buildActivity(CameraPreviewActivity::class.java).setup().get()
        // Idles the main looper so that work the activity posted during setup has run before
        // Phone.display() and the checks.
        shadowOf(getMainLooper()).idle()
        Phone.display()
        return activity
    }

    /**
     * Reads /status through awaitValue with the given condition; callers then assert the same
     * condition with the body as the failure message, so the returned body is checked again rather
     * than trusted.
     */
    private fun status(until: (String) -> Boolean) = awaitValue({ URL("http://127.0.0.1:$port/status").readText() }, until)

    private fun text(activity: CameraPreviewActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun fragment(activity: CameraPreviewActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.activity_camera_preview_fl)

    @Test
    fun previewSendsEveryCameraFrameAsJpegToTheServersRingBufferAndShowsItsState() {
        Phone.setUp("X3-Radar")
        val activity = startPreview()
        // Eight frames, each of which the camera helper must accept; the status check below
        // expects exactly eight buffered frames, so every frame has to reach the server's buffer.
        repeat(8) { assertTrue(ShadowPhoneCamera.sendFrame()) }

        val status = status { it.contains("\"framesBuffered\":8") }
        assertTrue(status, status.contains("\"framesBuffered\":8"))
        // The current resolution is expected in portrait order, width 720 and height 1280,
        // together with capturing true.
        assertTrue(status, status.contains("\"capturing\":true,\"currentResolution\":{\"width\":720,\"height\":1280}"))
        // The supported sizes are listed in landscape order, 1920x1080 then 1680x720, unlike the
        // portrait current resolution.
        assertTrue(status, status.contains("{\"width\":1920,\"height\":1080},{\"width\":1680,\"height\":720}"))
        shadowOf(getMainLooper()).idle()
        // After idling, the status bar shows the server as Unknown, the SSID passed to
        // Phone.setUp, and no connected controller.
        assertEquals("Unknown", text(activity, R.id.serverStatusTv))
        assertEquals("X3-Radar", text(activity, R.id.wifiStatusTv))
        assertEquals("disconnected", text(activity, R.id.connectionControllerStatusTv))

        activity.findViewById<View>(R.id.bottomBarSettings).performClick()
        // nextStartedActivity reads the intent that Robolectric recorded, so this checks that the
        // settings button starts SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun offTheRadarsWifiTheHintSaysSoInsteadOfTheMissingController() {
        Phone.setUp("Home")
        val activity = startPreview()
        // On a network other than the radar's, the no-network hint is shown and the no-client hint
        // is hidden, so only one hint shows at a time.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.informationPreviewNoX3Network).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.informationPreviewNoClient).visibility)
    }

    @Test
    fun cameraOpensOnTheSavedSideAtTheLargestSizeWithinTheSavedResolution() {
        Phone.setUp("X3-Radar")
        // Side 2 is expected to open a front-facing camera. The saved size 1680x800 matches no
        // supported size exactly, so the camera is expected at 1680x720: 1920x1080 is too wide,
        // while 1680 ≤ 1680 and 720 ≤ 800. It is reported in portrait order as 720x1680.
        settings.cameraSide = 2
        settings.videoWidth = 1680
        settings.videoHeight = 800
        startPreview()

        // Looks up the facing of the camera id that the camera helper last opened, through the
        // platform's getCameraInfo.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo().also {
            Camera.getCameraInfo(ShadowPhoneCamera.getLastOpenedCameraId(), it)
        }.facing)
        val status = status { it.contains("currentResolution") }
        assertTrue(status, status.contains("\"currentResolution\":{\"width\":720,\"height\":1680}"))
    }

    @Test
    fun framesThatCannotBeCompressedArePassedOnEmptyAndTheEncoderStillStops() {
        // A thread-safe list, because onNewJpegData runs on the encoder thread while the test
        // thread reads the sizes.
        val sizes = CopyOnWriteArrayList<Int>()
        // Blocks the listener on its first call until all five items are appended, so the items
        // queue up behind it before any is handled.
        val held = CountDownLatch(1)
        val encoder = JpegEncoderThread()
        encoder.listener = object : JpegEncoderThreadListener {
            override fun onNewJpegData(data: ByteArray, imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int) {
                held.await()
                sizes.add(data.size)
            }
        }
        encoder.start()
        // Each item passes null where the frame data would go and uses the loop index for both
        // long values, so none of them can be compressed.
        repeat(5) { encoder.append(JpegEncoderThreadItem(64, 48, ImageFormat.NV21, null, it.toLong(), 0, it.toLong())) }
        held.countDown()
        // Five sizes of 0 show that each uncompressible item is still passed on, as an empty
        // array; stop() must still return afterwards for the test to finish.
        assertEquals(List(5) { 0 }, awaitValue({ sizes.toList() }) { it.size == 5 })
        encoder.stop()
    }

    /**
     * Checks that the latest dialog shows the given message, clicks the given button, and idles
     * the main looper so the click's handler has run.
     */
    private fun tapDialog(button: Int, message: Int, activity: CameraPreviewActivity) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(message), shadowOf(dialog).message)
        dialog.getButton(button).performClick()
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun rationaleDeniedShowsGrantFragmentWhoseButtonAsksAgainAndGrantingOpensTheCamera() {
        Phone.setUp("X3-Radar")
        // The camera permission is denied and the rationale flag is set, so starting the preview
        // is expected to show the rationale dialog first.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val activity = startPreview()

        // Declining the rationale shows the grant fragment, and the server status reads Off.
        tapDialog(DialogInterface.BUTTON_NEGATIVE, R.string.permission_rational, activity)
        assertTrue(fragment(activity) is NoCameraPermissionsFragment)
        assertEquals("Off", text(activity, R.id.serverStatusTv))

        activity.findViewById<View>(R.id.fragmentNoCameraPermissionsGrantPermissionBtn).performClick()
        // The grant button shows the rationale again. Accepting it leads to the permission
        // request, which is answered with allow, and the preview fragment then replaces the grant
        // fragment.
        tapDialog(DialogInterface.BUTTON_POSITIVE, R.string.permission_rational, activity)
        Phone.answerPermissionRequest(activity, "allow")
        shadowOf(getMainLooper()).idle()
        assertTrue(fragment(activity) is CameraPreviewFragment)
    }

    @Test
    fun requestDeniedShowsGrantFragmentAndDeniedForGoodShowsNeverAskInformation() {
        Phone.setUp("X3-Radar")
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val activity = startPreview()

        // Without the rationale flag, starting goes straight to the permission request, and a deny
        // answer shows the grant fragment.
        Phone.answerPermissionRequest(activity, "deny")
        shadowOf(getMainLooper()).idle()
        assertTrue(fragment(activity) is NoCameraPermissionsFragment)

        activity.findViewById<View>(R.id.fragmentNoCameraPermissionsGrantPermissionBtn).performClick()
        tapDialog(DialogInterface.BUTTON_POSITIVE, R.string.permission_rational, activity)
        // Answering never after the rationale is expected to bring up the never-ask-again
        // information dialog.
        Phone.answerPermissionRequest(activity, "never")
        val information = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.permissions_never_ask_again), shadowOf(information).message)
    }
}
