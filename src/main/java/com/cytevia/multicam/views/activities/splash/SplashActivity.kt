package com.cytevia.multicam.views.activities.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.utils.X3ConnectionChecker
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity
import com.cytevia.multicam.views.activities.scan.ScanNotConnectedX3Activity
import javax.inject.Inject

class SplashActivity : BaseActivity() {

    companion object {
        private const val SPLASH_SCREEN_TIMEOUT = 2000L
        private const val KEY_RUN_CAMERA_PREVIEW = "run_camera_preview"
    }

    /**
     * Saved across recreation so that navigation runs only once per splash run.
     */
    private var cameraPreviewRun = false

    private val handler = Handler()

    @Inject
    lateinit var x3ConnectionChecker: X3ConnectionChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_creen)
        val appVersionTextView = findViewById<TextView>(R.id.appVersion)
        appVersionTextView.text = getString(R.string.app_version, "1.0.19")
        // A recreated activity whose saved flag is true does not navigate again. A missing bundle
        // or a missing key starts it fresh.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_RUN_CAMERA_PREVIEW)) {
                cameraPreviewRun = savedInstanceState.getBoolean(KEY_RUN_CAMERA_PREVIEW)
                if (!cameraPreviewRun) {
                    runCameraPreview()
                }
            } else {
                runCameraPreview()
            }
        } else {
            runCameraPreview()
        }
    }

    override fun inject() {
        component.inject(this)
    }

    private fun runCameraPreview() {
        // After the 2 s delay, opens the preview if the X3 is connected, otherwise the scan
        // screen. The splash finishes on either path so Back does not return to it. The flag is
        // set when navigating; a splash recreated during the delay drops its post, and the new one
        // posts again.
        handler.postDelayed({
            cameraPreviewRun = true
            if (x3ConnectionChecker.isX3Connected()) {
                startActivity(Intent(this, CameraPreviewActivity::class.java))
                finish()
            } else {
                ScanNotConnectedX3Activity.starter(this)
                finish()
            }
        }, SPLASH_SCREEN_TIMEOUT)
    }

    override fun onDestroy() {
        if (isChangingConfigurations) handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RUN_CAMERA_PREVIEW, cameraPreviewRun)
    }
}
