/*
 * Gates insertion of the QR scanner behind camera and location permissions. The check inserts it
 * directly when all are held, shows the activity's rationale when the system says one is due, and
 * otherwise requests them. The result handler inserts the scanner only when every result is
 * granted. On denial it tells a permanent refusal from an ordinary one by asking again whether a
 * rationale should be shown.
 */
@file:JvmName("ScanNotConnectedX3ActivityPermissionsDispatcher")

package com.cytevia.multicam.views.activities.scan

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_INSERTQRSCANFRAGMENT = 1

internal val PERMISSION_INSERTQRSCANFRAGMENT = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

fun ScanNotConnectedX3Activity.insertQrScanFragmentWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *PERMISSION_INSERTQRSCANFRAGMENT) -> insertQrScanFragment()
        PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_INSERTQRSCANFRAGMENT) -> showRationalForCamera(ScanNotConnectedX3ActivityInsertQrScanFragmentPermissionRequest(this))
        else -> ActivityCompat.requestPermissions(this, PERMISSION_INSERTQRSCANFRAGMENT, REQUEST_INSERTQRSCANFRAGMENT)
    }
}

fun ScanNotConnectedX3Activity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_INSERTQRSCANFRAGMENT -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                insertQrScanFragment()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_INSERTQRSCANFRAGMENT)) {
                    onNeverAskCamera()
                } else {
                    cameraPermissionDenied()
                }
            }
        }
    }
}
