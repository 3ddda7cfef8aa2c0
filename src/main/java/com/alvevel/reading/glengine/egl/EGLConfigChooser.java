/*
 * Declares a strategy that picks an EGL configuration for a display and the requested OpenGL ES
 * version.
 */
package com.alvevel.reading.glengine.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLConfigChooser {

    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, GLESVersion glesVersion);
}
