/*
 * Image view that plays a list of drawable resources as a frame animation and repeats it after a
 * pause. advance chooses the mode: with no frames it clears the image, with one frame it shows it,
 * and with more it starts an ObjectAnimator that drives setFrame through every index within
 * frameDuration. When the animator ends, a delayed runnable calls advance again after
 * frameInterval, which forms the loop. stopAnimation breaks the loop and shows the last frame.
 * Frames decode at a density chosen through setOption, reusing the previous bitmap's memory when
 * possible.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.alvevel.business.app.AppHolder;

import java.util.Arrays;

public class FrameImageView extends AppCompatImageView {

    enum Density {
        DENSITY_3X,
        DENSITY_4X,
    }

    /**
     * An inner class, not a static one, so code outside the view creates it with view.new
     * FrameConfig(). Defaults: all frames in 500ms, a 200ms pause before the next run, and 3x
     * density.
     */
    public class FrameConfig {
        public int frameDuration = 500;
        public int frameInterval = 200;
        public Density density = Density.DENSITY_3X;
        public Interpolator interpolator = new LinearInterpolator();
    }

    private Bitmap currentBitmap;
    private Animator animator;

    @Keep
    public void setFrame(int frame) {
        // Indexes the snapshot taken when the animation started, not frameIds.
        int frameRes = activeFrames[frame];
        setImageBitmap(loadFrame(frameRes));
    }

    private Bitmap loadFrame(int res) {
        Bitmap bitmap = null;

        try {
            // Decodes into the previous frame's bitmap to avoid allocating memory for each frame.
            // Any failure, including a bitmap the decoder cannot reuse, falls through to the null
            // check below.
            decodeOptions.inBitmap = currentBitmap;
            bitmap = BitmapFactory.decodeResource(getResources(), res, decodeOptions);
        } catch (Throwable e) {

        }

        if (bitmap == null) {
            // The reuse target is dropped, and the frame is loaded through the app's image loader
            // instead.
            decodeOptions.inBitmap = null;
            bitmap = decodeFrame(res);
        }

        // The displayed bitmap becomes the reuse target for the next frame.
        currentBitmap = bitmap;

        return bitmap;
    }

    private int[] frameIds;
    private int[] activeFrames;
    private BitmapFactory.Options decodeOptions;

    private FrameImageView.FrameConfig config = new FrameConfig();

    public void setImages(int[] frameIds) {
        // Null or empty input clears the list; otherwise a copy is kept, so later changes to the
        // caller's array have no effect.
        if (frameIds == null || frameIds.length == 0) {
            this.frameIds = null;
        } else {
            this.frameIds = Arrays.copyOf(frameIds, frameIds.length);
        }
    }

    public void setSingleImage(int frameId) {
        this.frameIds = new int[1];
        this.frameIds[0] = frameId;
    }

    public void setOption(FrameImageView.FrameConfig config) {
        this.config = config;

        if (this.config.density == Density.DENSITY_4X) {
            // With inScaled on, the decoder scales by inTargetDensity / inDensity. On a 480dpi
            // screen, 4x frames (640) come out at 0.75 size and 3x frames (480) at full size.
            decodeOptions.inDensity = 640;
        } else {
            decodeOptions.inDensity = 480;
        }
    }

    public FrameImageView(Context context) {
        super(context);

        init();
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private Bitmap decodeFrame(int res) {
        Bitmap bitmap;

        // Fallback decode; the loader method follows the same density choice as setOption.
        if (this.config.density == Density.DENSITY_4X) {
            bitmap = AppHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), res);
        } else {
            bitmap = AppHolder.getInstance().getImageLoader().loadResourceBitmapSmall(getContext(), res);
        }

        return bitmap;
    }

    private Runnable nextFrameRunnable = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    private void postNextFrame() {
        // Drops any pending call first, so at most one advance is waiting.
        removeCallbacks(nextFrameRunnable);
        postDelayed(nextFrameRunnable, config.frameInterval);
    }

    private void init() {
        decodeOptions = new BitmapFactory.Options();
        // A bitmap must be mutable to serve as inBitmap for the next decode.
        decodeOptions.inMutable = true;

        // currentBitmap is still null here, so the first frame decodes into a new bitmap.
        decodeOptions.inBitmap = currentBitmap;
        decodeOptions.inDensity = 480;
        decodeOptions.inScaled = true;

        // 目标密度取屏幕实际密度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // The decode target is the screen's actual density, read from the default display.
        decodeOptions.inTargetDensity = dm.densityDpi;
    }

    private void startAnimation() {
        if (animator != null) {
            return;
        }

        // Snapshot taken so that setImages during a run cannot change the array the animator
        // indexes.
        activeFrames = Arrays.copyOf(frameIds, frameIds.length);

        // Animates an int from the first to the last index, calling setFrame on each step; e.g. 10
        // frames over 500ms gives about 50ms per frame.
        animator = ObjectAnimator.ofInt(this, "frame", 0, activeFrames.length - 1);

        animator.setDuration(config.frameDuration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               // Cleared so the next advance can start a new run, then the pause before that run
               // is scheduled.
               animator = null;
               postNextFrame();
            }
        });

        // Cancels a pending advance, so it cannot fire during this run.
        removeCallbacks(nextFrameRunnable);

        animator.start();
    }


    public void showFinalFrame() {
        stopAnimation();
    }

    public void advance() {
        if (frameIds == null || frameIds.length == 0) {
            stopAnimation();
            return;
        }

        if (frameIds.length == 1) {
            showFinalFrame();
        } else {
            startAnimation();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            // Listeners are removed first because cancel also ends the animator, and the end
            // listener would otherwise schedule the next run.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }

        if (frameIds != null && frameIds.length > 0) {
            // Uses the current frameIds, which may differ from the snapshot the animator was
            // playing.
            setImageBitmap(loadFrame(frameIds[frameIds.length - 1]));
        } else {
            setImageBitmap(null);
        }

        // Also drops a pending advance, so the loop stays stopped until advance is called again.
        removeCallbacks(nextFrameRunnable);
    }
}
