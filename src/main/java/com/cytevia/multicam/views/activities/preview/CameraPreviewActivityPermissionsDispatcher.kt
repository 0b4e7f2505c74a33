/*
 * Gates the camera screen behind one group of runtime permissions: camera, storage and location.
 * The check either shows the camera right away, asks for a rationale, or starts a system request.
 * The matching result handler then chooses between showing the camera, the never-ask-again message
 * and the denied fragment.
 */
@file:JvmName("CameraPreviewActivityPermissionsDispatcher")

package com.cytevia.multicam.views.activities.preview

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_SHOWCAMERA = 0

/**
 * All five permissions are checked and requested as one group. The camera is shown only if every
 * one of them is granted.
 */
internal val PERMISSION_SHOWCAMERA = arrayOf("android.permission.CAMERA",
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")





fun CameraPreviewActivity.showCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWCAMERA)) {
        showCamera()
    } else {
        // If the rationale applies, a request object is passed to the activity, and the system
        // request waits until the user proceeds.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCAMERA)) {
            showRationaleForPermissions(CameraPreviewActivityShowCameraPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA)
        }
    }
}

fun CameraPreviewActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
    REQUEST_SHOWCAMERA -> {
        // verifyPermissions fails if any single grant in the group is missing.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            showCamera()
        } else {
            // After a denial, if no rationale is offered any more, the user has chosen never to be
            // asked again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCAMERA)) {
                onPermissionsNeverAskAgain()
            } else {
                onPermissionsDenied()
            }
        }
    }
    else -> {
    }
}
