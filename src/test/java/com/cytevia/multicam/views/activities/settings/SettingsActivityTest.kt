/*
 * Robolectric tests of SettingsActivity and its General and Video tabs, checked against the app's
 * HTTP server through get(), which uses the port currently saved in settings. open() first reports
 * a camera configuration to the server, as the preview would, then builds and resumes the
 * activity. close() runs after each test: it destroys the activity if it is still held and stops
 * the server, so tests do not share a listener. Tests that query the server call serverOnFreePort
 * first. One test also exercises UISettingsValidator on its own.
 */
package com.cytevia.multicam.views.activities.settings

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.cytevia.multicam.App
import com.cytevia.multicam.R
import com.cytevia.multicam.server.model.BufferSize
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import com.cytevia.multicam.views.activities.scan.ScanQrCodeActivity
import com.cytevia.multicam.views.activities.settings.fragments.GeneralSettingsFragment
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragment
import com.cytevia.multicam.views.activities.settings.fragments.SendFeedbackFragmentDialog
import com.cytevia.multicam.views.activities.settings.fragments.VideoSettingsFragment
import com.cytevia.multicam.views.activities.settings.validators.UISettingsValidator
import com.cytevia.multicam.views.activities.settings.validators.ValidationException
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val settings = app.appComponent.applicationSettings()
    /**
     * Kept so that close() can tear the activity down; a test that destroys the activity itself
     * sets this to null.
     */
    private var controller: ActivityController<SettingsActivity>? = null

    private fun freePort() = ServerSocket(0).use { it.localPort }

    /**
     * Reads the port at call time, so after a save changes discoveryPort the next call goes to the
     * new port.
     */
    private fun get(path: String) = URL("http://127.0.0.1:${settings.discoveryPort}$path").readText()

    /** Moves the camera server to a free port through the app's settings. */
    private fun serverOnFreePort() {
        settings.discoveryPort = freePort()
        app.multiCamServer.stopServer()
        app.multiCamServer.startServer()
    }

    /** As the preview does before its bottom bar opens settings, the camera reports its sizes first. */
    private fun open(cameraReported: Boolean = true): SettingsActivity {
        // Reports a current size of 1280x720 among four supported sizes; the video tab's picker
        // later offers only 1680x720 and 1280x720 of them.
        if (cameraReported) app.multiCamServer.setCameraConfig(Resolution(1280, 720, 0),
            setOf(Resolution(1920, 1080, 0), Resolution(1680, 720, 0), Resolution(640, 720, 0), Resolution(1280, 720, 0)))
        controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        shadowOf(getMainLooper()).idle()
        return controller!!.get()
    }

    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @After
    fun close() {
        // The safe calls do nothing when the test has already destroyed the activity and cleared
        // controller.
        controller?.pause()?.stop()?.destroy()
        app.multiCamServer.stopServer()
    }

    @Test
    fun generalTabShowsClientsAndSavesNameAndPortRestartingServer() {
        // Two clients connect before the screen opens, only the first as controller. The screen
        // shows the controller's name and a count of 1, and the count becomes 2 after a third
        // client without the controller flag joins.
        serverOnFreePort()
        get("/connect?name=Referee&controller=1")
        get("/connect?name=Viewer")
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.settingsTabLayout)
        assertEquals(listOf("General", "Video"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Referee", activity.text(R.id.serverStatusControllerNameTv))
        assertEquals("Number of clients: 1", activity.text(R.id.serverStatusNumberOfControllers))
        get("/connect?name=Viewer2")
        shadowOf(getMainLooper()).idle()
        assertEquals("Number of clients: 2", activity.text(R.id.serverStatusNumberOfControllers))
        // The name field starts from the saved discovery name, the version text is fixed, and the
        // camera side starts as Rear.
        assertEquals(settings.discoveryName, activity.text(R.id.serverNameInput))
        assertEquals("1.0.19", activity.text(R.id.serverVersion))
        assertEquals("Rear", activity.text(R.id.serverCamera))

        val save = activity.findViewById<View>(R.id.saveSettings)
        val portInput = activity.findViewById<TextView>(R.id.serverPortInput)
        val oldPort = portInput.text.toString()
        // The save button shows only while a field differs from its saved value: typing 1 shows
        // it, and restoring the old port hides it again.
        assertEquals(View.GONE, save.visibility)
        portInput.text = "1"
        assertEquals(View.VISIBLE, save.visibility)
        portInput.text = oldPort
        assertEquals(View.GONE, save.visibility)

        val newPort = freePort()
        // A changed name alone keeps the button shown, even with the old port.
        activity.findViewById<TextView>(R.id.serverNameInput).text = "Court 2"
        portInput.text = oldPort
        assertEquals(View.VISIBLE, save.visibility)
        portInput.text = newPort.toString()
        // Saving stores the new port, shows the new name in the status, and hides the button.
        // get() then reaches the server on the new port and finds the new name there.
        save.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(newPort, settings.discoveryPort)
        assertEquals("Court 2", activity.text(R.id.serverStatusNameTv))
        assertEquals(View.GONE, save.visibility)
        assertTrue(get("/status").contains("\"name\":\"Court 2\""))

        // On a phone layout, scanning starts ScanQrCodeActivity, feedback opens a dialog fragment
        // tagged with its simple class name, and the camera button finishes the settings screen.
        activity.findViewById<View>(R.id.settingsRunQRCodeScan).performClick()
        assertEquals(ScanQrCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.settingsRunSendFeedback).performClick()
        shadowOf(getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(SendFeedbackFragmentDialog::class.java.simpleName))
        activity.findViewById<View>(R.id.bottomBarCamera).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openedBeforeCameraReportedShowsBothTabs() {
        // Without a reported camera, both tabs still fill in their fields: the default port 1312
        // and the size 1280x720 appear.
        val activity = open(cameraReported = false)
        assertEquals(settings.discoveryName, activity.text(R.id.serverNameInput))
        assertEquals("1312", activity.text(R.id.serverPortInput))
        assertEquals("1280x720", activity.text(R.id.camera_connection_change_resolution))
    }

    @Test
    fun closedScreenLeavesNoViewListeningAndIgnoresALateBufferUpdate() {
        val video = open().supportFragmentManager.fragments.filterIsInstance<VideoSettingsFragment>().single()
        // After destroy, no View may remain among the server status listeners. A late buffer
        // change sent to the detached fragment must not throw when the looper runs its posted
        // work.
        controller!!.pause().stop().destroy()
        controller = null
        assertTrue(app.appComponent.serverStatusHandler().listeners.none { it is View })
        video.onBufferedSizeChange(BufferSize(5f, 4f))
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun validatorBoundsAndBadInputDialogStoresNothing() {
        val validator = UISettingsValidator()
        // Accepted bounds are names of 3 to 50 characters and ports 0 to 65535. Each rejected pair
        // lies just outside one bound or is not a number, and must throw ValidationException.
        for ((name, port) in listOf("abc" to "0", "a".repeat(50) to "65535")) validator.validateInputSettings(name, port)
        for ((name, port) in listOf("ab" to "1", "a".repeat(51) to "1", "abc" to "65536", "abc" to "-1", "abc" to "", "abc" to "x")) {
            try {
                validator.validateInputSettings(name, port)
                throw AssertionError("$name:$port passed")
            } catch (e: ValidationException) {
            }
        }

        val activity = open()
        val oldName = settings.discoveryName
        activity.findViewById<TextView>(R.id.serverNameInput).text = "Court 3"
        // An empty port fails validation on save: an Information dialog appears, and neither the
        // name nor the port is stored; 1312 is the port saved before.
        activity.findViewById<TextView>(R.id.serverPortInput).text = ""
        activity.findViewById<View>(R.id.saveSettings).performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Information", dialog.title.toString())
        assertEquals(activity.getString(R.string.settings_validation_message), dialog.message.toString())
        assertEquals(oldName, settings.discoveryName)
        assertEquals(1312, settings.discoveryPort)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletEmbedsScannerAndRemovesItAfterNetworkChange() {
        val activity = open()
        activity.findViewById<View>(R.id.settingsRunQRCodeScan).performClick()
        shadowOf(getMainLooper()).idle()
        val fragments = activity.supportFragmentManager
        assertNotNull(fragments.findFragmentByTag(QRCodeScanFragment::class.java.simpleName))
        assertNull(shadowOf(activity).nextStartedActivity)
        fragments.fragments.filterIsInstance<GeneralSettingsFragment>().single().onChangeNetworkSuccess()
        shadowOf(getMainLooper()).idle()
        assertNull(fragments.findFragmentByTag(QRCodeScanFragment::class.java.simpleName))
    }

    @Test
    fun videoTabSwitchesSidePicksResolutionAndFollowsBuffer() {
        serverOnFreePort()
        val activity = open()
        val switch = activity.findViewById<Switch>(R.id.camera_connection_switch)
        // The switch is checked for side 1, Rear, and unchecked for side 2, Front. Each flip is
        // saved at once, and the General tab's camera text follows it.
        assertTrue(switch.isChecked)
        switch.isChecked = false
        assertEquals(2, settings.cameraSide)
        assertEquals("Front", switch.text.toString())
        assertEquals("Front", activity.text(R.id.serverCamera))
        switch.isChecked = true
        assertEquals(1, settings.cameraSide)
        assertEquals("Rear", activity.text(R.id.serverCamera))

        assertEquals("1280x720", activity.text(R.id.camera_connection_change_resolution))
        activity.findViewById<View>(R.id.camera_connection_change_resolution).performClick()
        val picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Of the four reported sizes, only 1680x720 and 1280x720 are offered; 1920x1080 and
        // 640x720 are left out.
        assertEquals(listOf("1680x720", "1280x720"), picker.items.map { it.toString() })
        picker.clickOnItem(0)
        assertEquals(1680 to 720, settings.videoWidth to settings.videoHeight)
        assertEquals("1680x720", activity.text(R.id.camera_connection_change_resolution))

        // The buffer texts start at 3 s before and 2 s after. A /buffer request notifies the
        // fragment, which shows 5 s and 4 s once the looper runs.
        assertEquals("3 s", activity.text(R.id.advanced_settings_before))
        assertEquals("2 s", activity.text(R.id.advanced_settings_after))
        get("/buffer?pre=5&post=4")
        shadowOf(getMainLooper()).idle()
        assertEquals("5 s", activity.text(R.id.advanced_settings_before))
        assertEquals("4 s", activity.text(R.id.advanced_settings_after))
    }
}
