/*
 * Shared base for fragments: it gives nullable access to the app's dependency graph through the
 * host activity and a guarded helper for simple alert dialogs.
 */
package com.cytevia.multicam.views

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.cytevia.multicam.App
import com.cytevia.multicam.R
import com.cytevia.multicam.base.di.ApplicationComponent

abstract class BaseFragment : Fragment() {

    /**
     * Null if no activity is attached at first access; lazy caches the value, so it then stays
     * null.
     */
    val component: ApplicationComponent? by lazy { (activity?.getApp())?.appComponent }

    fun Activity.getApp() = application as App

    fun displayDialog(
        title: String,
        message: String,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        // Shows nothing while detached, since building the dialog needs the activity and
        // resources.
        if (activity != null && isAdded) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(resources.getString(R.string.ok), null)
                .setOnDismissListener(dismissListener)
                .create()
                .show()
        }
    }
}
