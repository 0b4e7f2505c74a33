// Phone stand-in: the phone the app runs on, shared by the launcher and the tests. A back and a front
// camera offering a few preview and video sizes (ShadowPhoneCamera), the app's permissions granted, Wi-Fi on a
// named network or off (PhoneWifi), the phone's permission prompt, and the display that gives the views on
// screen their surfaces (nothing does under Robolectric): a TextureView's once, a SurfaceView's while shown.
package com.cytevia.multicam.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class Phone {
    private static final String CAMERA_SIZES = "1920x1080,1680x720,1280x720,640x480,320x240";

    private static final Set<View> surfacesShown = Collections.newSetFromMap(new WeakHashMap<>());

    public static void setUp(String ssid) throws PackageManager.NameNotFoundException {
        ShadowPhoneCamera.add(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, CAMERA_SIZES);
        ShadowPhoneCamera.add(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, CAMERA_SIZES);
        grantPermissions();
        PhoneWifi.setEnabled(ssid != null && !ssid.isEmpty());
        PhoneWifi.connectTo(ssid);
    }

    public static String[] permissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions());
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

    /** The display: shows the surfaces of every window's views. */
    public static void display() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) showSurfaces(root);
    }

    private static void showSurfaces(View view) {
        TextureView.SurfaceTextureListener listener = view instanceof TextureView ? ((TextureView) view).getSurfaceTextureListener() : null;
        if (listener != null && view.isShown() && surfacesShown.add(view)) {
            listener.onSurfaceTextureAvailable(new SurfaceTexture(false), Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        }
        if (view instanceof SurfaceView) showSurface((SurfaceView) view, view.isShown() && view.getWidth() > 0);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) showSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A SurfaceView's holder callbacks learn that its surface is created (with its size) or destroyed. */
    private static void showSurface(SurfaceView view, boolean shown) {
        if (shown == surfacesShown.contains(view)) return;
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        SurfaceHolder withSurface = new ShadowSurfaceView.FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (!shown) {
                callback.surfaceDestroyed(holder);
                continue;
            }
            callback.surfaceCreated(withSurface);
            callback.surfaceChanged(withSurface, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
        }
        if (shown) surfacesShown.add(view);
        else surfacesShown.remove(view);
    }
}
