/*
 * Lets the user edit the discovery server name and port, and tells a SettingsChangeListener
 * whether the inputs differ from the saved values. At construction it takes a snapshot of the
 * saved name and port from ApplicationSettings as strings. Two text watchers compare both fields
 * against that snapshot on every edit. Callers fill the fields with loadSettings, read them back
 * with getSettings, and call settingsChanged after saving so the snapshot matches again. It also
 * listens to ServerStatusHandler and labels the current controller client, updating that label on
 * the main looper when the client list changes.
 */
package com.cytevia.multicam.views.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.multicam.R
import com.cytevia.multicam.data.models.CameraSideType
import com.cytevia.multicam.infrastructure.ApplicationSettings
import com.cytevia.multicam.infrastructure.ServerClient
import com.cytevia.multicam.infrastructure.ServerStatusEnum
import com.cytevia.multicam.infrastructure.ServerStatusHandler
import com.cytevia.multicam.infrastructure.ServerStatusListener
import com.cytevia.multicam.views.BaseActivity
import com.cytevia.multicam.views.activities.settings.contract.DisplayInfoSettings
import com.cytevia.multicam.views.widgets.di.DaggerViewsComponent
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject

class ServerInputSettingsView : LinearLayout, ServerStatusListener {

    @Inject
    lateinit var serverStatusHandler: ServerStatusHandler

    @Inject
    lateinit var applicationSettings: ApplicationSettings

    /**
     * The saved name and port, kept as strings, are the baseline the watchers compare the inputs
     * with; settingsChanged refreshes them.
     */
    private var mSettingsServerName: String = ""
    private var mSettingsServerPort: String = ""
    /**
     * This receives true or false from the watchers. It stays null until setSettingsChangeListener
     * is called, and until then edits are not reported.
     */
    private var mListener: SettingsChangeListener? = null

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
        LayoutInflater.from(context).inflate(R.layout.view_settings_server_input, this)
        // In the layout editor there is no BaseActivity or injected graph, so setup stops after
        // inflation and the lateinit fields stay unset.
        if (isInEditMode()) return
        DaggerViewsComponent.builder().applicationComponent((getContext() as BaseActivity).component).build().inject(this)
        serverStatusHandler.listeners.add(this)
        // The controller label is filled at once rather than waiting for the first client-list
        // callback.
        displayConnectionToInfo(serverStatusHandler.controller)
        mSettingsServerName = applicationSettings.discoveryName
        // The port is stored as text so it compares directly with the input. Port 8080 becomes
        // "8080", which matches an input of "8080" but not "08080".
        mSettingsServerPort = applicationSettings.discoveryPort.toString()
        val serverNameInput = findViewById<TextInputEditText>(R.id.serverNameInput)
        serverNameInput .addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Each watcher judges both fields, so a change stays reported while either field
                // differs from its saved value.
                if (mSettingsServerName != s.toString() || mSettingsServerPort != findViewById<TextInputEditText>(R.id.serverPortInput).text.toString()) {
                    mListener?.onServerSettingsChange(true)
                } else {
                    mListener?.onServerSettingsChange(false)
                }
            }
        })
        val serverPortInput = findViewById<TextInputEditText>(R.id.serverPortInput)
        serverPortInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The port watcher mirrors the name watcher and reads the other field live, so
                // either edit recomputes the same answer.
                if (mSettingsServerPort != s.toString() || mSettingsServerName != serverNameInput.text.toString()) {
                    mListener?.onServerSettingsChange(true)
                } else {
                    mListener?.onServerSettingsChange(false)
                }
            }
        })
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
        // ignore
    }

    /**
     * setText fires the watchers. Loading values that differ from the baseline therefore reports a
     * change at once, while values equal to it report false.
     */
    fun loadSettings(displayInfo: DisplayInfoSettings) {
        findViewById<TextInputEditText>(R.id.serverNameInput).setText(displayInfo.serverName)
        findViewById<TextInputEditText>(R.id.serverPortInput).setText(displayInfo.serverPort)
        findViewById<TextView>(R.id.serverVersion).setText("1.0.19")
        // If cameraSide matches neither constant, the camera label keeps whatever text it had.
        if (displayInfo.cameraSide.toLong() == CameraSideType.CAMERA_SIDE_BACK) {
            findViewById<TextView>(R.id.serverCamera).setText(resources.getString(R.string.rear))
        } else if (displayInfo.cameraSide.toLong() == CameraSideType.CAMERA_SIDE_FRONT) {
            findViewById<TextView>(R.id.serverCamera).setText(resources.getString(R.string.front))
        }
    }

    /**
     * Both values are returned as raw text with no checks, so the port may be empty or not a
     * number.
     */
    fun getSettings(): UISettings {
        return UISettings(findViewById<TextInputEditText>(R.id.serverNameInput).text.toString(),
                findViewById<TextInputEditText>(R.id.serverPortInput).text.toString())
    }

    /**
     * The label is updated on the main looper because it changes views; the client list itself is
     * ignored.
     */
    override fun onClientListChange(controller: ServerClient?, clients: List<ServerClient>) {
        Handler(Looper.getMainLooper()).post {
            displayConnectionToInfo(controller)
        }
    }

    private fun displayConnectionToInfo(controller: ServerClient?) {
        if (controller == null) {
            this.findViewById<TextView>(R.id.serverController).setText(R.string.no_client_connected)
        } else {
            this.findViewById<TextView>(R.id.serverController).text = controller.name
        }
    }

    fun setSettingsChangeListener(listener: SettingsChangeListener) {
        mListener = listener
    }

    /**
     * Call this after saving so the baseline matches what was stored. It does not notify the
     * listener, so the last flag reported stays until the next edit.
     */
    fun settingsChanged() {
        mSettingsServerName = applicationSettings.discoveryName
        mSettingsServerPort = applicationSettings.discoveryPort.toString()
    }
}
