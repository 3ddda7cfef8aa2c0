package com.alvevel.reading.glengine.filter.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.sound.GuessingSceneController;

/**
 * Draws the game's record scene into the video encoder's input surface: an EGL context shared
 * with the game view's one (so the scene's textures are there), a window surface on the encoder
 * surface, and one frame per call with its presentation time.
 */
public class JpctRecordRender {

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final GuessingSceneController controller;

    private final int width;

    private final int height;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;

    private EGLContext context = EGL14.EGL_NO_CONTEXT;

    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public JpctRecordRender(GuessingSceneController controller, int width, int height) {
        this.controller = controller;
        // The encoder wants even sizes.
        this.width = width & ~1;
        this.height = height & ~1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sets up EGL on the calling (recording) thread for the encoder's input surface.
     */
    public boolean prepare(Surface inputSurface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            return false;
        }
        EGLContext shared = controller.getEglContext() == null ? EGL14.EGL_NO_CONTEXT : controller.getEglContext();
        context = EGL14.eglCreateContext(display, configs[0], shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        return context != EGL14.EGL_NO_CONTEXT && surface != EGL14.EGL_NO_SURFACE;
    }

    /**
     * Draws one frame of the record scene and hands it to the encoder with the given time.
     */
    public void drawFrame(long presentationTimeNs) {
        if (surface == EGL14.EGL_NO_SURFACE) {
            return;
        }
        EGL14.eglMakeCurrent(display, surface, surface, context);
        controller.renderRecordFrame();
        EGLExt.eglPresentationTimeANDROID(display, surface, presentationTimeNs);
        EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
