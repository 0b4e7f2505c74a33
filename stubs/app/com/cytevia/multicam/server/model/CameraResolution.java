// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public class CameraResolution {
    private final int width;
    private final int height;

    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toJson() {
        return "{\"width\":" + width + ",\"height\":" + height + "}";
    }
}
