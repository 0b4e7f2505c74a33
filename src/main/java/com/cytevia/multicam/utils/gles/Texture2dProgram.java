/*
 * Compiles and links one vertex and fragment shader pair at construction, keeps the attribute and
 * uniform locations, and draws a textured quad with them. A caller makes a texture object with
 * createTextureObject, then passes its id, a texture matrix and two vertex buffers to draw on each
 * frame; release deletes the program. Every call goes to GLES20 on whichever context is current,
 * so each one must run where the building context is current.
 */
package com.cytevia.multicam.utils.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.cytevia.loggerfs.logger.LoggerFS;

import java.nio.FloatBuffer;

/**
 * A GL program that draws an external (camera) texture, its coordinates moved by the texture
 * matrix. It needs a current GL context; failures are logged, not thrown.
 */
public final class Texture2dProgram {
    private static final String TAG = Texture2dProgram.class.getSimpleName();

    /**
     * Passes positions through unchanged and runs each texture coordinate through uTexMatrix,
     * keeping x and y for the fragment shader.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * samplerExternalOES needs the external-image extension line to come before any other
     * statement.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Set once at construction; a name the linked program lacks gives -1 here.
     */
    private final int mProgramHandle;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;
    private final int muTexMatrixLoc;

    public Texture2dProgram() {
        mProgramHandle = createProgram();
        // These names must match the shader source above; a renamed variable makes the lookup
        // return -1.
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
    }

    void release() {
        GLES20.glDeleteProgram(mProgramHandle);
    }

    int createTextureObject() {
        int[] textures = new int[1];
        // One texture name, bound to the external target rather than GL_TEXTURE_2D so that the
        // external sampler can read it.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // Linear filtering and edge clamping; external textures do not allow mipmaps or repeat
        // wrapping.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("createTextureObject");
        return textures[0];
    }

    /**
     * Draws a four-vertex triangle strip; both buffers hold two floats per vertex.
     */
    void draw(float[] texMatrix, FloatBuffer vertices, FloatBuffer texCoords, int textureId) {
        GLES20.glUseProgram(mProgramHandle);
        // sTexture is never set, so it keeps its default of unit 0, and the texture has to be
        // bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // One matrix; in ES 2 the transpose argument must be false, so the matrix is read
        // column-major.
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // Two floats per vertex, tightly packed (stride 0), read from the buffer's current
        // position.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        // Four vertices drawn as a strip make two triangles, 0-1-2 and 1-2-3.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disables the arrays and unbinds the texture and program, so GL code run later does not
        // start with this program's state.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        checkGlError("draw");
    }

    private static int createProgram() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_EXT);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The linked program keeps the shaders; these only drop the names.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a failed link the handle is still returned, and the info log gives the linker's
        // message.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            LoggerFS.cameraLogger().e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // compiled[0] is 0 when compilation fails; the info log then holds the compiler's message.
        if (compiled[0] == 0) {
            LoggerFS.cameraLogger().e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static void checkGlError(String operation) {
        // glGetError returns one recorded error flag and clears it, so other flags can still be
        // set for a later check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LoggerFS.cameraLogger().e(TAG, operation + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
