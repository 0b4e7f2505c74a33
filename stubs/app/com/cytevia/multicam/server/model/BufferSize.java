// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public class BufferSize {
    private final float preTime;
    private final float postTime;

    public BufferSize(float preTime, float postTime) {
        this.preTime = preTime;
        this.postTime = postTime;
    }

    public float getPreTime() {
        return preTime;
    }

    public float getPostTime() {
        return postTime;
    }
}
