/*
 * Shows a panel of connection hints: a notice when the device is off the X3 network, a notice when
 * no controller client is connected, a mobile-data warning, and a line with the discovery name to
 * look for in the host app. Its services come from the Dagger component of the hosting
 * BaseActivity. It registers with ServerStatusHandler so that status and client-list callbacks
 * redraw it on the main looper. Both redraw paths hide the two notices, show at most one of them,
 * and end by rewriting the discovery-name text.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.ServerClient
import com.cytevia.multicam.infrastructure.ServerStatusEnum
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.infrastructure.ServerStatusListener
import com.cytevia.multicam.utils.MobileDataTransmissionChecker
import com.cytevia.multicam.utils.X3ConnectionChecker
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.widgets.di.DaggerViewsComponent
import javax.inject.Inject

class InformationPreviewView : LinearLayout, ServerStatusListener {

    @Inject
    lateinit var serverStatusHandler: ServerStatusHandler
    @Inject
    lateinit var applicationSettings: ApplicationSettings
    @Inject
    lateinit var x3ConnectionChecker: X3ConnectionChecker
    @Inject
    lateinit var mobileDataTransmissionChecker: MobileDataTransmissionChecker

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(context)
    }
    /**
     * Unlike the two-argument form, this one accepts null attrs. Every constructor ends in init,
     * so inflation and injection happen whichever constructor the inflater picks.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        init(context)
    }

    private fun init(context: Context){
        LayoutInflater.from(context).inflate(R.layout.view_information_preview, this)
        // Because of the cast, this view works only inside a BaseActivity. Injection has to come
        // before the lines below, which read the lateinit fields.
        DaggerViewsComponent.builder().applicationComponent((getContext() as BaseActivity).component).build().inject(this)
        // Added at construction and again on each attach; onDetachedFromWindow removes it.
        serverStatusHandler.listeners.add(this)
        refreshStatus()
        displayControllerInfo(serverStatusHandler.controller)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        serverStatusHandler.listeners.add(this)
        displayControllerInfo(serverStatusHandler.controller)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        serverStatusHandler.listeners.remove(this)
    }

    override fun onServerStatusChange(status: ServerStatusEnum) {
        // The status value is unused because refreshStatus reads the X3 checker again. Posting to
        // the main looper keeps view changes on the UI thread, whatever thread reports the change.
        Handler(Looper.getMainLooper()).post {
            refreshStatus()
        }
    }

    override fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>) {
        Handler(Looper.getMainLooper()).post {
            // Only the controller is used here; the client list is not read.
            displayControllerInfo(controller)
        }
    }

    private fun refreshStatus(){
        hideAllInformations()
        if(! x3ConnectionChecker.isX3Connected()) {
            findViewById<View>(R.id.informationPreviewNoX3Network).visibility = VISIBLE
        } else {
            displayControllerInfo(serverStatusHandler.controller)
        }
        refreshServerNameInfo()
    }

    private fun displayControllerInfo(controller: ServerClient?) {
        // Off the X3 network the no-X3 notice is the hint shown, whichever of this or
        // refreshStatus runs last.
        hideAllInformations()
        if(! x3ConnectionChecker.isX3Connected()) {
            findViewById<View>(R.id.informationPreviewNoX3Network).visibility = VISIBLE
        } else if(controller == null) {
            findViewById<View>(R.id.informationPreviewNoClient).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.informationPreviewNoClient).visibility = GONE
        }

        // The mobile-data warning is set apart from the X3 and controller branch, so it can show
        // alongside either notice.
        if(this.mobileDataTransmissionChecker.isMobileDataTurnedOn()) {
            findViewById<View>(R.id.informationPreviewMobileDataOn).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.informationPreviewMobileDataOn).visibility = GONE
        }
        refreshServerNameInfo()
    }

    private fun refreshServerNameInfo() {
        val serverNameInfoTv = this.findViewById<TextView>(R.id.noClientConnectedInfoTv)
        val serverNameInfoText = context.getString(R.string.find_your_multicam_device_through_the_host_app_in_order_to_connect)
        // The resource string serves as a format pattern with the discovery name as its argument.
        // If the pattern holds a %s and the name is Cam1, Cam1 takes that spot.
        serverNameInfoTv.text = String.format(serverNameInfoText, applicationSettings.discoveryName)
    }

    /**
     * Only the two notices are reset; the mobile-data warning is left to displayControllerInfo.
     */
    private fun hideAllInformations(){
        // list each information ui element
        findViewById<View>(R.id.informationPreviewNoX3Network).visibility = GONE
        findViewById<View>(R.id.informationPreviewNoClient).visibility = GONE
    }
}
