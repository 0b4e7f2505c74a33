package com.cytevia.multicam.utils.gles;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on a Surface, drawn through its EglCore's context. With releaseSurface
 * set, release() also releases the Surface.
 */
public final class WindowSurface {
    private final EglCore mEglCore;
    private final EGLSurface mEGLSurface;
    private final Surface mSurface;
    private final boolean mReleaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mEGLSurface = eglCore.createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public void swapBuffers() {
        mEglCore.swapBuffers(mEGLSurface);
    }

    public void release() {
        mEglCore.releaseSurface(mEGLSurface);
        if (mReleaseSurface) {
            mSurface.release();
        }
    }
}
