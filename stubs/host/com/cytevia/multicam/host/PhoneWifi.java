// Phone stand-in (test class path only): the phone's Wi-Fi under Robolectric. Networks in range that the next
// scan finds, Wi-Fi switched off and on with the sticky WIFI_STATE_CHANGED broadcast a phone sends, joining or
// leaving a network announced by the sticky CONNECTIVITY_ACTION broadcast, and answering the app's requests for
// a Wi-Fi network in range (Robolectric never calls them back).
package com.cytevia.multicam.host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public final class PhoneWifi {

    private PhoneWifi() {
    }

    /** The networks in range, as WPA2 access points. */
    public static void inRange(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            result.BSSID = String.format("02:00:00:00:00:%02x", results.size());
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            result.level = -50;
            result.frequency = 2437;
            results.add(result);
        }
        shadowOf(wifi()).setScanResults(results);
    }

    /** Switches Wi-Fi on or off; off also leaves the network. */
    public static void setEnabled(boolean enabled) {
        if (!enabled) {
            connectTo(null);
        }
        int state = enabled ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
        shadowOf(wifi()).setWifiState(state);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
    }

    /** Joins the network of that name, or leaves the network when it is null or empty. */
    public static void connectTo(String ssid) {
        boolean joined = ssid != null && !ssid.isEmpty();
        shadowOf(wifi().getConnectionInfo()).setSSID(joined ? ssid : "<unknown ssid>");
        ShadowConnectivityManager connectivity =
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        connectivity.clearAllNetworks();
        NetworkInfo info = null;
        if (joined) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED);
            connectivity.addNetwork(ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI), info);
        }
        connectivity.setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Joins the network of each pending Wi-Fi request that is in range and calls the request's onAvailable. */
    public static void joinRequested() {
        Map<ConnectivityManager.NetworkCallback, Object> callbacks =
                ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        for (Map.Entry<ConnectivityManager.NetworkCallback, Object> entry : new ArrayList<>(callbacks.entrySet())) {
            NetworkRequest request = ReflectionHelpers.getField(entry.getValue(), "request");
            Set<Network> available = ReflectionHelpers.getField(entry.getValue(), "availableNetworks");
            if (request == null || !available.isEmpty()
                    || !(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier)) {
                continue;
            }
            String ssid = ((WifiNetworkSpecifier) request.getNetworkSpecifier()).ssidPatternMatcher.getPath();
            List<ScanResult> results = wifi().getScanResults();
            if (results != null && results.stream().anyMatch(it -> ssid.equals(it.SSID))) {
                connectTo(ssid);
                Network network = ShadowNetwork.newInstance(1);
                available.add(network);
                entry.getKey().onAvailable(network);
            }
        }
    }

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }
}
