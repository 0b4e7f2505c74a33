/*
 * Lets the host close the QR scanner after a network change or a cancel.
 */
package com.cytevia.multicam.views.activities.settings.fragments

interface QRCodeScanFragmentListener {
    fun onChangeNetworkSuccess()
    fun onCancelClick()
}
