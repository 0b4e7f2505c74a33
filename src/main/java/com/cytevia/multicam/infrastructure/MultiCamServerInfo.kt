/*
 * Fixed server settings: a 1280x720 default video size, port 1312, and a name built from the
 * device model.
 */
package com.cytevia.multicam.infrastructure

import android.os.Build

class MultiCamServerInfo {
    fun getServerName(): String {
        // For example, model X gives "Android X".
        return "Android " + Build.MODEL
    }

    fun getDefaultVideoWidth(): Int {
        return 1280
    }

    fun getDefaultVideoHeight(): Int {
        return 720
    }

    fun getServerPort(): Int {
        return 1312
    }
}
