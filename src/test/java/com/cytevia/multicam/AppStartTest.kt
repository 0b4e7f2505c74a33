/*
 * Starts the App under Robolectric, checks that its multiCamServer has a positive buffer pre-time,
 * and checks that a set-up SplashActivity shows the version text in appVersion.
 */
package com.cytevia.multicam

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.cytevia.multicam.views.activities.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndSplashShowsVersion() {
        val app = RuntimeEnvironment.getApplication() as App
        assertTrue(app.multiCamServer.getBufferPreTime() > 0)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // This is an exact text match, so any change to the shown version breaks the test.
        assertEquals("version 1.0.19", splash.findViewById<TextView>(R.id.appVersion).text.toString())
    }
}
