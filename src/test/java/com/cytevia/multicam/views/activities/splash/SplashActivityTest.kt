/*
 * Robolectric tests of SplashActivity's timed hand-off, with the main looper clock advanced by
 * hand. Nothing is started at 1900 ms, and by 2000 ms the splash has finished after starting the
 * preview (for the radar SSID) or the scan screen (otherwise). A recreation partway through the
 * delay must still lead to exactly one start.
 */
package com.cytevia.multicam.views.activities.splash

import android.os.Looper.getMainLooper
import com.cytevia.multicam.host.Phone
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity
import com.cytevia.multicam.views.activities.scan.ScanNotConnectedX3Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun screenAfterSplash(ssid: String): String? {
        Phone.setUp(ssid)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 1900 ms then 100 ms brackets the two-second delay: nothing may start before it, and the
        // next screen must start and the splash finish by it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun onTheRadarsWifiSplashOpensPreviewAfterTwoSeconds() {
        assertEquals(CameraPreviewActivity::class.java.name, screenAfterSplash("X3-Radar"))
    }

    @Test
    fun splashRecreatedDuringTheDelayOpensPreviewOnceAndFinishes() {
        Phone.setUp("X3-Radar")
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Recreated after 1000 ms. The further 2000 ms covers the delay whether it restarts or
        // carries on, and the second nextStartedActivity check shows that only one preview was
        // started.
        val splash = controller.recreate().get()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(splash.isFinishing)
        assertEquals(CameraPreviewActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun onAnotherWifiSplashOpensScanScreen() {
        // An SSID other than X3-Radar leads to the scan screen.
        assertEquals(ScanNotConnectedX3Activity::class.java.name, screenAfterSplash("x3-home"))
    }
}
