/*
 * Maps each supported OpenGL ES version to the attribute list used when creating an EGL context.
 */
package com.alvevel.reading.glengine.egl;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;

public enum GLESVersion {

    OpenGLES11 {
        @Override
        public int[] getContextAttributes() {
            // No attribute list is supplied for version 1.1.
            return null;
        }
    },

    OpenGLES20 {
        @Override
        public int[] getContextAttributes() {
            // Requests client version 2; EGL_NONE ends the list.
            return new int[] {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            };
        }
    };

    public abstract int[] getContextAttributes();
}
