/*
 * Holds the connection details read from a scanned QR code, whose JSON keys are the short names in
 * the SerializedName annotations. The type field marks the payload as Wi-Fi or Bluetooth. Port,
 * address and name fill in defaults when read. isChecksumCorrect checks the payload against a hash
 * of the device name.
 */
package com.cytevia.multicam.views.activities.scan.model

import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.utils.MD5
import com.google.gson.annotations.SerializedName

class QrCodeConnection(
    @SerializedName("t") val type: Int = WIFI_CONNECTION_TYPE,
    @SerializedName("s") val ssid: String,
    @SerializedName("p") val password: String,
    @SerializedName("c") val checksum: String,
    devicePort: Int = 0,
    deviceAddress: String?,
    deviceName: String?
) {

    companion object {
        private const val WIFI_CONNECTION_TYPE = 1
        private const val BLUETOOTH_CONNECTION_TYPE = 2
    }

    // 0 means no port was given, so the default one is used
    @SerializedName("dP")
    var devicePort: Int = devicePort
        get() = if (field == 0) 5100 else field

    /**
     * A null address is swapped for a fixed default address each time it is read.
     */
    @SerializedName("dA")
    var deviceAddress: String? = deviceAddress
        get() = field ?: "192.168.2.1"

    // Falls back to the network name when no device name was given
    @SerializedName("dN")
    var deviceName: String? = deviceName
        get() = field ?: ssid

    fun isWiFiConnection() = type == WIFI_CONNECTION_TYPE

    fun isBluetoothConnection() = type == BLUETOOTH_CONNECTION_TYPE

    /**
     * Uses the deviceName getter, so with no name the SSID is hashed. Both sides are lowercased,
     * so a checksum written in upper case still matches.
     */
    fun isChecksumCorrect(): Boolean {
        val currentChecksum = MD5.md5sum("CyteViaConnect_${deviceName}").lowercase()

        LoggerFS.mainLogger().d("QR Code", currentChecksum)

        LoggerFS.mainLogger().d("QR Code", "Is same: $currentChecksum, (${currentChecksum == checksum.lowercase()})")

        return currentChecksum == checksum.lowercase()
    }
}
