/*
 * Defines the link between the settings screen and its presenter. The view side declares no
 * members. The presenter side reads and writes the stored discovery name, port, camera side and
 * resolution. It also lists supported resolutions, reads the buffer times before and after impact,
 * and adds or removes buffer-size change callbacks.
 */
package com.cytevia.multicam.views.activities.settings.contract

import com.cytevia.multicam.server.interfaces.MultiCamBufferSizeChangedCallback
import com.cytevia.multicam.views.activities.preview.fragments.Resolution

interface SettingsContract {
    interface View {

    }

    interface Presenter {
        fun attachView(view: View)
        /**
         * The port arrives as text; the shown presenter parses it with Integer.parseInt, so
         * non-numeric input throws.
         */
        fun saveFromUI(port: String, displayName: String)
        fun setCameraSide(isOn: Boolean)
        fun getDisplayInfoSettings(): DisplayInfoSettings
        fun updateServerSettings(serverName: String, serverPort: String)
        fun getSupportedResolutions(): List<Resolution>
        /**
         * Returns the camera side as a Long.
         */
        fun getCameraSide(): Long
        fun getCameraResolution(): Resolution
        fun setCameraResolution(resolution: Resolution)
        fun getTimeAfterImpact(): Int
        fun getTimeBeforeImpact(): Int
        fun registerMultiCamBufferSizeChangedCallback(
            callback: MultiCamBufferSizeChangedCallback
        )

        fun removeMultiCamBufferSizeChangedCallback(
            callback: MultiCamBufferSizeChangedCallback
        )
    }
}
