/*
 * Draws three vertical bars that rise and fall like a level meter. start() runs an animator that
 * moves progress from 0 to 100 and back, 1500 ms each way, and setProgress stores each value and
 * invalidates. onDraw turns that single value into three different bar heights. stop(), also
 * called on detach, cancels the animator and leaves the last frame drawn.
 */
package com.alvevel.cartoon.audio.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

public class PlayingAnim extends View {

    private int color = Color.parseColor("#3289FF");
    private Paint paint;
    private ObjectAnimator animator;
    private float barWidth = 0;

    private int progress;

    public PlayingAnim(Context context) {
        super(context);

        initPaint();
    }

    public PlayingAnim(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public PlayingAnim(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    public PlayingAnim(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        if (animator == null) {
            // The progress property is set through setProgress, and REVERSE makes it sweep back
            // down instead of jumping to 0.
            animator = ObjectAnimator.ofInt(this, "progress", 0, 100);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (barWidth == 0) {
            // Bar width is one seventh of the view width, taken on the first draw and kept
            // afterwards.
            barWidth = getWidth() / 7;
        }

        // This is the gap between bars: three bars and two gaps fill the width exactly.
        float margin = (getWidth() - 3 * barWidth) / 2;

        paint.setStrokeWidth(barWidth);

        // Despite its name this is the bottom edge, where each bar starts before growing upward.
        int centerY = getHeight();
        int barProgress = this.progress;

        for (int i = 0; i < 3; i++) {
            canvas.save();

            // Moves to the center of bar i: half a width in, plus one width and one gap for each
            // earlier bar.
            canvas.translate(1.0f * (2 * i + 1) * barWidth / 2 + i * margin, 0);

            // each bar continues from the value left by the previous one
            int progress = barProgress + (10 + 20 * i);
            barProgress = progress;

            // Values over 100 are reflected to 200 minus the value. With progress 50 the bars get
            // 60, 90, and 140 reflected to 60. With progress 90 they get 100, 130 reflected to 70,
            // then 70 plus 50 = 120 reflected to 80.
            if (progress > 100) {
                barProgress = progress - 2 * (progress - 100);
            }

            // A bar value of 60 fills 60 percent of the view height.
            float deltaY = 1.0f * barProgress / 100 * centerY;
            canvas.drawLine(0, centerY, 0, centerY - (int)deltaY, paint);

            canvas.restore();
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Keep
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStrokeCap(Paint.Cap cap) {
        paint.setStrokeCap(cap);
    }
}
