/*
 * Hosts the camera preview screen and keeps it gated behind a runtime permission check. Every
 * resume runs that check, which places either the live preview fragment or a no-permission
 * fragment into the same container and reports the outcome to the server status handler. The
 * preview fragment calls back here, and each callback is passed on to the presenter. The presenter
 * must be attached in onCreate before any of these callbacks arrive. Pausing turns the camera off
 * and drops the fragments, so the next resume rebuilds them from a fresh check.
 */
package com.cytevia.multicam.views.activities.preview

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.cytevia.multicam.R
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.activities.preview.contract.PreviewContract
import com.cytevia.multicam.views.activities.preview.di.DaggerPreviewComponent
import com.cytevia.multicam.views.activities.preview.di.PreviewModule
import com.cytevia.multicam.views.activities.preview.fragments.CameraPreviewCallbacks
import com.cytevia.multicam.views.activities.preview.fragments.CameraPreviewFragment
import com.cytevia.multicam.views.activities.preview.fragments.GrantCameraPermissionsFromFragment
import com.cytevia.multicam.views.activities.preview.fragments.NoCameraPermissionsFragment
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import com.cytevia.multicam.views.activities.settings.SettingsActivity
import com.cytevia.multicam.views.widgets.BottomBarMenu
import com.cytevia.multicam.views.widgets.BottomMenuListener
import javax.inject.Inject
import permissions.dispatcher.PermissionRequest

class CameraPreviewActivity : BaseActivity(), CameraPreviewCallbacks,
        GrantCameraPermissionsFromFragment,
        PreviewContract.View,
        BottomMenuListener {

    @Inject
    lateinit var presenter: PreviewContract.Presenter

    @Inject
    lateinit var serverStatusHandler: ServerStatusHandler

    override fun inject() {
        DaggerPreviewComponent.builder()
                .applicationComponent(component)
                .previewModule(PreviewModule())
                .build().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera_preview)

        val bottomBar = findViewById<BottomBarMenu>(R.id.cameraPreviewBottomBar)
        bottomBar.listener = this

        // Attached only after the layout and bottom bar are set up, so the presenter can drive a
        // view that already exists.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only on the first create, because onPause removes the
        // fragments and the user may have changed permissions while away.
        showCameraWithPermissionCheck()
    }

    override fun onPause() {
        super.onPause()

        // The camera is switched off before the fragments are torn down, so the presenter stops
        // using it before the preview goes away.
        presenter.turnOffCamera()
        removeFragments()
    }

    /**
     * Hides the spinner that showCamera made visible, so it stays on screen only while the camera
     * starts.
     */
    override fun onCameraReady() {
        val progressBar = findViewById<ProgressBar>(R.id.cameraProgressBar)
        progressBar.visibility = View.GONE

        presenter.cameraIsReady()
    }

    override fun onCameraResolutionsReady(currentResolution: Resolution, availableResolutions: Set<Resolution>) {
        presenter.setCameraResolutions(currentResolution, availableResolutions)
    }

    /**
     * Lets the no-permission fragment start the whole permission flow again.
     */
    override fun grantCameraPermissionsFromFragment() {
        showCameraWithPermissionCheck()
    }

    /**
     * Passes frame bytes and metadata to the presenter unchanged.
     */
    override fun onFrameReady(bytes: ByteArray, imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int) {
        presenter.addFrame(bytes, imageWidth, imageHeight, timestamp, rotation)
    }

    /**
     * Locks the screen to the sensor-driven variant of the current orientation, so recording can
     * flip 180 degrees but never switch between portrait and landscape. If the orientation is
     * neither portrait nor landscape, the requested orientation is left unchanged.
     */
    override fun recordingStart() {
        val orientation = resources.configuration.orientation
        when(orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
    }

    /**
     * The reset is posted to the UI thread because requestedOrientation is set on the activity, so
     * this callback may be invoked from any thread.
     */
    override fun recordingFinished() {
        runOnUiThread {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the request-code dispatcher extension. It only acts on
        // REQUEST_SHOWCAMERA.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Reached once every permission in PERMISSION_SHOWCAMERA is granted. The spinner stays visible
     * until onCameraReady runs.
     */
    fun showCamera() {
        val progressBar = findViewById<ProgressBar>(R.id.cameraProgressBar)
        progressBar.visibility = View.VISIBLE

        insertFragment(CameraPreviewFragment.newInstance(),
                R.id.activity_camera_preview_fl)
        serverStatusHandler.updatePermissionsStatus(true)
    }

    /**
     * Reached on denial while a rationale can still be shown, or when the rationale dialog is
     * cancelled.
     */
    fun onPermissionsDenied() {
        val progressBar = findViewById<ProgressBar>(R.id.cameraProgressBar)
        progressBar.visibility = View.GONE

        insertFragment(NoCameraPermissionsFragment.newInstance(),
                R.id.activity_camera_preview_fl)
        serverStatusHandler.updatePermissionsStatus(false)
    }

    fun showRationaleForPermissions(request: PermissionRequest) {
        val permissionRational = getString(R.string.permission_rational)
        showRationaleDialog(permissionRational, request)
    }

    fun onPermissionsNeverAskAgain() {
        val permissionsNeverAskAgain = getString(R.string.permissions_never_ask_again)
        showInformation(permissionsNeverAskAgain)
    }

    override fun onSettingsClick() {
        SettingsActivity.starter(this)
    }

    override fun onCameraPreviewClick() {

    }

    /**
     * Fragments are removed before the default back handling, as onPause also does.
     */
    override fun onBackPressed() {
        removeFragments()
        super.onBackPressed()
    }


}
