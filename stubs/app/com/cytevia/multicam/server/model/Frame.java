// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public class Frame {
    private final long timestamp;
    private final byte[] data;

    public Frame(long number, long timestamp, int size, byte[] data, int imageWidth, int imageHeight, ImageType imageType, int rotation) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
