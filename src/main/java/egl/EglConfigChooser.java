package egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the game view's EGL config: RGBA 8888 with a 16-bit depth buffer for OpenGL ES 2; where
 * the display offers none, the first config it has.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final GLSurfaceView view;

    public EglConfigChooser(GLSurfaceView view) {
        this.view = view;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (egl.eglChooseConfig(display, attributes, configs, 1, count) && count[0] > 0) {
            return configs[0];
        }
        if (egl.eglGetConfigs(display, configs, 1, count) && count[0] > 0) {
            return configs[0];
        }
        throw new IllegalArgumentException("No EGL config for the game view");
    }
}
