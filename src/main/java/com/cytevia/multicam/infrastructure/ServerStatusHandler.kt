/*
 * Combines server, NTP and client-list callbacks with the app's permission, recording and encoding
 * flags into one ServerStatusEnum. Each input handler stores its values and then calls
 * updateCurrentState, which recomputes the state and pushes it to every registered listener. A
 * client-list change also picks out the controller and sends listeners the controller together
 * with the remaining clients.
 */
package com.cytevia.multicam.infrastructure

import com.cytevia.multicam.server.handlers.listeners.ServerClientCallback
import com.cytevia.multicam.server.handlers.listeners.ServerStatusCallback
import com.cytevia.multicam.server.model.MultiCamClient
import com.cytevia.multicam.server.model.MultiCamClientList
import com.cytevia.multicam.server.model.MultiCamNtpStatus
import com.cytevia.multicam.server.model.MultiCamServerStatus
import com.cytevia.multicam.utils.X3ConnectionChecker
import javax.inject.Inject

class ServerStatusHandler @Inject constructor(private val x3ConnectionChecker: X3ConnectionChecker) : ServerStatusCallback, ServerClientCallback {
    companion object {
        private val TAG = ServerStatusHandler::class.java.simpleName
    }

    /**
     * Only updateCurrentState replaces this value. isX3Connected is read only during that
     * recompute, so a change in the X3 connection shows up only after the next update call.
     */
    var currentState: ServerStatusEnum = ServerStatusEnum.Unknown
    var clientList = ArrayList<ServerClient>()

    private var isRunning = false

    private var ntpIsConnected = false
    private var ntpIsSynced = false

    private var permissionsGranted = false
    private var recording = false
    private var encoding = false
    private var httpPort = 0
    /**
     * The first client flagged connectedAsController in the latest list, or null if no client is.
     * Ready, Recording and Encoding all require it.
     */
    var controller: ServerClient? = null
    // A set in insertion order, so a view registering again on attach is not called twice.
    var listeners = LinkedHashSet<ServerStatusListener>()

    override fun onMultiCamServerStatus(status: MultiCamServerStatus) {
        isRunning = status.isRunning
        httpPort = status.httpPort

        updateCurrentState()
    }

    override fun onNTPServerStatus(status: MultiCamNtpStatus) {
        ntpIsConnected = status.isConnected
        ntpIsSynced = status.isSynced

        updateCurrentState()
    }

    override fun onClientListChange(multiCamClientList: MultiCamClientList) {
        // Example: clients A, B (controller) and C give controller B and clientList [A, C]. With
        // no controller, no id matches null, so nothing is removed.
        val controllerFromList = multiCamClientList.clients.firstOrNull { it.connectedAsController }
        controllerFromList?.let {
            controller = buildServerClient(it)
        } ?: run {
            controller = null
        }
        clientList.clear()
        clientList.addAll(multiCamClientList.clients.map { this.buildServerClient(it) })
        // the controller is reported separately, so it is left out of the client list
        clientList.remove(clientList.firstOrNull {
            it.id == controllerFromList?.id
        })
        // Listeners receive the same clientList object each time, and the next change clears and
        // refills it. Listeners hear about the client list before the state is recomputed.
        listeners.forEach { l -> l.onClientListChange(this@ServerStatusHandler.controller, clientList) }
        updateCurrentState()
    }

    private fun buildServerClient(multiCamClient: MultiCamClient): ServerClient {
        return ServerClient(multiCamClient.id, multiCamClient.address, multiCamClient.name)
    }

    fun updatePermissionsStatus(grantedFlag: Boolean) {
        permissionsGranted = grantedFlag

        updateCurrentState()
    }

    fun updateRecordingStatus(isRecording: Boolean) {
        recording = isRecording

        updateCurrentState()
    }

    fun updateEncodingStatus(isEncoding: Boolean) {
        encoding = isEncoding

        updateCurrentState()
    }

    private fun updateCurrentState() {
        currentState = when {
            // Missing permissions override every other input.
            !permissionsGranted -> {
                ServerStatusEnum.Off
            }
            // Ready requires that neither recording nor encoding is active.
            permissionsGranted && isRunning && !recording && !encoding && controller != null && x3ConnectionChecker.isX3Connected() -> {
                ServerStatusEnum.Ready
            }
            // Branches are checked in order, so if recording and encoding are both set, the state
            // is Recording, not Encoding.
            permissionsGranted && isRunning && recording && controller != null && x3ConnectionChecker.isX3Connected() -> {
                ServerStatusEnum.Recording
            }
            permissionsGranted && isRunning && encoding && controller != null && x3ConnectionChecker.isX3Connected() -> {
                ServerStatusEnum.Encoding
            }
            else -> {
                // With permissions granted, this is reached only when the server is not running,
                // there is no controller, or X3 is not connected.
                ServerStatusEnum.Unknown
            }
        }

        // Listeners are called on every recompute, even when currentState has not changed.
        listeners.forEach { l -> l.onServerStatusChange(currentState) }
    }
}
