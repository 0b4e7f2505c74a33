/*
 * Turns system callbacks into one background or foreground signal for a listener. A
 * TRIM_MEMORY_UI_HIDDEN trim marks the app as in the background, and the next activity resume
 * marks it as in the foreground. All other callbacks do nothing.
 */
package com.cytevia.multicam

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle

import com.cytevia.loggerfs.logger.LoggerFS

class ApplicationLifecycleHandler(private val listener: LifecycleObserver) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Starts false, so a resume before any UI-hidden trim reports nothing.
     */
    private var isInBackground: Boolean = false
    private val TAG = ApplicationLifecycleHandler::class.java.simpleName

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Only a change out of the background is reported, so ordinary resumes between activities
        // do not notify.
        if (isInBackground) {
            isInBackground = false
            LoggerFS.mainLogger().e(TAG, "onActivityResumed, $isInBackground")
            listener.applicationStateChange(isInBackground)
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onTrimMemory(level: Int) {
        //which is used by both phones and tablets,
        //and called when the UI of the application is
        //no longer visible to the user.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isInBackground = true
            LoggerFS.mainLogger().e(TAG, "onTrimMemory, $isInBackground")
            listener.applicationStateChange(isInBackground)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    override fun onLowMemory() {

    }
}
