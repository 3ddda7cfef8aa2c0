/*
 * Interface with no methods of its own; its nested RenderViewHost exposes a non-null RenderView
 * plus nullable SurfaceHolder, Surface and SurfaceTexture accessors.
 */
package com.alvevel.media.renderview;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RenderView {
    interface RenderViewHost {
        @NonNull
        RenderView getRenderView();

        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        Surface openSurface();

        @Nullable
        public SurfaceTexture getSurfaceTexture();
    }
}
