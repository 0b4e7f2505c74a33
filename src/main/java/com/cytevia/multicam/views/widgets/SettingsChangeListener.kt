/*
 * Callback that reports whether the server settings were changed.
 */
package com.cytevia.multicam.views.widgets

interface SettingsChangeListener {
    fun onServerSettingsChange(changed: Boolean)
}
