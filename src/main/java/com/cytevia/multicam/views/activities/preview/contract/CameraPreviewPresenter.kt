/*
 * Connects camera preview events to the multicam server: each frame's bytes are wrapped as a
 * numbered JPEG Frame and pushed to the server, and the stored resolutions are sent when the
 * camera becomes ready or is turned off. Recording start and finish events from the server are
 * passed on to the attached view. attachView must run first, because it sets the view and
 * registers the recording listener.
 */
package com.cytevia.multicam.views.activities.preview.contract

import com.cytevia.multicam.server.model.Frame
import com.cytevia.multicam.server.model.ImageType
import com.cytevia.multicam.utils.MultiCamServerWrapper
import com.cytevia.multicam.utils.RecordingListener
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import javax.inject.Inject

class CameraPreviewPresenter @Inject constructor
        (private val multiCamServer: MultiCamServerWrapper) : PreviewContract.Presenter, RecordingListener {

    // Incremented before each Frame is built, so the first frame gets number 1; nothing here
    // resets it.
    private var frameCounter = 0L
    private lateinit var view: PreviewContract.View
    // Both stay null until setCameraResolutions runs; cameraIsReady and turnOffCamera pass them on
    // as they are, nulls included.
    private var mCurrentResolution: Resolution? = null
    private var mAvailableResolutions: Set<Resolution>? = null

    override fun attachView(view: PreviewContract.View) {
        this.view = view
        multiCamServer.setRecordingListener(this)
    }

    override fun addFrame(bytes: ByteArray, imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int) {
            frameCounter++
            val frame = bytes.toFrame(imageWidth, imageHeight, timestamp, rotation)
            multiCamServer.addFrameToServer(frame)
    }

    private fun ByteArray.toFrame(imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int) =
        Frame(frameCounter, timestamp, size, this, imageWidth, imageHeight, ImageType.IT_Jpeg, rotation)

    override fun cameraIsReady() {
        multiCamServer.resetRingBuffer()
        multiCamServer.setCameraConfig(mCurrentResolution, mAvailableResolutions)
    }

    override fun setCameraResolutions(currentResolution: Resolution, availableResolutions: Set<Resolution>) {
        mCurrentResolution = currentResolution
        mAvailableResolutions = availableResolutions
    }

    override fun onRecordingStart() {
        view.recordingStart()
    }

    override fun onRecordingFinished() {
        view.recordingFinished()
    }

    override fun turnOffCamera() {
        multiCamServer.turnOffCameraCapturing(mCurrentResolution, mAvailableResolutions)
    }
}
