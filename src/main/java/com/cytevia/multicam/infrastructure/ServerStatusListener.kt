/*
 * Told of server status changes and client list changes; controller may be null.
 */
package com.cytevia.multicam.infrastructure

interface ServerStatusListener {
    fun onServerStatusChange(status: ServerStatusEnum)
    fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>)
}
