/*
 * Robolectric tests of the QR scan screens: ScanNotConnectedX3Activity with its embedded
 * QRCodeScanFragment, and ScanQrCodeActivity. Each test starts with the phone on the Home network,
 * the radar SSID in range and the three permissions denied; controller() grants them just before
 * setup so the scanner is inserted. A scan goes through ShadowPhoneCamera.show plus run(), which
 * pumps the loopers, camera frames and wifi joins. answer() then checks and dismisses the dialog
 * that each result leads to. Codes are built by code(), whose checksum is an MD5 of a fixed prefix
 * plus a name.
 */
package com.cytevia.multicam.views.activities.scan

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.cytevia.multicam.R
import com.cytevia.multicam.host.Phone
import com.cytevia.multicam.host.PhoneWifi
import com.cytevia.multicam.host.ShadowPhoneCamera
import com.cytevia.multicam.utils.MD5
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragment
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScanScreenTest {

    private val radar = "X3-Radar"
    private val app = RuntimeEnvironment.getApplication()
    private val permissions = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Builds the scan text as JSON with type t, SSID s, password p and checksum c. The SSID is
     * always the radar's, but the checksum uses name, so code(name = "Other") keeps the SSID and
     * fails the checksum. code(type = 2) keeps a valid checksum but has an unsupported type.
     */
    private fun code(type: Int = 1, name: String = radar) =
        """{"t":$type,"s":"$radar","p":"radar-pass","c":"${MD5.md5sum("CyteViaConnect_$name")}"}"""

    @Before
    fun phone() {
        Phone.setUp("Home")
        // Denied here so that each test decides when permissions appear; controller() grants them
        // before setup, while the permission test starts with them still denied.
        shadowOf(app).denyPermissions(*permissions)
        PhoneWifi.inRange("Home", radar)
    }

    /**
     * Ten rounds of pumping: idle every non-main looper, let the display, a camera frame and any
     * pending wifi join proceed, then advance the main looper by 50 ms. That is 500 ms of clock in
     * all, so work that passes between loopers over several steps can finish.
     */
    private fun run() = repeat(10) {
        // Background loopers are idled first, so their results are queued before the main looper
        // runs.
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        Phone.display()
        ShadowPhoneCamera.sendFrame()
        PhoneWifi.joinRequested()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun scan(text: String) {
        // The code is visible only during the run() rounds and is cleared afterwards, so later
        // run() calls do not scan it again.
        ShadowPhoneCamera.show(text)
        run()
        ShadowPhoneCamera.show(null)
    }

    private fun scanScreen() = controller().get()

    private fun controller() = Robolectric.buildActivity(ScanNotConnectedX3Activity::class.java).also {
        // Permissions are granted before setup, so the activity's own check passes and inserts the
        // scanner without a request.
        shadowOf(app).grantPermissions(*permissions)
        it.setup()
        run()
    }

    private fun scanner(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.single { it is QRCodeScanFragment } as QRCodeScanFragment

    private fun answer(message: Int, button: Int = R.string.ok) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(message), shadowOf(dialog).message.toString())
        // The button is found by its label among the positive and negative buttons, so the test
        // does not depend on which side a label sits; single() fails when none or both match. The
        // reset keeps a later getLatestAlertDialog from returning this dialog again.
        listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { dialog.getButton(it) }
            .single { it.text.toString() == app.getString(button) }.performClick()
        ShadowAlertDialog.reset()
        run()
    }

    /**
     * Compares the class of the next recorded intent, or its action when it has no component. The
     * result is null when nothing was started, and each call consumes one recorded intent.
     */
    private fun assertStarted(activity: FragmentActivity, expected: String?) =
        assertEquals(expected, shadowOf(activity).nextStartedActivity?.let { it.component?.className ?: it.action })

    @Test
    fun scanScreenEmbedsScannerAndLeadsToSettingsOrPreview() {
        val screen = controller()
        val activity = screen.get()
        // Embedded in this screen, the scanner's cancel button is hidden.
        assertEquals(View.GONE, scanner(activity).requireView().findViewById<View>(R.id.cancel).visibility)

        activity.findViewById<View>(R.id.wifi_network).performClick()
        assertStarted(activity, Settings.ACTION_WIRELESS_SETTINGS)

        // After joining the radar's network, a full pause-to-resume cycle is expected to start the
        // preview.
        PhoneWifi.connectTo(radar)
        screen.pause().stop().restart().start().resume()
        assertStarted(activity, CameraPreviewActivity::class.java.name)

        activity.findViewById<View>(R.id.skip).performClick()
        assertStarted(activity, CameraPreviewActivity::class.java.name)
        // Skip opens the preview and finishes the scan screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreatedScreensKeepASingleScanner() {
        val screen = controller().recreate()
        run()
        // scanner() uses single(), so it fails if recreation left zero or two scanner fragments.
        scanner(screen.get())
        val scan = Robolectric.buildActivity(ScanQrCodeActivity::class.java).setup().recreate()
        run()
        scanner(scan.get())
    }

    @Test
    fun permissionCheckAsksExplainsAndInsertsScanner() {
        val activity = Robolectric.buildActivity(ScanNotConnectedX3Activity::class.java).setup().get()
        val firstRequest = shadowOf(activity).lastRequestedPermission
        // The first request asks for all three permissions at once, in the listed order.
        assertEquals(permissions.toList(), firstRequest.requestedPermissions.toList())
        val denied = IntArray(3) { PackageManager.PERMISSION_DENIED }
        val packageManager = shadowOf(app.packageManager)

        // With the rationale flag on for all three permissions, a full denial shows the rationale
        // dialog. Pressing OK, deny, OK and then allow is expected to end in a new permission
        // request, seen as a different request object.
        permissions.forEach { packageManager.setShouldShowRequestPermissionRationale(it, true) }
        activity.onRequestPermissionsResult(REQUEST_INSERTQRSCANFRAGMENT, permissions, denied)
        answer(R.string.camera_access_rational, R.string.button_ok)
        answer(R.string.camera_access_rational, R.string.button_deny)
        answer(R.string.camera_access_rational, R.string.button_ok)
        answer(R.string.camera_access_rational, R.string.button_allow)
        assertTrue(shadowOf(activity).lastRequestedPermission !== firstRequest)

        // With the rationale flag off, the same denial counts as permanent: the never-ask-again
        // dialog appears and no scanner is inserted.
        permissions.forEach { packageManager.setShouldShowRequestPermissionRationale(it, false) }
        activity.onRequestPermissionsResult(REQUEST_INSERTQRSCANFRAGMENT, permissions, denied)
        answer(R.string.permissions_never_ask_again, R.string.button_ok)
        assertTrue(activity.supportFragmentManager.fragments.none { it is QRCodeScanFragment })

        shadowOf(app).grantPermissions(*permissions)
        // IntArray(3) is all zeros, which is PERMISSION_GRANTED, so this result inserts the
        // scanner.
        activity.onRequestPermissionsResult(REQUEST_INSERTQRSCANFRAGMENT, permissions, IntArray(3))
        run()
        scanner(activity)
    }

    @Test
    fun goodCodeJoinsTheRadarNetworkAndOpensPreview() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The radar's network is saved beforehand. After the scan the phone is on it and no
        // configuration with that SSID remains.
        wifi.addNetwork(WifiConfiguration().apply { SSID = "\"$radar\"" })
        val activity = scanScreen()

        scan(code())

        assertEquals("\"$radar\"", wifi.connectionInfo.ssid)
        assertTrue(wifi.configuredNetworks.none { it.SSID == "\"$radar\"" })
        assertStarted(activity, CameraPreviewActivity::class.java.name)
    }

    @Test
    fun wrongCodesShowTheirDialogAndScanningResumes() {
        val activity = scanScreen()
        // Each wrong code shows its own dialog. After OK, the scanner must accept the next scan,
        // which the next iteration checks.
        mapOf(
            "not json" to R.string.scanned_qr_code_is_wrong,
            code(type = 2) to R.string.not_supporting_connection,
            code(name = "Other") to R.string.checksum_is_not_correct
        ).forEach { (text, message) ->
            scan(text)
            answer(message)
        }
        // An empty result text handed to the fragment directly is also treated as a wrong code,
        // and no screen is started.
        scanner(activity).handleResult(Result("", null, null, null))
        answer(R.string.scanned_qr_code_is_wrong)
        assertStarted(activity, null)
    }

    @Test
    fun radarOutOfRangeOrAlreadyJoinedIsSaid() {
        shadowOf(app).grantPermissions(*permissions)
        val activity = Robolectric.buildActivity(ScanQrCodeActivity::class.java).setup().get()
        // With only Home in range, a valid code is refused as unavailable. With the radar in range
        // and already joined, it is refused as already connected, and ScanQrCodeActivity stays
        // open.
        PhoneWifi.inRange("Home")
        scan(code())
        answer(R.string.newtowrk_with_radar_is_not_available)

        PhoneWifi.inRange("Home", radar)
        PhoneWifi.connectTo(radar)
        scan(code())
        answer(R.string.you_are_connected_to_this_network)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun wifiOffHidesScannerUntilWifiIsOn() {
        val activity = scanScreen()
        val view = scanner(activity).requireView()
        // With wifi off, the info container replaces the scanner, and a bad code shows no dialog,
        // so scanning is paused. The button opens the internet connectivity panel.
        PhoneWifi.setEnabled(false)
        run()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.switchWifiOnInfoContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.qrCodeScanner).visibility)
        scan(code(name = "Other"))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        view.findViewById<Button>(R.id.openNetworkSettingsButton).performClick()
        assertStarted(activity, Settings.Panel.ACTION_INTERNET_CONNECTIVITY)

        // Turning wifi back on hides the info container, and scanning resumes, as the checksum
        // dialog shows.
        PhoneWifi.setEnabled(true)
        run()
        assertEquals(View.GONE, view.findViewById<View>(R.id.switchWifiOnInfoContainer).visibility)
        scan(code(name = "Other"))
        answer(R.string.checksum_is_not_correct)
    }
}
