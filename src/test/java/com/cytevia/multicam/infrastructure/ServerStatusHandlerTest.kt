/*
 * Checks how ServerStatusHandler folds server, client, recording, encoding, permission and Wi-Fi
 * inputs into one ServerStatusEnum. It also checks how the handler splits the client list into a
 * controller and the rest. Every handler() call builds a new handler and sets the SSID that its
 * X3ConnectionChecker reads.
 */
package com.cytevia.multicam.infrastructure

import android.net.wifi.WifiManager
import com.cytevia.multicam.infrastructure.ServerStatusEnum.*
import com.cytevia.multicam.server.model.MultiCamClient
import com.cytevia.multicam.server.model.MultiCamClientList
import com.cytevia.multicam.server.model.MultiCamServerStatus
import com.cytevia.multicam.utils.X3ConnectionChecker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerStatusHandlerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The last argument true marks this client as a controller; by default the state table's
     * client list holds only this one.
     */
    private val controller = MultiCamClient("2", "10.0.0.3", "Controller", true)

    private fun handler(wifi: String = "X3-0042") = ServerStatusHandler(X3ConnectionChecker(context)).also {
        shadowOf(context.getSystemService(WifiManager::class.java).connectionInfo).setSSID(wifi)
    }

    /**
     * Feeds the inputs in this fixed order and reads currentState after the last. Its default SSID
     * differs from handler()'s, and both defaults give Ready.
     */
    private fun state(permissions: Boolean = true, running: Boolean = true, clients: List<MultiCamClient> = listOf(controller),
                      wifi: String = "Strike 7", recording: Boolean = false, encoding: Boolean = false) = handler(wifi).run {
        onMultiCamServerStatus(MultiCamServerStatus(running, 1312))
        onClientListChange(MultiCamClientList(clients))
        updateRecordingStatus(recording)
        updateEncodingStatus(encoding)
        updatePermissionsStatus(permissions)
        currentState
    }

    @Test
    fun stateTable() {
        // Off wins when permissions are missing, and recording wins over encoding. A stopped
        // server, no controller among the clients, or an SSID like HomeNet gives Unknown.
        assertEquals(Off, state(permissions = false))
        assertEquals(Ready, state())
        assertEquals(Ready, state(wifi = "X3-0042"))
        assertEquals(Recording, state(recording = true))
        assertEquals(Recording, state(recording = true, encoding = true))
        assertEquals(Encoding, state(encoding = true))
        assertEquals(Unknown, state(running = false))
        assertEquals(Unknown, state(clients = listOf(MultiCamClient("1", "10.0.0.2", "Phone", false))))
        assertEquals(Unknown, state(wifi = "HomeNet"))
    }

    @Test
    fun controllerIsTakenOutOfTheClientList() {
        val handler = handler()
        var reported: Pair<ServerClient?, List<ServerClient>>? = null
        handler.listeners.add(object : ServerStatusListener {
            override fun onServerStatusChange(status: ServerStatusEnum) {}
            override fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>) {
                reported = controller to clients.toList()
            }
        })
        val other = MultiCamClient("1", "10.0.0.2", "Phone", false)
        val second = MultiCamClient("3", "10.0.0.4", "Tablet", true)
        // Only the first controller-flagged client in list order is reported as controller. The
        // later one, Tablet, stays in the list, and ServerClient carries no flag.
        handler.onClientListChange(MultiCamClientList(listOf(other, controller, second)))
        assertEquals(ServerClient("2", "10.0.0.3", "Controller") to listOf(ServerClient("1", "10.0.0.2", "Phone"),
            ServerClient("3", "10.0.0.4", "Tablet")), reported)

        // With no controller, the listener gets null and the full list.
        handler.onClientListChange(MultiCamClientList(listOf(other)))
        assertEquals(null to listOf(ServerClient("1", "10.0.0.2", "Phone")), reported)
    }
}
