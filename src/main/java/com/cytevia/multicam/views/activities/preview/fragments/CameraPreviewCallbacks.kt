/*
 * Events a camera preview reports: frame bytes with dimensions, timestamp and rotation, the
 * current and available resolutions, and readiness.
 */
package com.cytevia.multicam.views.activities.preview.fragments

interface CameraPreviewCallbacks {
    fun onFrameReady(bytes: ByteArray, imageWidth: Int, imageHeight: Int, timestamp: Long, rotation: Int)
    fun onCameraResolutionsReady(currentResolution: Resolution, availableResolutions: Set<Resolution>)
    fun onCameraReady()
}
