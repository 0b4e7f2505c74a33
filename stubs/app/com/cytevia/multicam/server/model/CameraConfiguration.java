// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

import java.util.Arrays;
import java.util.stream.Collectors;

public class CameraConfiguration {
    private final boolean capturing;
    private final float[] settings;
    private final CameraResolution[] resolutions;
    private final CameraResolution currentResolution;

    public CameraConfiguration(boolean capturing, float s1, float s2, float s3, float s4, float s5, float s6, float s7,
                               CameraResolution[] resolutions, CameraResolution currentResolution) {
        this.capturing = capturing;
        this.settings = new float[]{s1, s2, s3, s4, s5, s6, s7};
        this.resolutions = resolutions;
        this.currentResolution = currentResolution;
    }

    public String toJson() {
        return "{\"capturing\":" + capturing
                + ",\"currentResolution\":" + currentResolution.toJson()
                + ",\"availableResolutions\":[" + Arrays.stream(resolutions).map(CameraResolution::toJson).collect(Collectors.joining(","))
                + "],\"settings\":" + Arrays.toString(settings).replace(" ", "") + "}";
    }
}
