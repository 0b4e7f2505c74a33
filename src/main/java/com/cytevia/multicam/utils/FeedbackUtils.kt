/*
 * Builds the device description text attached to a feedback report and the configuration that the
 * feedback library is given for this app.
 */
package com.cytevia.multicam.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.example.feedback.FeedbackFactory
import com.example.feedback.model.BusinessAppName

fun Context.getHardwareInformation(): String {
    val memoryInfo = ActivityManager.MemoryInfo()
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
    val metrics = resources.displayMetrics
    // totalMem is in bytes, so dividing by 1024 * 1024 gives whole MB: 3,221,225,472 bytes gives
    // 3072 MB.
    return FileUtils.getDeviceInfo() +
            "\nScreen: ${metrics.widthPixels}x${metrics.heightPixels} (${metrics.densityDpi} dpi)" +
            "\nMemory: ${memoryInfo.totalMem / (1024 * 1024)} MB"
}

/**
 * The app has no player account, so the player id is 0 and only the email identifies the sender.
 */
fun prepareFeedbackConfiguration(email: String): FeedbackFactory.FeedbackConfiguration =
    FeedbackFactory.FeedbackConfiguration(
        BusinessAppName.MultiCam,
        "1.0.19",
        FeedbackFactory.Environment.Production,
        Build.VERSION.RELEASE,
        0,
        email
    )
