/*
 * Shows the camera connection and advanced time settings and reads and writes them through the
 * host activity, which must implement IVideoSettingsFragment. onAttach stores the host as the
 * listener and throws if it does not implement that interface. onStart fills the views from it,
 * and only between onResume and onPause is the fragment registered on MainBus and as the buffer
 * size callback. Buffer size changes are posted to the main looper before the time text is
 * updated. The two save methods only forward values to the host.
 */
package com.cytevia.multicam.views.activities.settings.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cytevia.multicam.R
import com.cytevia.multicam.infrastructure.MainBus
import com.cytevia.multicam.server.interfaces.MultiCamBufferSizeChangedCallback
import com.cytevia.multicam.server.model.BufferSize
import com.cytevia.multicam.views.BaseFragment
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import com.cytevia.multicam.views.widgets.AdvancedSettingsView
import com.cytevia.multicam.views.widgets.CameraConnectionView

class VideoSettingsFragment : BaseFragment(), MultiCamBufferSizeChangedCallback {

    companion object {
        /**
         * The arguments bundle is empty; it is attached so that arguments is never null.
         */
        fun newInstance(): Fragment {
            val fragment = VideoSettingsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set only in onAttach, so any lifecycle method that runs after attach can use it.
     */
    private lateinit var settingsListener: IVideoSettingsFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IVideoSettingsFragment) {
            settingsListener = context
        } else {
            throw RuntimeException("Activity must implement IVideoSettingsFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_settings, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Registration here is undone in onPause, so the fragment gets events and buffer updates
        // only while resumed.
        MainBus.bus.register(this)
        settingsListener.registerBufferSizeCallback(this)
    }

    override fun onPause() {
        super.onPause()
        MainBus.bus.unregister(this)
        settingsListener.removeBufferSizeCallback(this)
    }

    override fun onStart() {
        super.onStart()
        // The view already exists by onStart, so the non-null assertions in updateUi hold at this
        // point.
        updateUi()
    }

    override fun onBufferedSizeChange(bufferSize: BufferSize) {
        // Posting to the main looper puts the view update on the UI thread, whatever thread
        // delivers the callback.
        Handler(Looper.getMainLooper()).post {
            // preTime and postTime are truncated to whole numbers by toInt. A view destroyed
            // before this runs gets nothing.
            view?.findViewById<AdvancedSettingsView>(R.id.video_settings_advanced_settings)?.updateTimeText(bufferSize.preTime.toInt(), bufferSize.postTime.toInt())
        }
    }

    private fun updateUi() {
        // The same view is looked up three times; each call sets the fragment, then resolutions
        // with the current one, then the camera side.
        view!!.findViewById<CameraConnectionView>(R.id.video_settings_camera_connection).setFragment(this@VideoSettingsFragment)
        view!!.findViewById<CameraConnectionView>(R.id.video_settings_camera_connection).loadResolutions(settingsListener.supportedResolutions, settingsListener.cameraResolution)
        view!!.findViewById<CameraConnectionView>(R.id.video_settings_camera_connection).loadSettings(settingsListener.cameraSide)
        // Starts the time text from the host's stored before and after impact times, which later
        // buffer size callbacks replace.
        view!!.findViewById<AdvancedSettingsView>(R.id.video_settings_advanced_settings)
                .updateTimeText(settingsListener.timeBeforeImpact, settingsListener.timeAfterImpact)
    }

    /**
     * Stores nothing locally; the next updateUi reads the side back from the host.
     */
    fun saveCameraSide(isChecked: Boolean) {
        settingsListener.setCameraSide(isChecked)
    }

    /**
     * Assigns the host's property directly, the same one updateUi passes as the current
     * resolution.
     */
    fun saveCameraResolution(resolution: Resolution) {
        settingsListener.cameraResolution = resolution
    }
}
