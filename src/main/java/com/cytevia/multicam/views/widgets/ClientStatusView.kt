/*
 * Status widget that shows the name of the connected controller client, or a disconnected state,
 * and keeps that display current. On construction it injects the shared ServerStatusHandler,
 * registers itself as a listener and draws the current controller. It registers again on attach
 * and unregisters on detach. Client list changes are redrawn on the main thread, while server
 * status changes are ignored.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytevia.multicam.R
import com.cytevia.multicam.infrastructure.ServerClient
import com.cytevia.multicam.infrastructure.ServerStatusEnum
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.infrastructure.ServerStatusListener
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.widgets.di.DaggerViewsComponent
import javax.inject.Inject

class ClientStatusView : LinearLayout, ServerStatusListener {

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_controller_connection_status, this)
        // The view must be created with a BaseActivity context; any other context fails this cast
        // before injection.
        val baseActivity = context as BaseActivity
        DaggerViewsComponent.builder()
                .applicationComponent(baseActivity.component)
                .build()
                .inject(this)
        // Registration happens in the constructor as well as on attach, so the view gets updates
        // even before it is attached.
        serverStatusHandler.listeners.add(this)
        // Draws the current controller right away instead of waiting for the first change.
        updateController(serverStatusHandler.controller)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered again after a detach.
        serverStatusHandler.listeners.add(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        serverStatusHandler.listeners.remove(this)
    }

    override fun onServerStatusChange(status: ServerStatusEnum) {

    }

    /**
     * The update is posted to the main looper, so the view changes run on the UI thread whatever
     * thread delivers the callback; the clients list is not used.
     */
    override fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            updateController(controller)
        }
    }

    private fun updateController(client: ServerClient?) {
        // A null controller shows the disconnected text, color and icon. Otherwise the client's
        // name is shown in white with a link icon.
        if (client == null) {
            findViewById<TextView>(R.id.connectionControllerStatusTv).text = resources.getString(R.string.disconnected)
            findViewById<TextView>(R.id.connectionControllerStatusTv).setTextColor(ContextCompat.getColor(context, R.color.colorTextDisconnected))
            findViewById<ImageView>(R.id.connectionControllerStatusIv).setImageResource(R.drawable.ic_controller_disconnected)
        } else {
            findViewById<TextView>(R.id.connectionControllerStatusTv).text = client.name
            findViewById<TextView>(R.id.connectionControllerStatusTv).setTextColor(ContextCompat.getColor(context, R.color.colorTextWhite))
            findViewById<ImageView>(R.id.connectionControllerStatusIv).setImageResource(R.drawable.ic_link_white)
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Filled by the injection in init, which every constructor runs before the field is used.
     */
    @Inject
    lateinit var serverStatusHandler: ServerStatusHandler
}
