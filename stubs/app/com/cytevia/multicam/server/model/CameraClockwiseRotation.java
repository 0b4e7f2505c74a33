// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public enum CameraClockwiseRotation {
    Rotation_0, Rotation_90, Rotation_180, Rotation_270
}
