/*
 * Tracks whether Wi-Fi is switched on and tells a list of listeners each time the state changes.
 * register() subscribes this receiver to WIFI_STATE_CHANGED_ACTION on the injected context, and
 * unregister() removes it. Each broadcast re-reads the state from WifiManager, stores it in
 * isWifiEnabled and passes it to every listener in order of adding. The value stays false until
 * the first broadcast, and it is always false when no WifiManager was injected.
 */
package com.cytevia.multicam.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager

import com.cytevia.loggerfs.logger.LoggerFS

import javax.inject.Inject

class WifiEnabledReceiver @Inject constructor(
    private val context: Context,
    private val wifiManager: WifiManager?,
) : BroadcastReceiver() {
    private val TAG = WifiEnabledReceiver::class.java.simpleName
    private val listeners = mutableListOf<WifiEnabledListener>()
    var isWifiEnabled = false
        private set

    override fun onReceive(context: Context, intent: Intent) {
        // The state comes from the manager, not from the intent extras, so the value is the one
        // current when the broadcast is handled.
        isWifiEnabled = wifiManager?.isWifiEnabled ?: false
        listeners.forEach {
            it.onWifiEnabledChanged(isWifiEnabled)
        }
    }

    /**
     * The contains check keeps a listener from being added twice, so it is called only once per
     * change.
     */
    fun addListener(listener: WifiEnabledListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: WifiEnabledListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    interface WifiEnabledListener {
        fun onWifiEnabledChanged(isEnabled: Boolean)
    }

    /**
     * Registration failures are logged and swallowed, so a caller cannot tell whether the receiver
     * is listening.
     */
    fun register() {
        try {
            context.registerReceiver(
                this, IntentFilter().apply {
                    addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                })
        } catch (e: Exception) {
            LoggerFS.mainLogger().exception(TAG, e)
        }
    }

    /**
     * Android throws IllegalArgumentException when the receiver is not registered; that case is
     * logged and ignored here.
     */
    fun unregister() {
        try {
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            LoggerFS.mainLogger().exception(TAG, e)
        }
    }
}
