/*
 * Pairs whether the device is online with its network name.
 */
package com.cytevia.multicam.utils

data class WifiStatus(
    val online: Boolean,
    val networkName: String
)
