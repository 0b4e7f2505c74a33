/*
 * Callbacks fired by BottomBarMenu when its camera or settings item is tapped.
 */
package com.cytevia.multicam.views.widgets

interface BottomMenuListener {
    fun onCameraPreviewClick()
    fun onSettingsClick()
}
