/*
 * Settings screen that hosts a General tab and a Video tab in a view pager. The fragments reach
 * this activity through IGeneralSettingsFragment and IVideoSettingsFragment. Each property or call
 * is passed straight to the injected presenter, and nothing is cached here. The two starter
 * functions differ only in a boolean extra, which onCreate passes to the General fragment so it
 * knows whether to begin QR scanning. The camera preview callbacks do nothing here, and tapping
 * camera preview closes this screen.
 */
package com.cytevia.multicam.views.activities.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytevia.multicam.R
import com.cytevia.multicam.server.interfaces.MultiCamBufferSizeChangedCallback
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.activities.preview.fragments.CameraPreviewCallbacks
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import com.cytevia.multicam.views.activities.scan.ScanQrCodeActivity
import com.cytevia.multicam.views.activities.settings.adapter.ViewPagerAdapter
import com.cytevia.multicam.views.activities.settings.contract.DisplayInfoSettings
import com.cytevia.multicam.views.activities.settings.contract.SettingsContract
import com.cytevia.multicam.views.activities.settings.di.DaggerSettingsComponent
import com.cytevia.multicam.views.activities.settings.fragments.GeneralSettingsFragment
import com.cytevia.multicam.views.activities.settings.fragments.IGeneralSettingsFragment
import com.cytevia.multicam.views.activities.settings.fragments.IVideoSettingsFragment
import com.cytevia.multicam.views.activities.settings.fragments.VideoSettingsFragment
import com.cytevia.multicam.views.widgets.BottomBarMenu
import com.cytevia.multicam.views.widgets.BottomMenuListener
import kotlinx.android.synthetic.main.activity_settings.*
import javax.inject.Inject

class SettingsActivity : BaseActivity(),
    SettingsContract.View,
    BottomMenuListener,
    IGeneralSettingsFragment,
    IVideoSettingsFragment,
    CameraPreviewCallbacks {

    /**
     * Declared lateinit and filled by inject() through the Dagger component, so reading it before
     * inject() has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mPresenter: SettingsContract.Presenter

    companion object {
        private const val KEY_RUN_QR_CODE_SCANNING = "QR_CODE_SCANNING"

        @JvmStatic
        fun starter(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.putExtra(KEY_RUN_QR_CODE_SCANNING, false)
            context.startActivity(intent)
        }

        @JvmStatic
        fun starterQRCodeScanning(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.putExtra(KEY_RUN_QR_CODE_SCANNING, true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // The bottom bar reports its taps back to this activity through BottomMenuListener.
        findViewById<BottomBarMenu>(R.id.settingsBottomBarMenu).listener = this

        setViewPager(intent.extras)
    }

    private fun setViewPager(extras: Bundle?) {
        val adapter = ViewPagerAdapter(supportFragmentManager).apply {
            // Resolves to false when there are no extras or the key is missing. So starter gives
            // false and starterQRCodeScanning gives true.
            val isQrCodeScanningStarted = extras != null && extras.containsKey(KEY_RUN_QR_CODE_SCANNING)
                    && extras.getBoolean(KEY_RUN_QR_CODE_SCANNING)
            // The General tab is added first, so it is the first page shown.
            addFragment(GeneralSettingsFragment.newInstance(isQrCodeScanningStarted), getString(R.string.general))
            addFragment(VideoSettingsFragment.newInstance(), getString(R.string.video))
        }

        settingsViewPager.adapter = adapter
        // Links the tabs to the pager, so they follow the pages in the order they were added.
        settingsTabLayout.setupWithViewPager(settingsViewPager)
    }

    override fun inject() {
        DaggerSettingsComponent
            .builder()
            .applicationComponent(component)
            .build()
            .inject(this)
    }

    override fun onStart() {
        super.onStart()
        // The view is attached on each onStart, so the presenter can reach the screen again when
        // it comes back to the foreground.
        mPresenter.attachView(this)
    }

    /**
     * Closing this activity goes back to the screen that started it.
     */
    override fun onCameraPreviewClick() {
        finish()
    }

    override fun onSettingsClick() {
        // nothing
    }

    override fun onCameraReady() {
        // nothing
    }

    override fun onCameraResolutionsReady(currentResolution: Resolution, availableResolutions: Set<Resolution>) {
        // nothing
    }

    override fun onFrameReady(bytes: ByteArray, imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int) {
        // nothing
    }

    /**
     * This and the later properties query the presenter each time they are read, so fragments
     * always get the presenter's current values.
     */
    override val displayInfoSettings: DisplayInfoSettings get() = mPresenter.getDisplayInfoSettings()

    override fun onApplySettings(serverName: String, serverPort: String) {
        mPresenter.updateServerSettings(serverName, serverPort)
    }

    override val supportedResolutions: List<Resolution> get() {
        return mPresenter.getSupportedResolutions()
    }

    /**
     * The camera side is returned as a Long, taken from getCameraSide.
     */
    override val cameraSide: Long get() {
        return mPresenter.getCameraSide()
    }

    override fun setCameraSide(isChecked: Boolean) {
        mPresenter.setCameraSide(isChecked)
    }

    /**
     * The getter reads the resolution from the presenter, and the setter hands the new one
     * straight to it.
     */
    override var cameraResolution: Resolution get() {
        return mPresenter.getCameraResolution()
    }

    set(resolution) {
        mPresenter.setCameraResolution(resolution)
    }

    override val timeBeforeImpact: Int get() {
        return mPresenter.getTimeBeforeImpact()
    }

    override val timeAfterImpact: Int get() {
        return mPresenter.getTimeAfterImpact()
    }

    /**
     * The presenter holds the callback, and the same instance must be passed to
     * removeBufferSizeCallback to unregister it.
     */
    override fun registerBufferSizeCallback(callback: MultiCamBufferSizeChangedCallback) {
        mPresenter.registerMultiCamBufferSizeChangedCallback(callback)
    }

    override fun removeBufferSizeCallback(callback: MultiCamBufferSizeChangedCallback) {
        mPresenter.removeMultiCamBufferSizeChangedCallback(callback)
    }

    /**
     * Opens the scanner on top of this screen, and this activity is not finished.
     */
    override fun runQrCodeScanActivity() {
        ScanQrCodeActivity.starter(this)
    }
}
