/*
 * Backs the settings screen by reading and writing ApplicationSettings, reading connection state
 * from ServerStatusHandler and passing server control and buffer queries to MultiCamServerWrapper.
 * Each getDisplayInfoSettings call builds its data fresh from stored settings plus the handler's
 * current controller and client list. updateServerSettings stores the name and port and then
 * restarts the server, while saveFromUI only stores them. The attached view is kept but no method
 * here reads it.
 */
package com.cytevia.multicam.views.activities.settings.contract

import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.ServerClient
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.server.interfaces.MultiCamBufferSizeChangedCallback
import com.cytevia.multicam.utils.MultiCamServerWrapper
import com.cytevia.multicam.views.activities.preview.fragments.Resolution
import javax.inject.Inject

class SettingsPresenter @Inject constructor(
    private val applicationSettings: ApplicationSettings,
    private val serverStatusHandler: ServerStatusHandler,
    private val server: MultiCamServerWrapper
) : SettingsContract.Presenter {
    override fun attachView(view: SettingsContract.View) {
        mView = view
    }

    private lateinit var mView: SettingsContract.View

    override fun saveFromUI(port: String, displayName: String) {
        // Integer.parseInt throws NumberFormatException for empty or non-numeric text; the port is
        // written first, so a bad port leaves the stored name unchanged.
        applicationSettings.discoveryPort = Integer.parseInt(port)
        applicationSettings.discoveryName = displayName
    }

    override fun setCameraSide(isOn: Boolean) {
        // True selects the back camera; any false value goes to the front camera, because the else
        // branch's !isOn check always holds there.
        if (isOn) {
            applicationSettings.cameraSide = CameraSideType.CAMERA_SIDE_BACK.toInt()
        } else if (!isOn) {
            applicationSettings.cameraSide = CameraSideType.CAMERA_SIDE_FRONT.toInt()
        }
    }

    override fun getDisplayInfoSettings() =
        DisplayInfoSettings(
            applicationSettings.discoveryName,
            applicationSettings.discoveryPort.toString(),
            applicationSettings.cameraSide,
            getController(),
            getOtherClients()
        )

    private fun getController(): Controller? {
        // Null when the handler has no controller, so no controller is shown.
        return serverStatusHandler.controller?.let {
            toController(it)
        }
    }

    private fun toController(serverController: ServerClient): Controller {
        return Controller(serverController.id, serverController.address, serverController.name)
    }

    /**
     * The clients other than the controller, as the server last reported them.
     */
    private fun getOtherClients(): List<Client> {
        return serverStatusHandler.clientList.map { Client(it.id, it.address, it.name) }
    }

    override fun updateServerSettings(serverName: String, serverPort: String) {
        applicationSettings.discoveryName = serverName
        // Parsing runs before the restart, so a non-numeric port throws with the new name already
        // stored and the server left running.
        applicationSettings.discoveryPort = Integer.parseInt(serverPort)
        // The server is stopped and started again only after both values are stored.
        server.stopServer()
        server.startServer()
    }

    /**
     * A null list gives an empty result; only 1280x720 and 1680x720 pass, so 1920x1080 or 1280x960
     * are dropped.
     */
    override fun getSupportedResolutions() = server.availableResolutions.orEmpty().filter {
        it.height == 720 && (it.width == 1280 || it.width == 1680)
    }.toMutableList()

    override fun getCameraSide() = applicationSettings.cameraSide.toLong()

    override fun getCameraResolution() =
        Resolution(
            applicationSettings.videoWidth,
            applicationSettings.videoHeight,
            0
        )

    override fun setCameraResolution(resolution: Resolution) {
        applicationSettings.videoHeight = resolution.height
        applicationSettings.videoWidth = resolution.width
    }

    override fun getTimeAfterImpact(): Int {
        return server.getBufferPostTime().toInt()
    }

    override fun getTimeBeforeImpact(): Int {
        return server.getBufferPreTime().toInt()
    }

    override fun registerMultiCamBufferSizeChangedCallback(callback: MultiCamBufferSizeChangedCallback) {
        server.registerMultiCamBufferSizeChangedCallback(callback)
    }

    override fun removeMultiCamBufferSizeChangedCallback(callback: MultiCamBufferSizeChangedCallback) {
        server.removeMultiCamBufferSizeChangedCallback(callback)
    }
}
