/*
 * A settings widget showing the server name, the controlling client's name and the number of
 * clients, plus a tap path that opens DebugActivity. Setup inflates the layout, injects the
 * ServerStatusHandler through the hosting BaseActivity's component, subscribes to it and wires the
 * debug tap. Client list callbacks are posted to the main looper and redraw the controller name
 * and count, while status changes are ignored. displaySettingsInfo fills the same fields from a
 * DisplayInfoSettings and also sets the server name.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.debug.DebugActivity
import com.cytevia.multicam.debug.listeners.FiveClick
import com.cytevia.multicam.debug.listeners.FiveTapListener
import com.cytevia.multicam.infrastructure.ServerClient
import com.cytevia.multicam.infrastructure.ServerStatusEnum
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.infrastructure.ServerStatusListener
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.activities.settings.contract.DisplayInfoSettings
import com.cytevia.multicam.views.widgets.di.DaggerViewsComponent
import javax.inject.Inject

class SettingsServerState : LinearLayout, ServerStatusListener {

    @Inject
    lateinit var serverStatusHandler: ServerStatusHandler

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // In the layout editor preview, setup stops after the constructor, because the cast and
        // injection below need a real BaseActivity.
        if (isInEditMode) {
            return
        }

        LayoutInflater.from(context).inflate(R.layout.view_settings_server_state, this)
        // The context must be a BaseActivity, or this cast throws.
        val activity = getContext() as BaseActivity
        DaggerViewsComponent.builder()
                .applicationComponent(activity.component)
                .build()
                .inject(this)
        serverStatusHandler.listeners.add(this)
        initDebugActivityPath()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        serverStatusHandler.listeners.add(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        serverStatusHandler.listeners.remove(this)
    }

    /**
     * This widget doesn't react to server status, only to the client list.
     */
    override fun onServerStatusChange(status: ServerStatusEnum) { }

    override fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>) {

        // Posted to the main looper so the TextViews are updated on the UI thread, whichever
        // thread calls back.
        Handler(Looper.getMainLooper()).post {
            updateClientInfo(controller, clients)
        }
    }

    /**
     * A null controller shows the no_client_connected text in place of a name. The server name
     * field is left untouched here.
     */
    private fun updateClientInfo(controller: ServerClient?, clients: List<ServerClient>) {
        if (controller != null) {
            findViewById<TextView>(R.id.serverStatusControllerNameTv).text = controller.name
        } else {
            findViewById<TextView>(R.id.serverStatusControllerNameTv).text = resources.getString(R.string.no_client_connected)
        }

        // A count of 3 is passed to the string as "3"; an empty list shows 0.
        findViewById<TextView>(R.id.serverStatusNumberOfControllers).text = resources.getString(R.string.number_of_clients, clients.size.toString())
    }

    /**
     * Unlike updateClientInfo, this also sets the server name and counts displayInfo.otherClients.
     * For example, with no controller and an empty otherClients, it shows the name, the no-client
     * text and a count of 0.
     */
    fun displaySettingsInfo(displayInfo: DisplayInfoSettings) {
        findViewById<TextView>(R.id.serverStatusNameTv).text = displayInfo.serverName
        if (displayInfo.controller != null) {
            findViewById<TextView>(R.id.serverStatusControllerNameTv).text = displayInfo.controller.name
        } else {
            findViewById<TextView>(R.id.serverStatusControllerNameTv).text = resources.getString(R.string.no_client_connected)
        }

        findViewById<TextView>(R.id.serverStatusNumberOfControllers).text = resources.getString(R.string.number_of_clients, displayInfo.otherClients.size.toString())
    }

    private fun initDebugActivityPath() {
        // DebugActivity opens from the listener's onFifthClick callback on the serverStatusPc
        // image, with 3000L also passed to FiveClick.
        findViewById<ImageView>(R.id.serverStatusPc).setOnClickListener(FiveClick(object : FiveTapListener {
            override fun onFifthClick(view: View) {
                // The context here is the hosting activity, so the Intent needs no new-task flag.
                context.startActivity(Intent(context, DebugActivity::class.java))
            }
        }, 3000L))
    }
}
