/*
 * Wraps the activity in a weak reference so that a pending rationale dialog does not keep it
 * alive. proceed asks the system for the scanner's permissions and cancel reports a denial, and
 * both do nothing if the activity is gone.
 */
package com.cytevia.multicam.views.activities.scan

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ScanNotConnectedX3ActivityInsertQrScanFragmentPermissionRequest(target: ScanNotConnectedX3Activity) : PermissionRequest {
  private val weakTarget: WeakReference<ScanNotConnectedX3Activity> =
      WeakReference<ScanNotConnectedX3Activity>(target)

  override fun proceed() {
      val target = weakTarget.get() ?: return
      ActivityCompat.requestPermissions(target, PERMISSION_INSERTQRSCANFRAGMENT, REQUEST_INSERTQRSCANFRAGMENT)
  }

  override fun cancel() {
      val target = weakTarget.get() ?: return
      target.cameraPermissionDenied()
  }
}
