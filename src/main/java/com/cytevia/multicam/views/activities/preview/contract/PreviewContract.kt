/*
 * Defines the two sides of the preview screen: the presenter takes camera frames, resolutions and
 * lifecycle events, and the view gets recording start and finish notices.
 */
package com.cytevia.multicam.views.activities.preview.contract

import com.cytevia.multicam.views.activities.preview.fragments.Resolution

interface PreviewContract {

    interface Presenter {
        fun attachView(view: View)
        fun addFrame(bytes: ByteArray, imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int)
        fun cameraIsReady()
        fun setCameraResolutions(currentResolution: Resolution, availableResolutions: Set<Resolution>)
        fun turnOffCamera()
    }

    interface View {
        fun recordingStart()
        fun recordingFinished()
    }
}
