/*
 * Server name and port, both held as strings.
 */
package com.cytevia.multicam.views.widgets

data class UISettings(val serverName: String, val serverPort: String)
