/*
 * Shows the server's state as a text label and an icon. Every constructor runs init, which
 * inflates the layout, injects the ServerStatusHandler through the Dagger component of the hosting
 * BaseActivity, subscribes to it and draws its current state at once. Status callbacks are posted
 * to the main looper before the views change. Attaching and detaching add the view to and remove
 * it from the handler's listener list. Client list changes are ignored.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.infrastructure.ServerClient
import com.cytevia.multicam.infrastructure.ServerStatusEnum
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.infrastructure.ServerStatusListener
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.widgets.di.DaggerViewsComponent
import javax.inject.Inject

class ServerStatusView : LinearLayout, ServerStatusListener {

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
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_server_status, this)
        // The view's context must be a BaseActivity, or this cast throws. Injection must finish
        // before serverStatusHandler is read, because it is lateinit and would throw if read
        // unset.
        val activity = getContext() as BaseActivity
        DaggerViewsComponent.builder()
                .applicationComponent(activity.component)
                .build()
                .inject(this)
        serverStatusHandler.listeners.add(this)
        // Draws the handler's current state right away, so the label doesn't wait for the next
        // change to show something.
        updateStatus(serverStatusHandler.currentState)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered again after a detach.
        serverStatusHandler.listeners.add(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removal stops the handler from calling back into a view that is off screen.
        serverStatusHandler.listeners.remove(this)
    }

    override fun onServerStatusChange(status: ServerStatusEnum) {
        // The update is posted to the main looper, so the callback can come from any thread while
        // the views are still only touched on the UI thread.
        Handler(Looper.getMainLooper()).post {
            updateStatus(status)
        }
    }

    override fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>) {

    }

    private fun updateStatus(state: ServerStatusEnum) {

        // The icon is hidden first, and only Ready and Recording/Encoding make it visible again.
        // So Off sets ic_off, and Unknown sets ic_ready, but in both cases the icon stays
        // invisible and only the white text shows.
        findViewById<ImageView>(R.id.serverStatusIv).visibility = View.INVISIBLE

        when (state) {
            ServerStatusEnum.Ready -> {
                findViewById<TextView>(R.id.serverStatusTv).setTextColor(resources.getColor(R.color.colorTextWhite))
                findViewById<TextView>(R.id.serverStatusTv).text = resources.getString(R.string.ready)
                findViewById<ImageView>(R.id.serverStatusIv).setImageResource(R.drawable.ic_ready)
                findViewById<ImageView>(R.id.serverStatusIv).visibility = View.VISIBLE
            }
            // Encoding is drawn exactly like Recording, with the recording text, colour and icon.
            ServerStatusEnum.Recording, ServerStatusEnum.Encoding -> {
                findViewById<TextView>(R.id.serverStatusTv).text = resources.getString(R.string.recording)
                findViewById<TextView>(R.id.serverStatusTv).setTextColor(resources.getColor(R.color.colorTextRecording))
                findViewById<ImageView>(R.id.serverStatusIv).setImageResource(R.drawable.ic_recording_status)
                findViewById<ImageView>(R.id.serverStatusIv).visibility = View.VISIBLE
            }
            ServerStatusEnum.Off -> {
                findViewById<TextView>(R.id.serverStatusTv).setTextColor(resources.getColor(R.color.colorTextWhite))
                findViewById<TextView>(R.id.serverStatusTv).text = resources.getString(R.string.off)
                findViewById<ImageView>(R.id.serverStatusIv).setImageResource(R.drawable.ic_off)
            }
            ServerStatusEnum.Unknown -> {
                findViewById<TextView>(R.id.serverStatusTv).setTextColor(resources.getColor(R.color.colorTextWhite))
                findViewById<TextView>(R.id.serverStatusTv).text = resources.getString(R.string.unknown)
                findViewById<ImageView>(R.id.serverStatusIv).setImageResource(R.drawable.ic_ready)
            }
        }
    }
}
