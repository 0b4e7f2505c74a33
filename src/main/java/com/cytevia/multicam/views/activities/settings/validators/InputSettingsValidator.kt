/*
 * Contract for checking a server name and port given as raw text.
 */
package com.cytevia.multicam.views.activities.settings.validators

interface InputSettingsValidator {
    fun validateInputSettings(serverName: String, serverPort: String)
}
