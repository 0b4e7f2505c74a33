/*
 * Shows the current server settings and lets the user edit the server name and port, with a save
 * button that appears only while the input differs from the stored values. The host activity,
 * required in onAttach to implement IGeneralSettingsFragment, supplies the settings, applies edits
 * and starts the phone QR scan. On tablets the scanner is instead embedded here as a
 * QRCodeScanFragment that reports back through QRCodeScanFragmentListener. A flag from
 * newInstance, read in onCreate and used in onStart, can start the scan once automatically. While
 * the fragment is resumed, camera name events from the Otto bus reload the inputs.
 */
package com.cytevia.multicam.views.activities.settings.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.cytevia.multicam.R
import com.cytevia.multicam.infrastructure.MainBus
import com.cytevia.multicam.views.BaseFragment
import com.cytevia.multicam.views.activities.settings.events.UpdateCameraNameEvent
import com.cytevia.multicam.views.activities.settings.validators.UISettingsValidator
import com.cytevia.multicam.views.activities.settings.validators.ValidationException
import com.cytevia.multicam.views.widgets.ServerInputSettingsView
import com.cytevia.multicam.views.widgets.SettingsChangeListener
import com.cytevia.multicam.views.widgets.SettingsServerState
import com.squareup.otto.Subscribe

/**
 * Also acts as the change listener for the server input view and as the target of the embedded
 * scanner fragment.
 */
class GeneralSettingsFragment : BaseFragment(), SettingsChangeListener, QRCodeScanFragmentListener {

    /**
     * Set in onAttach from the host activity, so it is available from onCreate onward.
     */
    private lateinit var mListener: IGeneralSettingsFragment

    /**
     * Pending one-shot request to open the QR scan. It is set from the arguments and cleared right
     * after the first use in updateUI.
     */
    private var runQrCodePreviewOnStart = false

    /**
     * The save button starts hidden; onServerSettingsChange shows it once the input view reports
     * an edit.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_general_settings, container, false)
        view.findViewById<Button>(R.id.saveSettings).setOnClickListener { trySaveSettings() }
        view.findViewById<LinearLayout>(R.id.settingsRunQRCodeScan).setOnClickListener { runQrCodeScan() }
        view.findViewById<LinearLayout>(R.id.settingsRunSendFeedback).setOnClickListener { runSendFeedback() }
        view.findViewById<Button>(R.id.saveSettings).visibility = View.GONE
        view.findViewById<ServerInputSettingsView>(R.id.settingsServerInput).setSettingsChangeListener(this)

        return view

    }

    /**
     * Re-reads the settings from the host each time the fragment becomes visible, so values
     * changed while it was stopped are shown.
     */
    override fun onStart() {
        super.onStart()
        updateUI()
    }

    /**
     * Bus subscription lasts only from resume to pause, so events posted while the fragment is
     * paused are not delivered to it.
     */
    override fun onResume() {
        super.onResume()
        MainBus.bus.register(this)
    }

    override fun onPause() {
        super.onPause()
        MainBus.bus.unregister(this)
    }

    /**
     * Pushes the host's current settings into both the status view and the input view, then runs a
     * pending auto-scan, at most once.
     */
    private fun updateUI() {
        val displayInfoSettings = mListener.displayInfoSettings
        requireView().findViewById<SettingsServerState>(R.id.settingsServerStatus).displaySettingsInfo(displayInfoSettings)
        requireView().findViewById<ServerInputSettingsView>(R.id.settingsServerInput).loadSettings(displayInfoSettings)

        if (runQrCodePreviewOnStart) {
            runQrCodeScan()
            runQrCodePreviewOnStart = false
        }

    }

    /**
     * Applies input only after validation passes. The step order is: validate, apply through the
     * host, re-read the stored values, reset the input's changed state, then reload it. A
     * ValidationException skips all of these steps and shows an information dialog instead.
     */
    private fun trySaveSettings() {
        val settings = requireView().findViewById<ServerInputSettingsView>(R.id.settingsServerInput).getSettings()
        try {
            UISettingsValidator().validateInputSettings(settings.serverName, settings.serverPort)
            mListener.onApplySettings(settings.serverName, settings.serverPort)
            val infoSettings = mListener.displayInfoSettings
            requireView().findViewById<SettingsServerState>(R.id.settingsServerStatus).displaySettingsInfo(infoSettings)
            requireView().findViewById<ServerInputSettingsView>(R.id.settingsServerInput).settingsChanged()
            requireView().findViewById<ServerInputSettingsView>(R.id.settingsServerInput).loadSettings(infoSettings)
        } catch (e: ValidationException) {
            val informationStr = resources.getString(R.string.information)
            val validationMessageStr = getString(R.string.settings_validation_message)
            displayDialog(informationStr, validationMessageStr)
        }

    }

    /**
     * The is_tablet boolean resource picks the path. Phones hand the scan to the host activity.
     * Tablets add the scanner into generalSettingsQrCodeFragment, tagged with its class simple
     * name so removeFragment can find it again, with this fragment as its target.
     */
    private fun runQrCodeScan() {

        val isTablet = resources.getBoolean(R.bool.is_tablet)

        if (!isTablet) {
            mListener.runQrCodeScanActivity()
        } else {

            activity?.apply {
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.generalSettingsQrCodeFragment,
                            QRCodeScanFragment.newInstance(this@GeneralSettingsFragment),
                            QRCodeScanFragment::class.java.simpleName).commit()
                }
            }


        }
    }

    /**
     * Shows the feedback dialog only while the fragment is attached to an activity.
     */
    private fun runSendFeedback() {
        val activity = activity
        if (activity != null) {
            val fragment = SendFeedbackFragmentDialog()
            fragment.show(activity.supportFragmentManager, SendFeedbackFragmentDialog::class.java.simpleName)
        }
    }

    /**
     * A successful network change and a cancel both close the embedded scanner the same way.
     */
    override fun onChangeNetworkSuccess() {
        removeFragment()
    }

    override fun onCancelClick() {
        removeFragment()
    }

    /**
     * Looks up the embedded scanner by the tag used when runQrCodeScan added it.
     */
    private fun removeFragment() {
        activity?.apply {
            supportFragmentManager.beginTransaction().apply {
                val fragment = supportFragmentManager
                        .findFragmentByTag(QRCodeScanFragment::class.java.simpleName)

                this.remove(fragment!!).commit()
            }
        }
    }

    /**
     * Otto delivers this only while the fragment is registered, i.e. between onResume and onPause.
     * It reloads only the input view, not the status view.
     */
    @Subscribe
    fun onCameraTypeChangedEvent(event: UpdateCameraNameEvent) {
        val settingsView = requireView().findViewById<ServerInputSettingsView>(R.id.settingsServerInput)
        settingsView.loadSettings(mListener.displayInfoSettings)
    }

    /**
     * Called by ServerInputSettingsView; the save button is visible exactly while the input is
     * reported as changed.
     */
    override fun onServerSettingsChange(changed: Boolean) {
        if (changed)
            requireView().findViewById<Button>(R.id.saveSettings).visibility = View.VISIBLE
        else
            requireView().findViewById<Button>(R.id.saveSettings).visibility = View.GONE
    }


    companion object {

        /**
         * Argument key carrying the auto-scan request from newInstance to onCreate.
         */
        private const val KEY_RUN_QR_CODE_PREVIEW = "KEY_RUN_QR_CODE_PREVIEW"

        fun newInstance(runScanQrCode: Boolean): Fragment {
            val args = Bundle().apply {
                putBoolean(KEY_RUN_QR_CODE_PREVIEW, runScanQrCode)
            }
            return GeneralSettingsFragment().apply { arguments = args }
        }
    }

    /**
     * Fails fast when the host does not implement IGeneralSettingsFragment, so mListener is never
     * left uninitialized after attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IGeneralSettingsFragment)
            mListener = context
        else
            throw RuntimeException("Activity must implement IGeneralSettingsFragment")
    }

    /**
     * The flag is also reset to false inside the arguments. Arguments outlive recreation of the
     * fragment, so a recreated fragment does not start the scan again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null) {
            arguments?.apply {
                if(containsKey(KEY_RUN_QR_CODE_PREVIEW)) {
                    runQrCodePreviewOnStart = getBoolean(KEY_RUN_QR_CODE_PREVIEW)
                    putBoolean(KEY_RUN_QR_CODE_PREVIEW, false)
                }
            }
        }
    }

}
