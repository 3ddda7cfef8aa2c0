/*
 * Animates an image by cycling through eleven frames, one every 100 ms, while waving. The view
 * starts on the first frame. startWaving schedules a runnable that shows the next frame and
 * reposts itself, and stopWaving or detaching from the window removes it. The frame index
 * persists, so a restart resumes from the current frame.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.ids.DrawableIds;
import com.alvevel.business.app.AppHolder;

public class WavingImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Frame order; entry 0 is also the default image.
     */
    private final int[] resourceIds = new int[]{
            DrawableIds.drawableId48,
            DrawableIds.drawableId54,
            DrawableIds.drawableId56,
            DrawableIds.drawableId58,
            DrawableIds.drawableId60,
            DrawableIds.drawableId62,
            DrawableIds.drawableId64,
            DrawableIds.drawableId66,
            DrawableIds.drawableId68,
            DrawableIds.drawableId50,
            DrawableIds.drawableId52
    };
    /**
     * Index of the frame on screen, starting at 0 to match the default image.
     */
    private int resourceIndex = 0;

    public WavingImageView(Context context) {
        this(context, null);
    }

    public WavingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultImage();
    }

    private void setDefaultImage(){
        setImageResource(DrawableIds.drawableId48);
    }

    /**
     * Advances before reading, so the first tick shows index 1; after index 10 it wraps to 0.
     */
    private int getResourceId(){
        resourceIndex++;
        if(resourceIndex >= resourceIds.length){
            resourceIndex = 0;
        }
        return resourceIds[resourceIndex];
    }

    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            AppHolder.getInstance().getImageLoader().displayResource(getResourceId(), WavingImageView.this);
            // Reposts itself every 100 ms, so the loop runs until the callback is removed.
            postDelayed(rotateRunnable, 100);
        }
    };

    public void startWaving(){
        // Removing first keeps repeated calls from stacking runnables and speeding up the
        // animation.
        removeCallbacks(rotateRunnable);
        postDelayed(rotateRunnable, 100);
    }

    public void stopWaving(){
        removeCallbacks(rotateRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting loop once the view leaves the window.
        stopWaving();
    }
}
