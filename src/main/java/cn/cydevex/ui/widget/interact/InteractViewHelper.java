/*
 * Gives a view press feedback and holds back its click until a feedback animation finishes. The
 * owning view forwards touches to handleTouch, which passes them to a TouchGestureDetector only
 * while a click listener is set, and the detector calls back onDown, onUp and onCancel. With
 * interactType 2 the view scales down on press, back on release, and bounces before the click.
 * With any other value it dims to 0.4 alpha on press and fades back. Every animation replaces the
 * one held in animator.
 */
package cn.cydevex.ui.widget.interact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;

import app.util.Logger2;

import cn.cydevex.ui.ActivityUtil;

public class InteractViewHelper implements TouchGestureDetector.TouchGestureListener {
    private final View view;
    private final TouchGestureDetector gestureDetector;

    /**
     * alpha and scale mirror what was last pushed to the view, so each new animation starts from
     * where the previous one stopped.
     */
    private float alpha = 1f;
    private float scale = 1f;
    /**
     * A single slot shared by all animations; each starter cancels a running animator before
     * replacing it.
     */
    private ObjectAnimator animator;
    private View.OnClickListener clickListener;
    /**
     * When true the bounce uses the square roots of its keyframes, for example 1.2 becomes about
     * 1.095 and 0.8 about 0.894, for a smaller swing.
     */
    private boolean sqrtBounce = false;
    /**
     * 1 按下时透明度变低
     * 2 先放大然后再恢复
     */
    private int interactType = 1;

    private boolean pendingAction = false;

    private static final Property<InteractViewHelper, Float> ALPHA =
            new Property<InteractViewHelper, Float>(Float.class, "alpha") {
                @Override
                public Float get(InteractViewHelper h) {
                    return h.alpha;
                }

                @Override
                public void set(InteractViewHelper h, Float f) {
                    h.setAlpha(f);
                }
            };

    public InteractViewHelper(View v) {
        view = v;
        gestureDetector = new TouchGestureDetector(v.getContext(), this);
    }

    /**
     * Lets package code deliver the click through the same destroyed-activity and exception guards
     * that performClick applies.
     */
    static void triggerClick(InteractViewHelper self) {
        self.performClick();
    }

    private void animateAlphaRestore() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        // The ALPHA property makes ObjectAnimator call setAlpha directly. Starting
        // from the current alpha lets an interrupted dim return smoothly to 1.
        animator = ObjectAnimator.ofFloat(this, ALPHA, alpha, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Dims at once with no animation. Cancelling a running animator also calls its end listeners,
     * so a click animation cut short here still delivers its click.
     */
    private void animatePressDim() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        setAlpha(0.4f);
    }

    /**
     * Fades back to full alpha in 100 ms, half the plain restore time, and clicks once the
     * animation ends.
     */
    private void animateAlphaThenClick() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        animator = ObjectAnimator.ofFloat(this, ALPHA, alpha, 1f);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                InteractViewHelper.this.performClick();
            }
        });
        animator.start();
    }

    private void animateScaleRestore() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        // Reaches setScale by its property name "scale" through reflection.
        animator = ObjectAnimator.ofFloat(this, "scale", scale, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void animateScaleDown() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        animator = ObjectAnimator.ofFloat(this, "scale", scale, 0.8f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Goes from the current scale (0.8 after a finished press) up to 1.2, down to 0.8, then
     * through 1.1 and 0.9 to 1, all within 500 ms, and clicks when it ends.
     */
    private void animateBounce() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        if (sqrtBounce) {
            animator = ObjectAnimator.ofFloat(this, "scale", scale, (float) Math.sqrt(1.2f),
                    (float) Math.sqrt(0.8f), (float) Math.sqrt(1.1f), (float) Math.sqrt(0.9f), 1f);
        } else {
            animator = ObjectAnimator.ofFloat(this, "scale", scale, 1.2f, 0.8f, 1.1f, 0.9f, 1f);
        }
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                InteractViewHelper.this.performClick();
            }
        });
        animator.start();
    }

    /**
     * Skips the click when no listener is set or the view's activity is destroyed. Any exception
     * the listener throws is logged instead of escaping the touch handling.
     */
    private void performClick() {
        if (this.clickListener != null && !ActivityUtil.isDestroyed(ActivityUtil.getActivity(view))) {
            try {
                this.clickListener.onClick(view);
            } catch (Exception e) {
                Logger2.error("trigger on click exception:" + e);
            }
        }
    }

    /**
     * Kept because ObjectAnimator reaches setAlpha through the ALPHA property and setScale only by
     * its name "scale".
     */
    @Keep
    private void setAlpha(float f) {
        alpha = f;
        view.setAlpha(f);
        ViewCompat.postInvalidateOnAnimation(view);
    }

    @Keep
    public void setScale(float s) {
        scale = s;
        view.setScaleX(s);
        view.setScaleY(s);
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /**
     * interactType 2 selects scaling; any other value, including the default 1, selects dimming.
     */
    @Override
    public void onDown(MotionEvent event) {
        if (interactType == 2) {
            animateScaleDown();
        } else {
            animatePressDim();
        }
    }

    @Override
    public void onUp(MotionEvent event) {
        if (interactType == 2) {
            animateScaleRestore();
        } else {
            animateAlphaRestore();
        }
    }

    /**
     * Both branches deliver the click when their animation ends, not at once.
     */
    @Override
    public void onCancel(MotionEvent event) {
        if (interactType == 2) {
            animateBounce();
        } else {
            animateAlphaThenClick();
        }
    }

    /**
     * Without a click listener touches are not consumed, so the owning view falls back to its
     * normal handling.
     */
    public boolean handleTouch(MotionEvent event) {
        if (this.clickListener == null) {
            return false;
        }

        return this.gestureDetector.onTouchEvent(event);
    }

    public void setInteractType(int interactType){
        this.interactType = interactType;
    }

    public void setClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }
}
