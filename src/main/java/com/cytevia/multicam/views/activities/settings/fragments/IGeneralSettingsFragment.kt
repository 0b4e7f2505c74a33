/*
 * Host contract for GeneralSettingsFragment: reading settings, applying server input and starting
 * the phone QR scan.
 */
package com.cytevia.multicam.views.activities.settings.fragments

import com.cytevia.multicam.views.activities.settings.contract.DisplayInfoSettings

interface IGeneralSettingsFragment {
    val displayInfoSettings: DisplayInfoSettings
    fun onApplySettings(serverName: String, serverPort: String)
    fun runQrCodeScanActivity()
}
