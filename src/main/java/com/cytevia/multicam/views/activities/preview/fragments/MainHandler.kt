/*
 * Passes frame-available signals to the preview fragment on the thread that created this handler.
 * It holds only a weak reference, so a pending message does not keep the fragment reachable.
 */
package com.cytevia.multicam.views.activities.preview.fragments

import android.os.Handler
import android.os.Message
import com.cytevia.loggerfs.logger.LoggerFS
import java.lang.ref.WeakReference

internal class MainHandler(fragment: CameraPreviewFragment) : Handler() {
    companion object {
        internal var MSG_FRAME_AVAILABLE: Int = 1
    }

    private val mWeakFragment: WeakReference<CameraPreviewFragment>

    init {
        mWeakFragment = WeakReference(fragment)
    }

    /**
     * Messages that arrive after the fragment is gone are logged and dropped, and any code other
     * than MSG_FRAME_AVAILABLE throws.
     */
    override fun handleMessage(msg: Message) {
        val fragment = mWeakFragment.get()
        if (fragment == null) {
            LoggerFS.cameraLogger().d(
                    MainHandler::class.java.simpleName,
                    "Got message for dead activity")
            return
        }

        when (msg.what) {
            MSG_FRAME_AVAILABLE -> fragment.drawFrame()
            else -> throw RuntimeException("Unknown message " + msg.what)
        }
    }
}
