package com.alvevel.reading.glengine.helper;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import render.core.BitmapTexture;

/**
 * The camera preview as a texture of the engine: an external GL texture with a SurfaceTexture
 * the camera draws into. Made on the GL thread; updateSurface takes the newest camera frame.
 */
public class CustomSurface {

    private final int textureId;

    private final SurfaceTexture surfaceTexture;

    private final BitmapTexture texture;

    public CustomSurface() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        texture = new BitmapTexture(1, 1, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public BitmapTexture getTexture() {
        return texture;
    }

    public void updateSurface() {
        try {
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            // No frame yet (or the camera is gone): the last frame stays.
        }
    }
}
