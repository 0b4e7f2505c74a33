/*
 * Sets up EGL for GL drawing: the constructor picks the display, a config and a context, and the
 * package-private methods create, bind, swap and destroy window surfaces on that context for
 * WindowSurface. After each call, eglGetError is checked and any error is logged on the camera
 * logger, so construction carries on past a failed step. release() tears down the context and
 * display and nulls every field.
 */
package com.cytevia.multicam.utils.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.cytevia.loggerfs.logger.LoggerFS;

/**
 * The default EGL display with one OpenGL ES 2 context on an RGBA8888 config. FLAG_RECORDABLE asks
 * for a config that a video encoder's input surface accepts too. EGL failures are logged, not
 * thrown: drawing the preview is lost, the camera frames still flow.
 */
public final class EglCore {
    /**
     * A bit in the flags argument, and the only bit the constructor tests.
     */
    public static final int FLAG_RECORDABLE = 0x01;

    private static final String TAG = EglCore.class.getSimpleName();

    private EGLDisplay mEGLDisplay;
    private EGLContext mEGLContext;
    private EGLConfig mEGLConfig;

    public EglCore(EGLContext sharedContext, int flags) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            LoggerFS.cameraLogger().e(TAG, "Unable to initialize EGL14");
        }

        // Without the flag, EGL_NONE ends the list before the recordable pair.
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        // Room for one config, since the first match is enough; numConfigs tells whether any
        // config matched.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                || numConfigs[0] == 0) {
            LoggerFS.cameraLogger().e(TAG, "Unable to find an RGBA8888 ES2 EGL config");
        }
        mEGLConfig = configs[0];

        // Asks for an OpenGL ES 2 context, matching the ES2 renderable bit required of the config.
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // With a shared context, textures and programs made in one context can be used in the
        // other.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        checkEglError("eglCreateContext");
    }

    EGLSurface createWindowSurface(Object surface) {
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        return eglSurface;
    }

    void makeCurrent(EGLSurface eglSurface) {
        // Binds the same surface for both drawing and reading; the error is looked up only when
        // the call returns false.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, eglSurface, eglSurface, mEGLContext)) {
            checkEglError("eglMakeCurrent");
        }
    }

    void swapBuffers(EGLSurface eglSurface) {
        if (!EGL14.eglSwapBuffers(mEGLDisplay, eglSurface)) {
            checkEglError("eglSwapBuffers");
        }
    }

    void releaseSurface(EGLSurface eglSurface) {
        // Only the EGL surface is destroyed; the Surface behind it is left to WindowSurface.
        EGL14.eglDestroySurface(mEGLDisplay, eglSurface);
    }

    /**
     * Surfaces made from this core must be released first. A second call does nothing.
     */
    public void release() {
        // A null display marks a core that has already been released.
        if (mEGLDisplay == null) {
            return;
        }
        // Unbinds first, so the context is no longer current on this thread when it is destroyed.
        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        // Frees this thread's EGL state before eglTerminate drops the display's resources.
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(mEGLDisplay);
        mEGLDisplay = null;
        mEGLContext = null;
        mEGLConfig = null;
    }

    private static void checkEglError(String operation) {
        // eglGetError returns the last error on this thread and resets it, so each check sees only
        // what happened since the previous EGL call.
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            // Logged in hex: an error of 12291 shows as 0x3003.
            LoggerFS.cameraLogger().e(TAG, operation + ": EGL error 0x" + Integer.toHexString(error));
        }
    }
}
