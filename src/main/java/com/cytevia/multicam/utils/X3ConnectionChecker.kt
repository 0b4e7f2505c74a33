package com.cytevia.multicam.utils

import android.content.Context
import android.net.wifi.WifiManager
import javax.inject.Inject

class X3ConnectionChecker @Inject constructor(private val context: Context) {

    /**
     * Computed afresh on every read, so it reflects the network joined at that moment.
     */
    val networkName: String
        get() {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            // Android reports the SSID wrapped in double quotes, for example "\"X3-01\"", which
            // becomes X3-01 here.
            val networkName: String = info.ssid.replace("\"", "")
            // Prefer the SSID of the first saved configuration matching the current network. The
            // list is null while Wi-Fi is off.
            wifiManager.configuredNetworks?.forEach { conf ->
                if (conf.networkId == info.networkId) {
                    return conf.SSID.replace("\"", "")
                }
            }

            return networkName
        }

    fun isX3Connected(): Boolean {
        // The substring match is case-sensitive, so a name holding only "x3" does not count.
        return networkName.contains("X3") || networkName.contains("Strike")
    }
}
