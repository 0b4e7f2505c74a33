/*
 * Scans a QR code with the camera, parses its text as JSON into a QrCodeConnection and joins the
 * Wi-Fi network it describes. Control runs from handleResult through checks of the connection type
 * and checksum to a WifiUtils scan. The scan callback confirms the SSID is visible, removes saved
 * configurations for it and then connects with a legacy WifiConfiguration below Android 10, or
 * with a WifiNetworkSpecifier request from Android 10 on. Success and cancel go to a listener
 * resolved in onAttach from the host activity or the target fragment. A WifiEnabledReceiver,
 * registered from onCreate to onDestroy, swaps the scanner for a prompt whenever Wi-Fi is off.
 * Failures found along the way appear as dialogs whose dismissal resumes the camera preview.
 */
package com.cytevia.multicam.views.activities.settings.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.cytevia.loggerfs.logger.LoggerFS
import com.cytevia.multicam.R
import com.cytevia.multicam.utils.WifiEnabledReceiver
import com.cytevia.multicam.views.BaseFragment
import com.cytevia.multicam.views.activities.scan.model.QrCodeConnection
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.zxing.Result
import com.thanosfisherman.wifiutils.WifiUtils

import javax.inject.Inject

import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Timeout passed to ConnectivityManager.requestNetwork; after 60 000 ms, i.e. 60 seconds, without
 * a match the callback gets onUnavailable.
 */
private const val CONNECTION_TIMEOUT_MS = 60_000

class QRCodeScanFragment : BaseFragment(), ZXingScannerView.ResultHandler,
  DialogInterface.OnDismissListener,
  WifiEnabledReceiver.WifiEnabledListener {

  private lateinit var mListener: QRCodeScanFragmentListener
  private lateinit var mScannerView: ZXingScannerView
  @Inject lateinit var wifiEnabledReceiver: WifiEnabledReceiver
  /**
   * Defaults to true, so both newInstance() and newInstance(targetFragment) show the cancel
   * button.
   */
  private var showCancelBtn = true

  override fun onAttach(context: Context) {
    // Field injection has to happen before onCreate, because onCreate registers the injected
    // receiver.
    component?.inject(this)
    super.onAttach(context)
    // The host activity wins over the target fragment. On tablets GeneralSettingsFragment is the
    // target, because its activity is not the listener.
    mListener = when {
      context is QRCodeScanFragmentListener -> context
      targetFragment != null && targetFragment is QRCodeScanFragmentListener -> targetFragment as QRCodeScanFragmentListener
      else -> throw RuntimeException("Activity must implement QRCodeScanFragmentListener")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val arguments = this.arguments
    if (arguments != null && arguments.containsKey(KEY_SHOW_CANCEL_BTN)) {
      showCancelBtn = arguments.getBoolean(KEY_SHOW_CANCEL_BTN)
    }
    // Registered here and unregistered in onDestroy. Listeners are added and removed separately in
    // onResume and onPause.
    wifiEnabledReceiver.register()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_qr_code_scanning, container, false)
    // The scanner view is created in code and placed in the qrCodeScanner frame. Its border colour
    // is taken from the app's red text colour.
    mScannerView = ZXingScannerView(activity as Context).apply {
      setAutoFocus(true)
      setBorderColor(ContextCompat.getColor(this@QRCodeScanFragment.context!!, R.color.colorTextRedDefault))
    }
    view.findViewById<FrameLayout>(R.id.qrCodeScanner).addView(mScannerView)
    view.findViewById<Button>(R.id.cancel).setOnClickListener { mListener.onCancelClick() }
    if (!showCancelBtn) {
      view.findViewById<Button>(R.id.cancel).visibility = View.GONE
    } else {
      view.findViewById<Button>(R.id.cancel).visibility = View.VISIBLE
    }
    return view
  }

  override fun onStart() {
    super.onStart()
    mScannerView.setResultHandler(this)
    mScannerView.startCamera()
  }

  /**
   * The camera is released on pause. The Wi-Fi listener is removed so that view updates stop while
   * the fragment is not in the foreground.
   */
  override fun onPause() {
    super.onPause()
    mScannerView.stopCameraPreview()
    mScannerView.stopCamera()
    wifiEnabledReceiver.removeListener(this)
  }

  override fun onDestroy() {
    wifiEnabledReceiver.unregister()
    super.onDestroy()
  }

  /**
   * Applies the current Wi-Fi state before adding the listener, so a change made while the
   * fragment was paused is reflected at once.
   */
  override fun onResume() {
    super.onResume()
    mScannerView.resumeCameraPreview(this)
    onWifiEnabledChanged(wifiEnabledReceiver.isWifiEnabled)
    wifiEnabledReceiver.addListener(this)
  }

  /**
   * The scanner pauses its preview after delivering a result. It is resumed only when the
   * resulting dialog is dismissed (onDismiss), or not at all when the connection succeeds.
   */
  override fun handleResult(result: Result) {
    try {
      // An empty scan is routed through the same catch block, so it gets the same wrong-code
      // dialog as malformed JSON.
      if (result.text == "") {
        throw JsonSyntaxException("")
      }
      val model = Gson().fromJson(result.text, QrCodeConnection::class.java)
      connectToNetwork(model)
    } catch (e: JsonSyntaxException) {
      displayDialog(getString(R.string.information), getString(R.string.scanned_qr_code_is_wrong), this)
    }
  }

  /**
   * The progress bar is shown first and is hidden on each outcome of the scan callback. Non-Wi-Fi
   * codes and codes with a bad checksum stop here with a dialog.
   */
  private fun connectToNetwork(model: QrCodeConnection) {
    activity?.runOnUiThread {
      val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
      progressBar.visibility = View.VISIBLE
    }

    if (model.isWiFiConnection()) {
      if (model.isChecksumCorrect()) {
        changeNetwork(model)
      } else {
        displayDialog(getString(R.string.information), getString(R.string.checksum_is_not_correct), this)
      }
    } else {
      displayDialog(getString(R.string.information), getString(R.string.not_supporting_connection), this)
    }
  }

  /**
   * Starts an asynchronous Wi-Fi scan; availableNetworks receives the results with the same model.
   */
  private fun changeNetwork(model: QrCodeConnection) {
    WifiUtils.withContext(activity!!.applicationContext)
      .scanWifi { availableNetworks(it, model) }
      .start()
  }

  /**
   * Connects only when the SSID is in this scan, the device is not already on it, and it also
   * appears in the WifiManager's own scan list. Each other case hides the progress bar and shows a
   * matching dialog.
   */
  private fun availableNetworks(results: List<ScanResult>, model: QrCodeConnection) {
    val buffWifi = results.firstOrNull { it.SSID == model.ssid }
    // the scan may finish after the fragment was detached
    if (!isAdded) return
    if (buffWifi != null) {
      removeNetwork(model)
      if (!isConnectedToCurrentNetwork(model)) {
        if (getNetworkScanResult(model) != null) {
          connectToNetwork(buffWifi, model)
        } else {
          view!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
          displayDialog(getString(R.string.information), getString(R.string.newtowrk_with_radar_is_not_available), this)
        }
      } else {
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        displayDialog(getString(R.string.information), getString(R.string.you_are_connected_to_this_network), this)
      }
    } else {
      view!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
      displayDialog(getString(R.string.information), getString(R.string.newtowrk_with_radar_is_not_available), this)
    }
  }

  /**
   * Saved configurations store text SSIDs wrapped in double quotes, so both the quoted and the
   * bare form are compared. Removing them first means the connection is made with the credentials
   * from the QR code.
   */
  private fun removeNetwork(model: QrCodeConnection) {
    val configuredNetworks =
      (activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.configuredNetworks
        ?: return
    for (wifiNetwork in configuredNetworks) {
      if (wifiNetwork.SSID == String.format("\"%s\"", model.ssid)
        || wifiNetwork.SSID == model.ssid
      ) {
        Log.e("QR", "remove wifi " + wifiNetwork.networkId)
        (activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.removeNetwork(
          wifiNetwork.networkId
        )
      }
    }
  }

  /**
   * Second visibility check against the system's last scan results, as opposed to the WifiUtils
   * callback list. It returns null when the service or the list is unavailable.
   */
  private fun getNetworkScanResult(model: QrCodeConnection): ScanResult? {
    var buffWifi: ScanResult? = null
    val results =
      (activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.scanResults
    if (results != null) buffWifi = results.firstOrNull { it.SSID == model.ssid }
    return buffWifi
  }

  /**
   * connectionInfo reports the SSID in quotes, so the quotes are stripped before comparing with
   * the bare SSID from the QR code.
   */
  private fun isConnectedToCurrentNetwork(model: QrCodeConnection): Boolean {
    val wifi = activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    return wifi?.connectionInfo?.ssid?.replace("\"", "") == model.ssid
  }

  private fun connectToNetwork(
    scanResult: ScanResult,
    model: QrCodeConnection
  ) {
    try {
      val ssid = model.ssid
      val password = model.password
      // Below Android 10 the network is added as a saved configuration and the device is switched
      // to it directly. From Android 10 on, an app-scoped network request is used instead.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val wifiConfig = WifiConfiguration()
        wifiConfig.SSID = String.format("\"%s\"", ssid)
        wifiConfig.status = WifiConfiguration.Status.ENABLED
        val scanResultSecurity = scanResult.capabilities
        // A capabilities string containing WPA (for example "[WPA2-PSK-CCMP][ESS]") selects a
        // pre-shared key configuration with a quoted password. Otherwise the network is treated as
        // open, with key management NONE.
        if (scanResultSecurity.uppercase().contains("WPA")) {
          wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
          wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
          wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
          wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
          wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
          wifiConfig.preSharedKey = String.format("\"%s\"", password)
        } else {
          wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
          wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
          wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
          wifiConfig.allowedAuthAlgorithms.clear()
          wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
          wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
          wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
        }
        val wifiManager = activity!!.application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.addNetwork(wifiConfig)
        // The configuration is looked up again by quoted SSID to get the network id the system
        // assigned. If it is not found, no switch is attempted.
        val wifiNetwork = wifiManager.configuredNetworks.firstOrNull {
          it.SSID == String.format(
            "\"%s\"",
            ssid
          )
        }
        if (wifiNetwork != null) {
          // Disconnect, enable with disableOthers = true, then reconnect forces the device onto
          // the new network. hideProgress is called right away rather than after the connection is
          // confirmed.
          wifiManager.disconnect()
          wifiManager.enableNetwork(wifiNetwork.networkId, true)
          wifiManager.reconnect()
          hideProgress(true, model)
        }
      } else {
        val connectivityManager =
          context!!.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // The specifier always sets a WPA2 passphrase, whatever security the scan result reports.
        val specifier = WifiNetworkSpecifier.Builder()
          .setSsid(ssid)
          .setWpa2Passphrase(password)
          .build()
        val request = NetworkRequest.Builder()
          .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
          .setNetworkSpecifier(specifier)
          .build()
        if (connectivityManager != null) {
          connectivityManager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
            override fun onUnavailable() {
              super.onUnavailable()
              displayDialog(
                getString(R.string.information),
                getString(R.string.newtowrk_with_radar_is_not_available),
                this@QRCodeScanFragment
              )
            }

            override fun onAvailable(network: Network) {
              super.onAvailable(network)
              // Binding the process routes this app's sockets over the requested Wi-Fi network.
              // Network callbacks do not run on the main thread, which is why the UI update is
              // posted.
              connectivityManager.bindProcessToNetwork(network)
              activity?.runOnUiThread { hideProgress(true, model) }

            }
          }, CONNECTION_TIMEOUT_MS)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      LoggerFS.mainLogger().exception(QRCodeScanFragment::class.java.simpleName, e)
    }
  }

  /**
   * With true it hides the progress bar, shows a toast only on the legacy path (below Android 10),
   * and tells the listener. With false it starts a new Wi-Fi scan for the same model.
   */
  internal fun hideProgress(connectedToNewNetwork: Boolean, model: QrCodeConnection) {
    if (connectedToNewNetwork) {
      val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
      progressBar.visibility = View.GONE
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        Toast.makeText(
          context,
          getString(R.string.device_will_change_network_to) + " " + model.ssid,
          Toast.LENGTH_LONG
        ).show()
      }

      mListener.onChangeNetworkSuccess()
    } else {
      changeNetwork(model)
    }
  }

  /**
   * Each information dialog here is opened with this fragment as its dismiss listener, so closing
   * it restarts scanning.
   */
  override fun onDismiss(dialog: DialogInterface) {
    mScannerView.resumeCameraPreview(this)
  }

  companion object {

    private const val KEY_SHOW_CANCEL_BTN = "SHOW_CANCEL_BTN"

    /**
     * Empty arguments leave showCancelBtn at its default of true.
     */
    fun newInstance(): Fragment = QRCodeScanFragment().apply {
      arguments = Bundle()
    }

    fun newInstance(showCancelBtn: Boolean): Fragment = QRCodeScanFragment().apply {
      arguments = Bundle().apply {
        putBoolean(KEY_SHOW_CANCEL_BTN, showCancelBtn)
      }
    }

    /**
     * Uses request code 1. The target fragment becomes the listener in onAttach when the host
     * activity is not one.
     */
    fun newInstance(targetFragment: Fragment): Fragment = QRCodeScanFragment().apply {
      arguments = Bundle()
      setTargetFragment(targetFragment, 1)
    }
  }

  /**
   * Switches between the live scanner and the enable-Wi-Fi prompt. The camera runs only while
   * Wi-Fi is on. The settings button opens the internet connectivity panel from Android 10 on, and
   * the full Wi-Fi settings screen below that.
   */
  override fun onWifiEnabledChanged(isEnabled: Boolean) {
    if (isEnabled) {
      view!!.findViewById<LinearLayout>(R.id.switchWifiOnInfoContainer).visibility = View.GONE
      view!!.findViewById<FrameLayout>(R.id.qrCodeScanner).visibility = View.VISIBLE
      mScannerView.visibility = View.VISIBLE
      mScannerView.startCamera()
    } else {
      view!!.findViewById<LinearLayout>(R.id.switchWifiOnInfoContainer).visibility = View.VISIBLE
      view!!.findViewById<FrameLayout>(R.id.qrCodeScanner).visibility = View.GONE
      mScannerView.visibility = View.GONE
      mScannerView.stopCamera()
      mScannerView.stopCameraPreview()
      view!!.findViewById<Button>(R.id.openNetworkSettingsButton).setOnClickListener {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          startActivity(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
        } else {
          startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
      }
    }
  }

}
