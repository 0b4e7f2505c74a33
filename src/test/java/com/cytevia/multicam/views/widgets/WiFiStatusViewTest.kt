/*
 * Checks that the preview's wifi status text follows network changes once the main looper runs:
 * the SSID at start, the new SSID after switching networks, and disconnected once wifi is off.
 */
package com.cytevia.multicam.views.widgets

import android.os.Looper.getMainLooper
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.host.Phone
import com.cytevia.multicam.host.PhoneWifi
import com.cytevia.multicam.views.activities.preview.CameraPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WiFiStatusViewTest {

    @Test
    fun networkChangesReachTheWifiStatusView() {
        Phone.setUp("X3-Radar")
        val wifiStatus = Robolectric.buildActivity(CameraPreviewActivity::class.java).setup().get()
            .findViewById<TextView>(R.id.wifiStatusTv)
        shadowOf(getMainLooper()).idle()
        assertEquals("X3-Radar", wifiStatus.text.toString())

        PhoneWifi.connectTo("Strike-7")
        shadowOf(getMainLooper()).idle()
        assertEquals("Strike-7", wifiStatus.text.toString())

        PhoneWifi.setEnabled(false)
        shadowOf(getMainLooper()).idle()
        assertEquals("disconnected", wifiStatus.text.toString())
    }
}
