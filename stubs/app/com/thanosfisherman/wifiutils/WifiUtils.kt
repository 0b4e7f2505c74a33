// A small replacement for the com.thanosfisherman.wifiutils library, which no registry serves: only
// the calls QRCodeScanFragment makes (withContext, scanWifi, start), scanning through WifiManager.
package com.thanosfisherman.wifiutils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

class WifiUtils private constructor(private val context: Context) {

    private var scanResultsListener: (List<ScanResult>) -> Unit = {}

    fun scanWifi(listener: (List<ScanResult>) -> Unit): WifiUtils {
        scanResultsListener = listener
        return this
    }

    /**
     * Starts a scan and hands the results to the listener once, when the system announces them. A
     * scan the system refuses hands on the results it already has.
     */
    fun start() {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                context.unregisterReceiver(this)
                scanResultsListener(wifiManager.scanResults ?: emptyList())
            }
        }
        context.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        if (!wifiManager.startScan()) {
            context.unregisterReceiver(receiver)
            scanResultsListener(wifiManager.scanResults ?: emptyList())
        }
    }

    companion object {
        @JvmStatic
        fun withContext(context: Context): WifiUtils = WifiUtils(context)
    }
}
