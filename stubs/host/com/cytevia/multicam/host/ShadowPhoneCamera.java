// Phone stand-in (Robolectric shadow): the phone's cameras. Robolectric's camera opens, previews and hands
// its preview callback the bytes it is given; this one also keeps the camera the app holds open, makes its
// preview frames (a moving NV21 test picture of the preview size, or the QR code held up to the camera) and,
// as the camera's native side does, signals the preview texture that a frame is available.
package com.cytevia.multicam.host;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Arrays;

@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
    private static Camera openCamera;
    private static int frameCount;
    private static String code;

    @RealObject
    private Camera camera;
    private SurfaceTexture previewTexture;

    /** Adds a camera; sizes ("WxH,...", largest first) are offered for preview and video. */
    public static void add(int id, int facing, int orientation, String sizes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        addCameraInfo(id, info);
        Camera camera = ShadowCamera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", sizes);
        parameters.set("video-size-values", sizes);
        parameters.set("preferred-preview-size-for-video", sizes.split(",")[0]);
        parameters.set("preview-fps-range-values", "(15000,30000),(30000,30000)");
        parameters.set("preview-fps-range", "15000,30000");
        parameters.set("focus-mode-values", "auto,infinity,continuous-video,continuous-picture");
        camera.setParameters(parameters);
        camera.release();
    }

    /** Holds a QR code with that text up to the cameras (null: takes it away). */
    public static void show(String text) {
        code = text;
    }

    /** Sends one preview frame if the app's open camera previews; true when sent. */
    public static boolean sendFrame() {
        Camera camera = openCamera;
        if (camera == null) return false;
        ShadowPhoneCamera shadow = Shadow.extract(camera);
        if (!shadow.isPreviewing()) return false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadow.invokePreviewCallback(code != null ? code(code, size.width, size.height)
                : picture(size.width, size.height, frameCount++));
        if (shadow.previewTexture != null) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ClassParameter.from(WeakReference.class, new WeakReference<>(shadow.previewTexture)));
        }
        return true;
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        openCamera = ShadowCamera.open(cameraId);
        return openCamera;
    }

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        if (openCamera == camera) openCamera = null;
    }

    @Resetter
    public static void reset() {
        openCamera = null;
        code = null;
    }

    /** Diagonal grey waves over eight colour bars, both moving a little each frame. */
    private static byte[] picture(int width, int height, int n) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        byte[] waves = new byte[512 + width];
        for (int i = 0; i < waves.length; i++) waves[i] = (byte) ((i & 511) < 256 ? i & 255 : 255 - (i & 255));
        for (int y = 0; y < height; y++) System.arraycopy(waves, (y + 8 * n) & 511, nv21, y * width, width);
        byte[] bars = new byte[width];
        for (int x = 0; x < width; x += 2) {
            int bar = ((x + 4 * n) * 8 / width) & 7;
            bars[x] = (byte) (192 - 16 * bar);
            bars[x + 1] = (byte) (64 + 16 * bar);
        }
        for (int y = 0; y < height / 2; y++) System.arraycopy(bars, 0, nv21, (height + y) * width, width);
        return nv21;
    }

    /** A white picture with the code, half as wide as the picture is high, in its middle. */
    private static byte[] code(String text, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        int left = (width - matrix.getWidth()) / 2, top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && y >= top && x - left < matrix.getWidth() && y - top < matrix.getHeight()
                        && matrix.get(x - left, y - top);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
