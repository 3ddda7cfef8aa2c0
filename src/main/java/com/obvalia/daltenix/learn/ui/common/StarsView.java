/*
 * Draws a row of three stars, the first filledCount filled and the rest empty, with an optional
 * entrance animation. setStars resets every star to full opacity and size, then may start a 725 ms
 * linear animator. updateStates turns the animator's value, from 0 to 725, into an alpha and a
 * scale for each star. onDraw paints the stars left to right and stops at the first fully
 * transparent one, so stars the animation has not reached are not drawn. onMeasure sizes the view
 * from the filled star's intrinsic size, which also sets the spacing of the empty stars.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import app.core.DrawableIds;

import cn.cydevex.util.DeviceUtils;

public class StarsView extends View {

    private Drawable emptyStarDrawable;
    private Drawable starDrawable;

    private int starCount;
    /**
     * Scale and alpha (0 to 255) for each star, rewritten by updateStates and resetStars.
     */
    private float[] scales;
    private int[] alphas;

    /**
     * The current animator value, which equals elapsed milliseconds, from 0 to 725.
     */
    private int animProgress;
    private int filledCount;

    private int starSpacing;
    private ValueAnimator animator;

    public StarsView(Context context) {
        super(context);
        init();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        starSpacing = DeviceUtils.dpToPx(2, context);

        this.starDrawable = context.getResources().getDrawable(DrawableIds.starFilled);
        // Bounds at intrinsic size make draw paint at the canvas origin, which onDraw translates
        // to each star's slot.
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());

        this.emptyStarDrawable = context.getResources().getDrawable(DrawableIds.starEmpty);
        emptyStarDrawable.setBounds(0, 0, emptyStarDrawable.getIntrinsicWidth(), emptyStarDrawable.getIntrinsicHeight());

        // Sets the array sizes, and updateStates writes indexes 0 to 2 directly, so the count must
        // stay 3.
        this.starCount = 3;
        this.alphas = new int[starCount];
        this.scales = new float[starCount];
    }

    // Stars fade in one after another, growing to 1.2x and then settling back to 1x.
    private void updateStates() {
        // Stars start 200 ms apart; each grows from 0 to 1.2x while fading in over 200 ms, then
        // shrinks to 1x over 125 ms. Example: at 250, star 0 scale is 1.2 - (50/125)*0.2 = 1.12
        // and star 1 alpha is (int)((50/200)*255) = 63.
        if (animProgress < 200) {
            alphas[0] = (int) ((animProgress / 200f) * 255);
            scales[0] = animProgress / 200f * 1.2f;

            alphas[1] = 0;
            scales[1] = 0;

            alphas[2] = 0;
            scales[2] = 0;
        } else if (animProgress < 325) {
            alphas[0] = 255;
            scales[0] = 1.2f - ((animProgress - 200f) / 125f) * 0.2f;

            alphas[1] = (int) (((animProgress - 200f) / 200f) * 255);
            scales[1] = (animProgress - 200f) / 200f * 1.2f;

            alphas[2] = 0;
            scales[2] = 0;
        } else if (animProgress < 400) {
            alphas[0] = 255;
            scales[0] = 1.0f;

            alphas[1] = (int) (((animProgress - 200f) / 200f) * 255);
            scales[1] = (animProgress - 200f) / 200f * 1.2f;

            alphas[2] = 0;
            scales[2] = 0;
        } else if (animProgress < 525) {
            alphas[0] = 255;
            scales[0] = 1.0f;

            alphas[1] = 255;
            scales[1] = 1.2f - ((animProgress - 400f) / 125f) * 0.2f;

            alphas[2] = (int) (((animProgress - 400f) / 200f) * 255);
            scales[2] = (animProgress - 400f) / 200f * 1.2f;
        } else if (animProgress < 600) {
            alphas[0] = 255;
            scales[0] = 1.0f;

            alphas[1] = 255;
            scales[1] = 1.0f;

            alphas[2] = (int) (((animProgress - 400f) / 200f) * 255);
            scales[2] = (animProgress - 400f) / 200f * 1.2f;
        } else {
            alphas[0] = 255;
            scales[0] = 1.0f;

            alphas[1] = 255;
            scales[1] = 1.0f;

            alphas[2] = 255;
            scales[2] = 1.2f - ((animProgress - 600f) / 125f) * 0.2f;
        }
    }

    private void startAnimation() {
        // Range and duration are both 725 and the interpolator is linear, so each value is the
        // elapsed time in ms.
        animator = ValueAnimator.ofInt(0, 725);
        animator.setDuration(725);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                animProgress = progress;
                updateStates();
                invalidate();
            }
        });
        animator.start();
    }

    private void resetStars() {
        // Cancelling first keeps an old animator from overwriting the values that are about to be
        // reset.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;

        for (int i = 0; i < alphas.length; i++) {
            alphas[i] = 255;
            scales[i] = 1f;
        }
        invalidate();
    }

    public void setStars(int filledCount, boolean animate) {
        this.filledCount = filledCount;
        resetStars();
        // Without animation the stars keep the full values set by resetStars.
        if (animate) {
            startAnimation();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing starts a third of a star's size in from the top-left, so a star scaled to 1.2x
        // around its centre stays inside the measured view.
        int startX = starDrawable.getIntrinsicWidth() / 3;
        int startY = starDrawable.getIntrinsicHeight() / 3;

        float px = (starDrawable.getIntrinsicWidth() / 2f);
        float py = (starDrawable.getIntrinsicHeight() / 2f);
        for (int i = 0; i < starCount; i++) {
            // Stars fade in strictly in order, so the first transparent star means all later ones
            // are transparent too.
            if (alphas[i] == 0) {
                break;
            }
            canvas.save();
            canvas.translate(startX, startY);
            canvas.scale(scales[i], scales[i], px, py);
            // A filledCount above 3 fills every star; zero or a negative value leaves all of them
            // empty.
            if (i < filledCount) {
                starDrawable.setAlpha(alphas[i]);
                starDrawable.draw(canvas);
            } else {
                emptyStarDrawable.setAlpha(alphas[i]);
                emptyStarDrawable.draw(canvas);
            }
            canvas.restore();
            startX += starSpacing + starDrawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 30 px stars with 2 px spacing give 30*3 + 2*2 + 15 = 109 px wide and 30 + 20 =
        // 50 px tall; the measure specs are ignored.
        int w = starDrawable.getIntrinsicWidth() * starCount + starSpacing * (starCount - 1) + (starDrawable.getIntrinsicWidth() / 2);
        int h = starDrawable.getIntrinsicHeight() + (2 * starDrawable.getIntrinsicHeight() / 3);
        setMeasuredDimension(w, h);
    }
}
