/*
 * Text view that draws a bitmap sweeping left to right across its text, clipped to a pill-shaped
 * rounded rectangle. onLayout builds the clip path from the view size. onDraw draws the bitmap at
 * sweepOffset and posts sweepRunnable, which advances the offset and invalidates, so drawing and
 * the runnable keep each other going. When the offset passes the width, the runnable resets it and
 * waits sweepIntervalMs before the next pass. Interval, step and image can come from XML
 * attributes, with defaults of 3000 ms and 6 pixels.
 */
package com.alvevel.business.advertise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import app.ids.DrawableIds;
import app.ids.StyleAttrs;

public class LightBaseTextview extends AppCompatTextView {

    private Bitmap sweepBitmap;
    private Paint paint;
    private boolean sweeping;
    private int sweepIntervalMs = 3000;//扫光间隔
    /**
     * Pixels the bitmap moves per runnable step.
     */
    private int sweepStep = 6;//扫光速度
    private int sweepOffset = 0;
    private Path clipPath;
    private int viewWidth;
    private int viewHeight;
    private int cornerRadius;

    public LightBaseTextview(Context context) {
        this(context, null);
    }

    public LightBaseTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightBaseTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.lightTextAttrs);
        // Falls back to the default sweep image when the attribute is absent.
        int sweepImageId = typedArray.getResourceId(StyleAttrs.sweepImageAttr, DrawableIds.defaultSweepImage);
        setSweepImage(sweepImageId);
        sweepIntervalMs = typedArray.getInt(StyleAttrs.sweepIntervalAttr, 3000);
        sweepStep = typedArray.getInt(StyleAttrs.sweepStepAttr, 6);
        typedArray.recycle();
    }

    public void setSweepImage(@DrawableRes int resId) {
        sweepBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Clears the flag and any pending step; a later onDraw posts the runnable again.
     */
    public void stopSweep() {
        sweeping = false;
        removeCallbacks(sweepRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // clipPath is created in onLayout, so drawing relies on a layout pass having happened
        // first.
        canvas.clipPath(clipPath);
        canvas.drawBitmap(sweepBitmap, sweepOffset, 0, paint);
        // Each draw schedules the next step, and the step's invalidate triggers the next draw.
        post(sweepRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // Half the shorter side gives fully rounded ends; a 200x60 view gets radius 30.
            cornerRadius = Math.min(viewWidth, viewHeight) / 2;
            clipPath = new Path();
            clipPath.addRoundRect(0, 0, viewWidth, viewHeight, cornerRadius, cornerRadius, Path.Direction.CW);
        }

    }

    private Runnable sweepRunnable = new Runnable() {
        @Override
        public void run() {
            // With width 200 and step 6, the offset climbs 0, 6, up to 204 over 34 steps, then
            // resets to 0 and the next pass starts 3000 ms later.
            if (sweepOffset >= viewWidth) {
                sweepOffset = 0;
                stopSweep();
                // stopSweep removes any queued copy before the delayed restart is posted, so only
                // one copy is pending.
                sweeping = true;
                postDelayed(this, sweepIntervalMs);
            } else {
                sweepOffset += sweepStep;
                invalidate();
            }
        }
    };
}
