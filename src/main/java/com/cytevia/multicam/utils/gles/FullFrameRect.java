package com.cytevia.multicam.utils.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Fills the viewport with an external texture through a Texture2dProgram. The quad keeps the
 * video's aspect ratio by overflowing the view on one axis (centre crop); each flip flag mirrors
 * the picture on its axis.
 */
public final class FullFrameRect {
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private Texture2dProgram mProgram;
    private final FloatBuffer mVertices;
    private final FloatBuffer mTexCoords = asFloatBuffer(TEX_COORDS);

    public FullFrameRect(Texture2dProgram program, int viewWidth, int viewHeight,
                         int videoWidth, int videoHeight, boolean flipHorizontal, boolean flipVertical) {
        mProgram = program;
        float scaleX = 1f;
        float scaleY = 1f;
        if (viewWidth > 0 && viewHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            // The preview is turned upright for the display, so the video's long side lies along
            // the view's long side: 1280x720 in a 1080x1920 view counts as 720x1280.
            float videoLong = Math.max(videoWidth, videoHeight);
            float videoShort = Math.min(videoWidth, videoHeight);
            float videoAspect = viewWidth >= viewHeight ? videoLong / videoShort : videoShort / videoLong;
            float viewAspect = (float) viewWidth / viewHeight;
            if (videoAspect > viewAspect) {
                scaleX = videoAspect / viewAspect;
            } else {
                scaleY = viewAspect / videoAspect;
            }
        }
        if (flipHorizontal) {
            scaleX = -scaleX;
        }
        if (flipVertical) {
            scaleY = -scaleY;
        }
        mVertices = asFloatBuffer(new float[]{-scaleX, -scaleY, scaleX, -scaleY, -scaleX, scaleY, scaleX, scaleY});
    }

    /**
     * Needs the GL context current.
     */
    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(texMatrix, mVertices, mTexCoords, textureId);
    }

    /**
     * doEglCleanup deletes the GL program, which needs its context current; without it the
     * program goes when its context is destroyed.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    private static FloatBuffer asFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
