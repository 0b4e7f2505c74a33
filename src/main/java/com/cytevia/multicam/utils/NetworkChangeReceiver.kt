/*
 * Turns each broadcast it receives into a WifiStatus, a connected flag plus either the network
 * SSID or the localised "disconnected" text, and sends it to every listener in the shared
 * companion set. lastNetworkStatus keeps the newest value so code can read it between broadcasts,
 * and it stays null until the first broadcast arrives.
 */
package com.cytevia.multicam.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import com.cytevia.multicam.R

class NetworkChangeReceiver : BroadcastReceiver() {
    companion object {
        // A set in insertion order, so a view registering again on attach is not called twice.
        val listeners = mutableSetOf<ConnectivityReceiverListener>()
        var lastNetworkStatus: WifiStatus? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        lastNetworkStatus = getUpdatedStatus(context)
        // The status was assigned on the line above, so the non-null assertion holds here.
        listeners.forEach { it.onNetworkStatusUpdate(lastNetworkStatus!!) }
    }

    private fun getUpdatedStatus(context: Context): WifiStatus {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        // No active network counts as not connected.
        val isConnected = networkInfo?.isConnected ?: false
        if (!isConnected) return WifiStatus(false, context.getString(R.string.disconnected))

        val wifiManager = context.applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager

        val connectionInfo = wifiManager.connectionInfo
        // WifiManager reports an SSID in quotation marks when it is UTF-8, so the quotes are
        // stripped; for example, "\"Office\"" becomes Office.
        val ssid =
            if (connectionInfo?.ssid == null) context.getString(R.string.disconnected) else connectionInfo.ssid.replace(
                "\"",
                ""
            )

        // isConnected is always true at this point, because the not-connected case returned
        // earlier.
        return WifiStatus(isConnected, ssid)
    }
}
