/*
 * Stores app settings as key-value pairs in the injected SharedPreferences and exposes each one as
 * a read-write property. Each getter reads its own key. When nothing is stored, it returns a
 * default from MultiCamServerInfo, or the back side for the camera. No default is written back, so
 * only setters create entries. Setters go through the private helpers, one per value type.
 */
package com.cytevia.multicam.infrastructure.impl

import android.content.SharedPreferences
import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.MultiCamServerInfo
import javax.inject.Inject

internal class AndroidSettings @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val multiCamServerInfo: MultiCamServerInfo
) : ApplicationSettings {

    companion object {
        private const val KEY_CAMERA_SIDE = "camera_side"

        private const val KEY_DISCOVERY_NAME = "discovery_name"
        private const val KEY_DISCOVERY_PORT = "discovery_port"

        private const val KEY_VIDEO_WIDTH = "video_width"
        private const val KEY_VIDEO_HEIGHT = "video_height"
    }

    /**
     * While the key is unset, every read asks the server info for the name again.
     */
    override var discoveryName: String
        get() = getStringPref(KEY_DISCOVERY_NAME, multiCamServerInfo.getServerName())
        set(value) = setStringPref(KEY_DISCOVERY_NAME, value)


    override var discoveryPort: Int
        get() = getIntPref(KEY_DISCOVERY_PORT, multiCamServerInfo.getServerPort())
        set(value) = setIntPref(KEY_DISCOVERY_PORT, value)


    /**
     * An unset side reads as the back camera.
     */
    override var cameraSide: @CameraSideType Int
        get() = getIntPref(KEY_CAMERA_SIDE, CameraSideType.CAMERA_SIDE_BACK.toInt())
        set(value) = setIntPref(KEY_CAMERA_SIDE, value)

    override var videoWidth: Int
        get() = getIntPref(KEY_VIDEO_WIDTH, multiCamServerInfo.getDefaultVideoWidth())
        set(value) = setIntPref(KEY_VIDEO_WIDTH, value)

    override var videoHeight: Int
        get() = getIntPref(KEY_VIDEO_HEIGHT, multiCamServerInfo.getDefaultVideoHeight())
        set(value) = setIntPref(KEY_VIDEO_HEIGHT, value)

    /**
     * apply() updates memory at once and writes to disk in the background, so an immediate read
     * sees the value.
     */
    private fun setStringPref(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * getString is typed as nullable, so the elvis operator keeps the result a non-null String.
     */
    private fun getStringPref(key: String, defaultValue: String) =
        sharedPreferences.getString(key, defaultValue) ?: defaultValue

    private fun setIntPref(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * getInt throws if the key holds a non-int, so each key must keep one type.
     */
    private fun getIntPref(key: String, defaultValue: Int) = sharedPreferences.getInt(key, defaultValue)
}
