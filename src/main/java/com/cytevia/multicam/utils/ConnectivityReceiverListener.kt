/*
 * Callback contract for receiving network WifiStatus updates.
 */
package com.cytevia.multicam.utils

interface ConnectivityReceiverListener {
    fun onNetworkStatusUpdate(status: WifiStatus)
}
