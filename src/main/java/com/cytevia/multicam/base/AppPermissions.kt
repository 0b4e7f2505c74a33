/*
 * Lists the Android permission names the app works with: the camera permission on its own, the
 * read and write external storage pair, and all three together, with the two groups marked as
 * needing API 23.
 */
package com.cytevia.multicam.base

import android.Manifest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

internal class AppPermissions(private val activity: AppCompatActivity) {
    companion object {
        var CAMERA = Manifest.permission.CAMERA
            private set
        @RequiresApi(Build.VERSION_CODES.M)
        val READ_WRITE_EXTERNAL_STORAGE = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * ALL spreads the storage pair after CAMERA, so it holds three entries with camera first.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        val ALL = arrayOf(CAMERA, *READ_WRITE_EXTERNAL_STORAGE)
    }
}
