/*
 * Image view that can pulse its alpha, fading between 0.3 and full opacity over one second and
 * back again, repeating until stopBlink runs or the view is detached.
 */
package com.alvevel.cartoon.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VideoScreenImageIcon extends androidx.appcompat.widget.AppCompatImageView {
    private ObjectAnimator blinkAnimator;

    public VideoScreenImageIcon(Context context) {
        super(context);
    }

    public void startBlink() {
        // A repeated call leaves the running animator alone rather than starting a second one.
        if(blinkAnimator!=null) return;
        blinkAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f);
        blinkAnimator.setDuration(1000);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.start();
    }

    public void stopBlink() {
        if(blinkAnimator!=null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
        // Alpha is reset even when no animator was running, so the icon always ends fully opaque.
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the infinite animator would keep running and keep a reference to this view
        // after it leaves the window.
        stopBlink();
    }

    public VideoScreenImageIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScreenImageIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
