/*
 * Snapshot of server name, port text, camera side and connected clients.
 */
package com.cytevia.multicam.views.activities.settings.contract

data class DisplayInfoSettings(
    val serverName: String,
    val serverPort: String,
    val cameraSide: Int,
    val controller: Controller?,
    val otherClients: List<Client>
)
