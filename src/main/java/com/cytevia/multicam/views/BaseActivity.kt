/*
 * Shared base for activities: it keeps the screen on and runs the subclass's inject() once the
 * activity is created. It also offers helpers for the fragment back stack, for permission checks
 * and for modal dialogs. The component property reads the dependency graph from the App instance
 * on first access, so it is usually used inside inject().
 */
package com.cytevia.multicam.views

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cytevia.multicam.App
import com.cytevia.multicam.R
import com.cytevia.multicam.base.AppPermissions
import com.cytevia.multicam.base.di.ApplicationComponent
import permissions.dispatcher.PermissionRequest

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Resolved lazily and cached, so it must not be read before the activity is attached to its
     * application.
     */
    val component: ApplicationComponent by lazy { getApp().appComponent }

    abstract fun inject()

    fun Activity.getApp() = application as App

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Injection runs only after the superclass has finished its own creation step.
        inject()
    }

    /**
     * Adds rather than replaces, so earlier fragments in the container stay in place; each call
     * makes one back-stack entry.
     */
    protected fun insertFragment(fragment: Fragment, container: Int) {
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .add(container, fragment)
            .commit()
    }

    protected fun removeFragments() {
        // The count is read once when the loop starts, and each synchronous pop removes one entry;
        // for example, 3 entries give 3 pops.
        for (i in 0 until supportFragmentManager.backStackEntryCount) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    protected fun hasCameraPermissions(): Boolean = checkSinglePermission(AppPermissions.CAMERA)

    /**
     * True only when both storage permission entries are granted, so the array must hold at least
     * two entries.
     */
    protected fun hasStoragePermissions(): Boolean =
        checkSinglePermission(AppPermissions.READ_WRITE_EXTERNAL_STORAGE[0]) &&
                checkSinglePermission(AppPermissions.READ_WRITE_EXTERNAL_STORAGE[1])

    private fun checkSinglePermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    protected fun showRationaleDialog(message: String, request: PermissionRequest) {
        // Since the dialog cannot be cancelled, it closes only through a button, which resolves
        // the request with proceed or cancel.
        AlertDialog.Builder(this)
            .setPositiveButton(R.string.button_allow) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.button_deny) { _, _ -> request.cancel() }
            .setCancelable(false)
            .setMessage(message)
            .show()
    }

    protected fun showInformation(message: String) {
        AlertDialog.Builder(this)
            .setPositiveButton(R.string.button_ok) { _, _ -> }
            .setCancelable(false)
            .setMessage(message)
            .show()
    }

    /**
     * Same non-cancelable dialog as showInformation, except that the given listener handles the OK
     * click.
     */
    protected fun showInformationWithOkListener(message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setPositiveButton(R.string.button_ok, listener)
            .setCancelable(false)
            .setMessage(message)
            .show()
    }
}
