/*
 * Shown when the X3 is not connected, this screen hosts a QR scanner that can change the network.
 * It moves on to CameraPreviewActivity when an X3 connection is found on resume, when a network
 * change succeeds, or when the user skips. The scanner is inserted only after the camera and
 * location permissions pass through the dispatcher extensions in the same package. The denial
 * paths either rerun that check or show an information message.
 */
package com.cytevia.multicam.views.activities.scan

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.utils.X3ConnectionChecker
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragment
import com.cytevia.multicam.views.activities.settings.fragments.QRCodeScanFragmentListener
import javax.inject.Inject
import permissions.dispatcher.PermissionRequest

class ScanNotConnectedX3Activity : BaseActivity(), QRCodeScanFragmentListener {
    /**
     * Filled by component.inject(this) in inject().
     */
    @Inject
    lateinit var x3ConnectionChecker : X3ConnectionChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan_not_connected_x3)

        insertQrScanFragmentWithPermissionCheck()
        findViewById<TextView>(R.id.wifi_network).setOnClickListener { runNetworkSettings() }
        findViewById<Button>(R.id.skip).setOnClickListener { runPreview() }
    }

    override fun onResume() {
        super.onResume()

        // This runs on each resume, so coming back from the wireless settings screen with an X3
        // connected goes straight to the preview.
        if (x3ConnectionChecker.isX3Connected()) {
            runPreview()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw results to the dispatcher's extension overload, which matches the request
        // code and picks the grant, rationale or never-ask path.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun insertQrScanFragment() {
        val fragmentManager = supportFragmentManager
        // A recreated activity gets its scanner back from the saved state.
        if (fragmentManager.findFragmentById(R.id.scan_not_connected_x3) != null) return
        val fragmentTransaction = fragmentManager.beginTransaction()
        val qrScanFragment = QRCodeScanFragment.newInstance(false)
        fragmentTransaction.add(R.id.scan_not_connected_x3, qrScanFragment)
        fragmentTransaction.commit()
    }

    override fun inject() {
        component.inject(this)
    }

    override fun onCancelClick() {

    }

    fun cameraPermissionDenied() {
        val text = this.getString(R.string.camera_access_rational)
        // Pressing OK runs the permission check again, which may show the rationale or the system
        // prompt once more.
        showInformationWithOkListener(text, DialogInterface.OnClickListener { _,_ -> insertQrScanFragmentWithPermissionCheck() })
    }

    fun showRationalForCamera(request: PermissionRequest) {
        val text = this.getString(R.string.camera_access_rational)
        showRationaleDialog(text, request)
    }

    fun onNeverAskCamera() {
        showInformation(getString(R.string.permissions_never_ask_again))
    }

    override fun onChangeNetworkSuccess() {
        runPreview()
    }

    private fun runNetworkSettings(){
        this.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    private fun runPreview() {
        this.startActivity(Intent(this, CameraPreviewActivity::class.java))
        // Finishing removes this screen, so going back from the preview does not return to the
        // scanner.
        this.finish()
    }

    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context, ScanNotConnectedX3Activity::class.java))
        }
    }
}
