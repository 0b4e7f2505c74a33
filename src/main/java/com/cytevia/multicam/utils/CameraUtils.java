/*
 * Static camera helpers. They turn a sensor orientation and a display rotation into a recording
 * orientation hint using four fixed lookup tables. They find camera IDs by lens facing through
 * CameraManager, and pick preview, video-size and frame-rate settings for the legacy Camera and
 * camera2 APIs. The slow-motion check runs per camera ID and reuses chooseVideoSize and
 * chooseVideoFPS, so a camera counts as capable only when both selectors yield a result. The
 * tables are filled once in static initializers and only read afterwards.
 */
package com.cytevia.multicam.utils;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import com.cytevia.loggerfs.logger.LoggerFS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraUtils {

    private static final String TAG = CameraUtils.class.getSimpleName();

    /**
     * Each table maps a Surface.ROTATION_* constant to degrees for one sensor orientation, and
     * getOrientationHint picks the table. SparseIntArray.get returns 0 for a rotation value that
     * is not a key.
     */
    private static final SparseIntArray DEG_0_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray DEG_90_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray DEG_180_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray DEG_270_ORIENTATIONS = new SparseIntArray();

    /**
     * These are the only sensor orientations getOrientationHint recognises; any other value falls
     * through to a hint of 0.
     */
    private static final int SENSOR_ORIENTATION_0_DEGREES = 0;
    private static final int SENSOR_ORIENTATION_90_DEGREES = 90;
    private static final int SENSOR_ORIENTATION_180_DEGREES = 180;
    private static final int SENSOR_ORIENTATION_270_DEGREES = 270;

    static {
        DEG_0_ORIENTATIONS.append(Surface.ROTATION_0, 0);
        DEG_0_ORIENTATIONS.append(Surface.ROTATION_90, 90);
        DEG_0_ORIENTATIONS.append(Surface.ROTATION_180, 180);
        DEG_0_ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }

    static {
        // For a 90-degree sensor, ROTATION_0 gives 90 and ROTATION_90 gives 0, so
        // getOrientationHint(90, Surface.ROTATION_90) returns 0.
        DEG_90_ORIENTATIONS.append(Surface.ROTATION_0, 90);
        DEG_90_ORIENTATIONS.append(Surface.ROTATION_90, 0);
        DEG_90_ORIENTATIONS.append(Surface.ROTATION_180, 270);
        DEG_90_ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    static {
        DEG_180_ORIENTATIONS.append(Surface.ROTATION_0, 180);
        DEG_180_ORIENTATIONS.append(Surface.ROTATION_90, 270);
        DEG_180_ORIENTATIONS.append(Surface.ROTATION_180, 0);
        DEG_180_ORIENTATIONS.append(Surface.ROTATION_270, 90);
    }

    static {
        DEG_270_ORIENTATIONS.append(Surface.ROTATION_0, 270);
        DEG_270_ORIENTATIONS.append(Surface.ROTATION_90, 180);
        DEG_270_ORIENTATIONS.append(Surface.ROTATION_180, 90);
        DEG_270_ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    public static int getOrientationHint(int sensorOrientation, int rotation) {
        return getOrientationHint(sensorOrientation, rotation, false);
    }

    /**
     * Mirroring swaps in the table for the sensor orientation plus 180 degrees. With
     * horisontalMirrored true, sensor 90 uses the 270 table, so ROTATION_0 yields 270 instead of
     * 90.
     */
    public static int getOrientationHint(int sensorOrientation, int rotation, boolean horisontalMirrored) {
        if (horisontalMirrored) {
            switch (sensorOrientation) {
                case SENSOR_ORIENTATION_0_DEGREES:
                    return DEG_180_ORIENTATIONS.get(rotation);
                case SENSOR_ORIENTATION_90_DEGREES:
                    return DEG_270_ORIENTATIONS.get(rotation);
                case SENSOR_ORIENTATION_180_DEGREES:
                    return DEG_0_ORIENTATIONS.get(rotation);
                case SENSOR_ORIENTATION_270_DEGREES:
                    return DEG_90_ORIENTATIONS.get(rotation);
            }
        } else {
            switch (sensorOrientation) {
                case SENSOR_ORIENTATION_0_DEGREES:
                    return DEG_0_ORIENTATIONS.get(rotation);
                case SENSOR_ORIENTATION_90_DEGREES:
                    return DEG_90_ORIENTATIONS.get(rotation);
                case SENSOR_ORIENTATION_180_DEGREES:
                    return DEG_180_ORIENTATIONS.get(rotation);
                case SENSOR_ORIENTATION_270_DEGREES:
                    return DEG_270_ORIENTATIONS.get(rotation);
            }
        }

        return 0;
    }

    /**
     * Tries every camera ID and stops at the first one that faces as frontCamera asks and passes
     * the per-camera high-speed check. A CameraAccessException while listing IDs is logged and
     * reported as false.
     */
    public static boolean isSlowMotionRecoringAvailable(Context context, boolean frontCamera) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            String[] cameraIdList = cameraManager.getCameraIdList();

            for (String cameraId : cameraIdList) {
                if (isSlowMotionRecoringAvailable(context, cameraId, frontCamera)) {
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            LoggerFS.cameraLogger().e("CamUtils", e.toString());
        }

        return false;
    }

    public static boolean isSlowMotionRecoringAvailable(Context context, String cameraId, boolean frontCamera) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);

            boolean cameraIsFrontFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;

            if (cameraIsFrontFacing == frontCamera) {
                int[] avCaps = cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                // Only a camera that advertises constrained high-speed video is examined further.
                // The first such capability entry settles the result, whether true or false.
                for (int avCap : avCaps) {
                    if (avCap == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO) {
                        StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                        Size[] highVideoSizes = streamConfigurationMap.getHighSpeedVideoSizes();

                        if (highVideoSizes == null || highVideoSizes.length == 0) {
                            return false;
                        }

                        // FPS ranges are queried only for the size chooseVideoSize picks, so a
                        // different size with usable ranges does not make the camera count.
                        Size highVideoSize = CameraUtils.chooseVideoSize(highVideoSizes);

                        Range<Integer>[] highVideoFpsRnges = streamConfigurationMap.getHighSpeedVideoFpsRangesFor(highVideoSize);

                        if (highVideoFpsRnges == null || highVideoFpsRnges.length == 0) {
                            return false;
                        }

                        Range<Integer> fpsRange = CameraUtils.chooseVideoFPS(highVideoFpsRnges);

                        // chooseVideoFPS returns null when every upper bound exceeds 120, which
                        // marks the camera as unsuitable.
                        return fpsRange != null;
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isFrontFacingCameraPresent(Context context) throws CameraAccessException {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        return getCameraIdByFacing(cameraManager, CameraCharacteristics.LENS_FACING_FRONT) != null;
    }

    public static boolean isRearFacingCameraPresent(Context context) throws CameraAccessException {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        return getCameraIdByFacing(cameraManager, CameraCharacteristics.LENS_FACING_BACK) != null;
    }

    /**
     * Returns the first listed ID whose LENS_FACING equals facing. If none matches, it falls back
     * to the first ID, which may have the wrong facing. An empty list throws
     * ArrayIndexOutOfBoundsException at the fallback.
     */
    public static String getCameraIdByFacingOrFirst(CameraManager cameraManager, int facing) throws CameraAccessException {
        String[] cameraList = cameraManager.getCameraIdList();

        for (String id : cameraList) {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);

            if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == facing) {
                return id;
            }
        }

        return cameraList[0];
    }

    /**
     * Runs the same scan as getCameraIdByFacingOrFirst but returns null when no camera matches,
     * which is what the presence checks test for.
     */
    public static String getCameraIdByFacing(CameraManager cameraManager, int facing) throws CameraAccessException {
        String[] cameraList = cameraManager.getCameraIdList();

        for (String id : cameraList) {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);

            if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == facing) {
                return id;
            }
        }

        return null;
    }

    public static String getRearCameraId(CameraManager cameraManager) throws CameraAccessException {
        return getCameraIdByFacingOrFirst(cameraManager, CameraCharacteristics.LENS_FACING_BACK);
    }

    public static String getFrontCameraId(CameraManager cameraManager) throws CameraAccessException {
        return getCameraIdByFacingOrFirst(cameraManager, CameraCharacteristics.LENS_FACING_FRONT);
    }

    public static String generateNewVideoFilename() {
        long millis = System.currentTimeMillis();
        // hh is the 12-hour field and there is no AM/PM marker, so times twelve hours apart format
        // alike. Two calls within one second give the same name.
        String date = new SimpleDateFormat("yyyy-MM-dd--hh-mm-ss").format(new Date(millis));
        return date + ".mp4";
    }

    /**
     * Applies w x h if the camera lists that exact size, otherwise the preferred preview size for
     * video. If that is null, the parameters stay unchanged. Only the passed Parameters object is
     * modified; the camera still needs it set.
     */
    public static void choosePreviewSize(final Camera.Parameters parameters, final int w, final int h) {
        // Смотрим - не совпадает ли нужный размер с разершением видео
        Camera.Size preferredPreviewSizeForVideo = parameters.getPreferredPreviewSizeForVideo();

        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == w && size.height == h) {
                parameters.setPreviewSize(w, h);
                return;
            }
        }
        if (preferredPreviewSizeForVideo != null) {
            parameters.setPreviewSize(preferredPreviewSizeForVideo.width, preferredPreviewSizeForVideo.height);
        }
    }

    /**
     * Looks for a fixed range whose two ends both equal desiredFps; when one is found, it is set
     * and returned. The legacy API scales these values by 1000, so 30 fps must be passed as 30000.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parameters, int desiredFps) {
        // Сначала пытаемся найти нужный FPS в диапазоне, где совпадает нижний и верхниий пределы
        for (int[] fpsRange : parameters.getSupportedPreviewFpsRange()) {
            if (fpsRange[0] == fpsRange[1] && fpsRange[0] == desiredFps) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                return fpsRange[0];
            }
        }

        // В противном случае возвращаем FPS из текущего диапазона
        int[] outRanges = new int[2];
        // The fallback reads the current range without changing it. A fixed range returns its
        // value, and a variable one returns half its upper end, e.g. [15000, 30000] gives 15000.
        parameters.getPreviewFpsRange(outRanges);
        if (outRanges[0] == outRanges[1]) {
            return outRanges[0];
        } else {
            return outRanges[1] / 2;
        }
    }

    /**
     * Returns the first size, in array order, whose width equals height * 16 / 9 in integer
     * arithmetic and whose height is at most 1080. For example, 1920x1080 passes since 1080 * 16 /
     * 9 = 1920. With no match it returns the last element, so an empty array throws.
     */
    public static Size chooseVideoSize(Size[] highSpeedVideoSizes) {
        // Камеры скорее всего умеют писать видео 4k, но мы ограничимся 1080p

        for (Size candidateSize : highSpeedVideoSizes) {
            int expectedWidth = (candidateSize.getHeight() * 16) / 9;

            if ((candidateSize.getWidth() == expectedWidth) && (candidateSize.getHeight() <= 1080)) {
                LoggerFS.cameraLogger().d(TAG, String.format("Choosen video size %dx%d",
                        candidateSize.getWidth(), candidateSize.getHeight()));
                return candidateSize;
            }
        }

        LoggerFS.cameraLogger().e(TAG, "Couldn't find any suitable video size");
        return highSpeedVideoSizes[highSpeedVideoSizes.length - 1];
    }

    /**
     * Picks in two stages. First it finds the highest upper bound not above 120. Then, among
     * ranges with exactly that upper bound, it takes the one with the largest lower bound, with
     * earlier entries winning ties. For [30,120], [120,120], [30,240] the result is [120,120].
     */
    public static Range<Integer> chooseVideoFPS(Range<Integer>[] highVideoFpsRanges) {
        // Mы ограничимся 120 кадрами в секунду.

        int bestFPS = 0;

        for (Range<Integer> possibleRange : highVideoFpsRanges) {
            if (possibleRange.getUpper() > bestFPS && possibleRange.getUpper() <= 120) {
                bestFPS = possibleRange.getUpper();
            }
        }

        List<Range<Integer>> possibleRanges = new ArrayList<>();

        for (Range<Integer> possibleRange : highVideoFpsRanges) {
            if (possibleRange.getUpper() == bestFPS) {
                possibleRanges.add(possibleRange);
            }
        }

        // The list is empty when every upper bound is above 120, because bestFPS then stays 0 and
        // matches nothing.
        if (possibleRanges.size() == 0) {
            return null;
        }


        Range<Integer> bestRange = possibleRanges.get(0);
        for (Range<Integer> range : possibleRanges) {
            if ((range.getLower() > bestRange.getLower()) && (range.getLower() <= 120)) {
                bestRange = range;
            }
        }

        return bestRange;
    }
}
