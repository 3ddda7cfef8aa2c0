/*
 * Gives a view press feedback and delays its click until that feedback ends. A TouchSlopHandler
 * receives touches through handleTouch and calls back onDown, onUp and onCancel. With interaction
 * type 2 the view shrinks toward 0.8 on press and bounces on release. With any other type it dims
 * to 0.4 alpha and fades back. The release animation fires the click listener when it ends; a
 * cancel only animates back. All animations share the single animator field, and each one starts
 * from the scale and alpha fields, so an interrupted animation continues from where the view is
 * now.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.SoundPlayer;
import app.ids.AnimatorIds;
import app.util.Logger2;


public class InteractViewHelper implements TouchSlopHandler.TouchListener {
    private final TouchSlopHandler gestureDetector;
    private final View view;
    private View.OnClickListener onClickListener;

    /**
     * Mirrors the scale and alpha last applied to the view, because every animation uses these as
     * its start value.
     */
    private float scale = 1f;
    private float alpha = 1f;
    /**
     * Lets ObjectAnimator drive the private setAlpha directly. The scale animations instead pass
     * the name "scale", which ObjectAnimator resolves by reflection to setScale, so renaming that
     * method stops them from working.
     */
    private static final Property<InteractViewHelper, Float> ALPHA =
        new Property<InteractViewHelper, Float>(Float.class, "alpha") {
            @Override
            public Float get(InteractViewHelper helper) {
                return helper.alpha;
            }

            @Override
            public void set(InteractViewHelper helper, Float value) {
                helper.setAlpha(value);
            }
        };
    private ObjectAnimator animator;
    /**
     * Value 2 selects scale feedback; any other value selects alpha feedback.
     */
    private int interactType = 1;
    /**
     * When true, onDown plays the touch-down sound before the visual feedback starts.
     */
    private boolean hapticEnabled = false;

    public InteractViewHelper(View view) {
        this.view = view;
        gestureDetector = new TouchSlopHandler(view.getContext(), this);
    }
    private void animateAlphaRestore() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        animator = ObjectAnimator.ofFloat(this, ALPHA, alpha, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Jumps to 0.4 alpha at once rather than animating, so the later fade or restore runs from 0.4
     * back to 1.
     */
    private void dimView() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        setAlpha(0.4f);
    }

    /**
     * Fades back to full alpha over 100 ms and only then dispatches the click. The listener also
     * fires if a new touch cancels this animator, because cancel() ends the animation too.
     */
    private void animateAlphaClick() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        animator = ObjectAnimator.ofFloat(this, ALPHA, alpha, 1f);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runClick(InteractViewHelper.this);
            }
        });
        animator.start();
    }

    private void animateScaleRestore() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        animator = ObjectAnimator.ofFloat(this, "scale", scale, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Shrinks from the current scale to 0.8 over 200 ms. The release bounce then starts from
     * whatever scale was reached.
     */
    private void animateScalePress() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        animator = ObjectAnimator.ofFloat(this, "scale", scale, 0.8f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * When true, every bounce keyframe is replaced by its square root, which damps the swing. For
     * example, 1.2 becomes about 1.095 and 0.8 becomes about 0.894.
     */
    private boolean sqrtBounce = false;
    private void animateBounce() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        if (sqrtBounce) {
            animator = ObjectAnimator.ofFloat(this, "scale",
                scale, (float)Math.sqrt(1.2f), (float)Math.sqrt(0.8f),
                (float)Math.sqrt(1.1f), (float)Math.sqrt(0.9f), 1f);
        } else {
            // Swings over 500 ms from the pressed scale up to 1.2, down to 0.8, then 1.1 and 0.9,
            // before settling at 1. The click fires when this ends.
            animator = ObjectAnimator.ofFloat(this, "scale",
                scale, 1.2f, 0.8f, 1.1f, 0.9f, 1f);
        }

        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                runClick(InteractViewHelper.this);
            }
        });
        animator.start();
    }

    static void runClick(InteractViewHelper helper) {
        helper.dispatchClick();
    }

    /**
     * Clicks only while a listener is set and the view's activity is not destroyed. An exception
     * from the listener is logged instead of escaping into the animator callback.
     */
    private void dispatchClick() {
        if (null != onClickListener
            && !ActivityUtil.isDestroyed(ActivityUtil.getActivity(view))) {
            try {
                onClickListener.onClick(view);
            } catch (Exception e) {
                Logger2.error("trigger on click exception:" + e);
            }
        }
    }

    /**
     * Public and kept because ObjectAnimator finds it by the name "scale". It scales X and Y
     * equally.
     */
    @Keep
    public void setScale(float scale) {
        this.scale = scale;
        view.setScaleX(scale);
        view.setScaleY(scale);
        ViewCompat.postInvalidateOnAnimation(view);
    }

    @Keep
    private void setAlpha(float alpha) {
        this.alpha = alpha;
        view.setAlpha(alpha);
        ViewCompat.postInvalidateOnAnimation(view);
    }

    @Override
    public void onDown(MotionEvent e) {
        if (hapticEnabled) {
            SoundPlayer.play(view.getContext(), AnimatorIds.touchDown);
        }
        if (interactType == 2) {
            animateScalePress();
        } else {
            dimView();
        }
    }

    @Override
    public void onUp(MotionEvent e) {
        if (interactType == 2) {
            animateBounce();
        } else {
            animateAlphaClick();
        }
    }

    @Override
    public void onCancel(MotionEvent e) {
        if (interactType == 2) {
            animateScaleRestore();
        } else {
            animateAlphaRestore();
        }
    }

    /**
     * Without a click listener the event is not consumed, so no press feedback plays and the touch
     * passes on to other handlers.
     */
    public boolean handleTouch(MotionEvent event) {
        if (null == onClickListener) {
            return false;
        }
        return gestureDetector.handleTouch(event);
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

}
