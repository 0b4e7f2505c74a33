package com.cytevia.multicam.views.activities.settings.validators

class UISettingsValidator : InputSettingsValidator {
    override fun validateInputSettings(serverName: String, serverPort: String) {

        // Both bounds are inclusive: "abc" (3 chars) and a 50-char name pass, while "ab" and a
        // 51-char name throw.
        if (serverName.length < MIN_SERVER_LENGTH || serverName.length > MAX_SERVER_LENGTH) {
            throw ValidationException("Server name length can be between 3 and 50 chars.")
        }
        // The port is parsed as text. A non-numeric or empty value counts as out of range and
        // throws ValidationException too. In range, "0" and "65535" pass and "65536" throws.
        val port = serverPort.toIntOrNull() ?: -1
        if (port < MIN_SERVER_PORT || port > MAX_SERVER_PORT) {
            throw ValidationException("Server port can be between 0 and 65535")
        }
    }

    companion object {
        /**
         * These limits must match the numbers written in the exception messages above.
         */
        private const val MIN_SERVER_LENGTH = 3
        private const val MAX_SERVER_LENGTH = 50
        private const val MIN_SERVER_PORT = 0
        private const val MAX_SERVER_PORT = 65535
    }
}
