/*
 * Shows a network name or a disconnected label, with a matching icon, based on
 * X3ConnectionChecker. Setup injects the checker through the hosting BaseActivity's component. It
 * subscribes to the listener list on NetworkChangeReceiver and draws the receiver's last status.
 * The status is redrawn on every attach, and the subscription is dropped on detach. The WifiStatus
 * value only decides whether anything is drawn; the text and icon come from the checker.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytevia.multicam.R
import com.cytevia.multicam.utils.ConnectivityReceiverListener
import com.cytevia.multicam.utils.NetworkChangeReceiver
import com.cytevia.multicam.utils.WifiStatus
import com.cytevia.multicam.utils.X3ConnectionChecker
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.widgets.di.DaggerViewsComponent
import javax.inject.Inject

class WiFiStatusView : LinearLayout, ConnectivityReceiverListener {

    @Inject
    lateinit var x3ConnectionChecker: X3ConnectionChecker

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
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_wifi_status, this)
        // The context must be a BaseActivity, or this cast throws.
        val activity = getContext() as BaseActivity
        DaggerViewsComponent.builder()
                .applicationComponent(activity.component)
                .build()
                .inject(this)
        // The listener list is reached through the NetworkChangeReceiver type rather than an
        // instance, so the detach removal keeps it from still referencing this view.
        NetworkChangeReceiver.listeners.add(this)
        updateUI(NetworkChangeReceiver.lastNetworkStatus)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NetworkChangeReceiver.listeners.remove(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered again after a detach, and refreshed with the latest status.
        NetworkChangeReceiver.listeners.add(this)
        updateUI(NetworkChangeReceiver.lastNetworkStatus)
    }

    override fun onNetworkStatusUpdate(status: WifiStatus) {
        // Unlike ServerStatusView, the update is not posted to a looper; it runs on whichever
        // thread delivers the callback.
        updateUI(status)
    }

    private fun updateUI(status: WifiStatus?) {
        // A null status, such as before any network event, leaves the inflated views unchanged.
        // The status value itself is only checked against null.
        status?.let { _ ->
            if (x3ConnectionChecker.isX3Connected()) {
                findViewById<TextView>(R.id.wifiStatusTv).text = x3ConnectionChecker.networkName
                findViewById<TextView>(R.id.wifiStatusTv).setTextColor(ContextCompat.getColor(context, R.color.colorTextWhite))
                findViewById<ImageView>(R.id.wifiStatusIv).setImageResource(R.drawable.ic_wifi_white)
            } else {
                findViewById<TextView>(R.id.wifiStatusTv).text = resources.getString(R.string.disconnected)
                findViewById<TextView>(R.id.wifiStatusTv).setTextColor(ContextCompat.getColor(context, R.color.colorTextDisconnected))
                findViewById<ImageView>(R.id.wifiStatusIv).setImageResource(R.drawable.ic_wifi_gray)
            }
        }

    }
}
