/*
 * Static view animations for a pull-to-stretch detail header. They give a damped stretch of a
 * background and page view while dragging, an animated restore afterwards, a spinning music view
 * and a slide of the page. The only shared state is rotationAnimator, which startRotation sets and
 * animateTranslationY cancels before sliding, so the spin stops when the page moves away. The
 * stretch methods write layout params or translation directly and call requestLayout to apply
 * them.
 */
package com.obvalia.daltenix.detail.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public abstract class DetailAnimator {
    private static ObjectAnimator rotationAnimator;
    public static void startRotation(View musicView) {
        // Animating from the current angle to 360 degrees more keeps the spin continuous when it
        // restarts mid-turn; it makes one linear turn per second and repeats forever.
        float currentRotation = musicView.getRotation();
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(musicView, "rotation", currentRotation, 360 + currentRotation);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator = objectAnimator;
        objectAnimator.start();
    }

    public static void adjustLayoutSize(View bkgView, View pageView, int origHeight, int origWidth, int distanceY, int maxHeightExtra) {
        if (null == bkgView) {
            return;
        }


        // Drag distance is damped by a 0.9 power and then capped: distanceY 100 gives 63 extra
        // pixels. A negative distance makes Math.pow return NaN, which casts to 0, so there is no
        // stretch.
        int extraHeight = (int) Math.pow(distanceY, 0.9);
        extraHeight = Math.min(maxHeightExtra, extraHeight);
        int value = origHeight + extraHeight;
        // Width scales with height to keep the aspect ratio: origHeight 400, origWidth 300 and an
        // extra 63 give 463 by 347.
        int value1 = (int) ((float) value / origHeight * origWidth);
        bkgView.getLayoutParams().height = value;
        bkgView.getLayoutParams().width = value1;
        // Outside a RelativeLayout the widened view shifts left by half its growth to stay
        // centered, here -(47/2) = -23; inside one it stays at 0. pageView must be non-null, since
        // only bkgView is checked.
        if (null == bkgView.getParent() || !(bkgView.getParent() instanceof RelativeLayout)) {
            bkgView.setTranslationX(-(value1 - origWidth) / 2);
        } else {
            bkgView.setTranslationX(0);
        }

        pageView.setTranslationY(value - origHeight);

        bkgView.requestLayout();
        pageView.requestLayout();
    }

    public static void applyTranslationAndRotation(View pageView, int distanceY, int origHeight, int maxHeight) {
        if (null == pageView) {
            return;
        }
        // Uses the same damping as adjustLayoutSize, but only the translation is capped by
        // maxHeight, not the rotation in degrees. distanceY 100, origHeight 200 and maxHeight 50
        // give translationY -150 and rotation 63.
        int damped = (int) Math.pow(distanceY, 0.9);
        pageView.setTranslationY(-origHeight + Math.min(maxHeight, damped));
        pageView.setRotation(damped);
        pageView.requestLayout();
    }

    public static void animateRestoreLayout(
            final View bkgView,
            final View pageView,
            int origHeight,
            int origWidth
    ) {
        if (null == bkgView) {
            return;
        }

        //动画恢复背景宽高
        ValueAnimator animatorHeight = ValueAnimator.ofInt(bkgView.getLayoutParams().height, origHeight);
        // Height and width updates only touch layout params. The requestLayout calls in the
        // translation listeners, which run in the same set, make them take effect.
        animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                bkgView.getLayoutParams().height = value;
            }
        });

        ValueAnimator animatorWidth = ValueAnimator.ofInt(bkgView.getLayoutParams().width, origWidth);
        animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                bkgView.getLayoutParams().width = value;
            }
        });

        // Starting values are cast to int, so fractional translations are truncated.
        ValueAnimator animatorTranslationX = ValueAnimator.ofInt((int) bkgView.getTranslationX(), 0);
        animatorTranslationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                bkgView.setTranslationX(value);
                bkgView.requestLayout();
            }
        });

        ValueAnimator animatorTranslationY = ValueAnimator.ofInt((int) pageView.getTranslationY(), 0);
        animatorTranslationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                pageView.setTranslationY(value);
                pageView.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.setDuration(100);
        animatorSet.play(animatorHeight)
                .with(animatorWidth)
                .with(animatorTranslationX)
                .with(animatorTranslationY);
        animatorSet.start();
    }

    public static void animateTranslationY(View pageView, int value, Animator.AnimatorListener listener) {
        if (null != rotationAnimator) {
            rotationAnimator.cancel();
        }

        // Slides pageView from its current offset to -value over 500 ms; the listener receives the
        // animator's lifecycle callbacks.
        ObjectAnimator animator = ObjectAnimator.ofFloat(pageView, "translationY"
                , pageView.getTranslationY()
                , -value);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(listener);
        animator.start();
    }
}
