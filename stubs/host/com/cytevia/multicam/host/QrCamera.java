// Phone stand-in (test class path only): the back camera held up to a QR code, and the display that gives a
// camera preview its surface. Under Robolectric a camera opens but sees nothing, its parameters offer no preview
// size and a SurfaceView never gets a surface; pump() does what the phone would: each shown SurfaceView gets its
// surface, and each running barcode scanner preview gets an NV21 frame, of the camera's preview size, showing
// the code given to show().
package com.cytevia.multicam.host;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public final class QrCamera {

    private static String text;
    private static final Map<SurfaceView, Boolean> surfaced = new WeakHashMap<>();

    private QrCamera() {
    }

    /** Installs the back camera and points it at a QR code holding text (null: at nothing). */
    public static void show(String text) {
        QrCamera.text = text;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** One step of the phone; run it between main looper idles. */
    public static void pump() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            visit(root);
        }
    }

    private static void visit(View view) {
        Camera camera = null;
        if (view instanceof BarcodeScannerView) {
            CameraWrapper wrapper = ReflectionHelpers.getField(view, "mCameraWrapper");
            camera = wrapper == null ? null : wrapper.mCamera;
        }
        if (camera != null && camera.getParameters().getSupportedPreviewSizes() == null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("preview-size-values", "640x480,1280x720");
            camera.setParameters(parameters);
        }
        if (view instanceof SurfaceView) {
            surface((SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visit(((ViewGroup) view).getChildAt(i));
            }
        }
        ShadowCamera shadow = camera == null ? null : shadowOf(camera);
        if (text != null && shadow != null && shadow.isPreviewing() && !shadow.isReleased()) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            shadow.invokePreviewCallback(frame(text, size.width, size.height));
        }
    }

    private static void surface(SurfaceView view) {
        boolean shown = view.isShown() && view.getWidth() > 0;
        if (shown == surfaced.containsKey(view)) {
            return;
        }
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        SurfaceHolder withSurface = new ShadowSurfaceView.FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (shown) {
                callback.surfaceCreated(withSurface);
                callback.surfaceChanged(withSurface, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
        if (shown) {
            surfaced.put(view, true);
        } else {
            surfaced.remove(view);
        }
    }

    /** A white frame with the code, half as wide as the frame is high, in its middle. */
    private static byte[] frame(String text, int width, int height) {
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight()
                        && code.get(x - left, y - top);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
