// Phone stand-in: the phone the app runs on, shared by the launcher and the tests. A back and a front
// camera offering a few preview and video sizes, the app's permissions granted, Wi-Fi on a named network
// (or off) announced to the app by the phone's sticky broadcasts on every change, the phone's permission prompt, and
// the display that makes a TextureView's surface available once it is on screen (nothing does under Robolectric).
package com.cytevia.multicam.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class Phone {
    private static final String CAMERA_SIZES = "1920x1080,1680x720,1280x720,640x480";

    private static final Set<TextureView> surfacesShown = Collections.newSetFromMap(new WeakHashMap<>());

    public static void setUp(String ssid) throws PackageManager.NameNotFoundException {
        ShadowPhoneCamera.add(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, CAMERA_SIZES);
        ShadowPhoneCamera.add(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, CAMERA_SIZES);
        grantPermissions();
        joinWifi(ssid);
    }

    public static String[] permissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions());
    }

    /** Joins the network of that name (switches Wi-Fi off when null or empty) and broadcasts the change. */
    public static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        boolean joined = ssid != null && !ssid.isEmpty();
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(joined);
        shadowOf(wifiManager.getConnectionInfo()).setSSID(joined ? ssid : "<unknown ssid>");
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        connectivity.clearAllNetworks();
        NetworkInfo wifi = null;
        if (joined) {
            wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED);
            connectivity.addNetwork(ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI), wifi);
        }
        connectivity.setActiveNetworkInfo(wifi);
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                joined ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Answers the activity's last permission request: allow, deny, or never (denied for good). */
    public static void answerPermissionRequest(Activity activity, String answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        boolean allow = answer.equals("allow");
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        for (String permission : request.requestedPermissions) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
        }
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        request.requestedPermissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The display: each TextureView on screen with a listener gets its surface once, at its size. */
    public static void showSurfaces(View view) {
        TextureView.SurfaceTextureListener listener = view instanceof TextureView ? ((TextureView) view).getSurfaceTextureListener() : null;
        if (listener != null && view.isShown() && surfacesShown.add((TextureView) view)) {
            listener.onSurfaceTextureAvailable(new SurfaceTexture(false), Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) showSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }
}
