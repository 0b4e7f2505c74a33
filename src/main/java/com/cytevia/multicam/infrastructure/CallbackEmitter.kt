package com.cytevia.multicam.infrastructure

import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.server.interfaces.LogCallback
import javax.inject.Inject

/**
 * Main purpose of this class is to receive messages from multiCam-server module and
 * log them into LoggerFS's radarLogger
 */
class CallbackEmitter @Inject constructor(): LogCallback {

    /**
     * Registration happens on construction, so every injected instance joins MainBus.
     */
    init {
        MainBus.bus.register(this)
    }

    /**
     * Server messages go to the radar logger under one fixed tag.
     */
    override fun onPrintLog(logMessage: String) {
        LoggerFS.radarLogger().d("MultiCamServerLog", logMessage)
    }
}
