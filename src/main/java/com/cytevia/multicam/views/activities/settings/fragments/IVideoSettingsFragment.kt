/*
 * Declares what a video settings screen reads from and writes to its host: timing values around an
 * impact, camera side and resolution state, and hooks for buffer-size change callbacks.
 */
package com.cytevia.multicam.views.activities.settings.fragments

import com.cytevia.multicam.server.interfaces.MultiCamBufferSizeChangedCallback
import com.cytevia.multicam.views.activities.preview.fragments.Resolution

interface IVideoSettingsFragment {
    val timeBeforeImpact : Int
    val timeAfterImpact : Int
    val cameraSide: Long
    val supportedResolutions: List<Resolution>
    var cameraResolution: Resolution
    /**
     * Takes a Boolean switch state, while the matching property is read back as a Long.
     */
    fun setCameraSide(isChecked : Boolean)
    fun removeBufferSizeCallback(callback: MultiCamBufferSizeChangedCallback)
    fun registerBufferSizeCallback(callback: MultiCamBufferSizeChangedCallback)
}
