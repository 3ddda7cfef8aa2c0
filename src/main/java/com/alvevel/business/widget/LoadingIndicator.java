/*
 * Shows an image that spins one full turn per second, at constant speed, repeating without end. It
 * starts spinning at construction if it is visible then. stopRotation cancels the spin and hides
 * the view. Detaching cancels the animator, and reattaching restarts it only if it still exists,
 * so a stopped indicator stays still.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;


public class LoadingIndicator extends AppCompatImageView {
    private ObjectAnimator rotateAnimator;

    public LoadingIndicator(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (getVisibility() == View.VISIBLE)
            startRotation();
    }

    /**
     * Forces the view visible and cancels any previous animator first, so two rotations never run
     * at once.
     */
    private void startRotation() {
        if (null != rotateAnimator && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        rotateAnimator = null;
        setVisibility(View.VISIBLE);
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }


    /**
     * Uses INVISIBLE rather than GONE, so the indicator keeps its layout space while hidden.
     */
    public void stopRotation() {
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
        }
        rotateAnimator = null;
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the detach cancel, isStarted is false, so the spin restarts from 0 degrees when
        // the view is reattached.
        if (null != rotateAnimator && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
