/*
 * Gives the rationale dialog a way to resume or abandon the camera permission request. It holds
 * the activity only weakly, so a pending dialog does not keep the activity in memory.
 */
package com.cytevia.multicam.views.activities.preview

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class CameraPreviewActivityShowCameraPermissionRequest(target: CameraPreviewActivity) : PermissionRequest {
    private val weakTarget = WeakReference<CameraPreviewActivity>(target)


    override fun proceed() {
        // If the activity has already been collected, there is nothing to resume and the call is
        // dropped.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onPermissionsDenied()
    }
}
