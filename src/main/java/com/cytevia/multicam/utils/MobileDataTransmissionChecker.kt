/*
 * Reports whether any mobile-type network known to the connectivity service is currently
 * connected.
 */
package com.cytevia.multicam.utils

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

class MobileDataTransmissionChecker @Inject constructor(private val context: Context) {

    fun isMobileDataTurnedOn(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Networks without info are skipped; the fold ORs isConnected, giving false when no mobile
        // network exists or none is connected.
        return connectivityManager.allNetworks
            .mapNotNull { connectivityManager.getNetworkInfo(it) }
            .filter { it.type == ConnectivityManager.TYPE_MOBILE }
            .fold(false) { prev, curr -> prev or curr.isConnected }
    }

}
