/*
 * Draws a one-color shape: a rectangle across the full width whose bottom edge is replaced by a
 * curve bulging downward. The radius and color come from styled attributes read in every
 * constructor. onMeasure stores the size that onDraw later uses to place the rectangle and the
 * curve.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.ids.StyleAttrs;

/**
 * 弧形底部的矩形View
 *
 */

public class ArcView extends View {

    /**
     * Reused on every draw, like path below, so onDraw creates no new objects.
     */
    private Rect rect = new Rect(0, 0, 0, 0);
    private Path path = new Path();

    private Paint paint;
    /**
     * Set only from EXACTLY measure specs in onMeasure; otherwise they keep their previous values,
     * which start at 0.
     */
    private int width, height;

    private int cornerRadius;
    private int fillColor;

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleAttrs.arcView);

        // When the attributes are absent, the radius is 0 (a plain rectangle) and the fill is
        // white.
        cornerRadius = typedArray.getDimensionPixelSize(StyleAttrs.arcViewCornerRadius, 0);
        fillColor = typedArray.getColor(StyleAttrs.arcViewFillColor, Color.parseColor("#FFFFFF"));

        paint = new Paint();
        paint.setAntiAlias(true);

        typedArray.recycle();
    }

    public ArcView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        // A radius larger than the view would lift the rectangle's bottom above its top. It is set
        // to 0 and stays 0 for later draws, so only the rectangle is drawn.
        if (cornerRadius > height) {
            cornerRadius = 0;
        }

        // 画上部的矩形
        rect.set(0, 0, width, height - cornerRadius);
        canvas.drawRect(rect, paint);

        if (cornerRadius > 0) {
            // 画底部的弧形
            path.reset();
            path.moveTo(0, height - cornerRadius);
            // Filling closes this curve with a straight line along the rectangle's bottom. A
            // quadratic curve reaches only halfway to its control point: with height 100 and
            // radius 20, the rectangle ends at 80 and the curve's lowest point is 90.
            path.quadTo(width >> 1, height, width, height - cornerRadius);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        // Replaces the size super.onMeasure set; with a non-EXACTLY spec the stored value is
        // reported, 0 if none was ever set.
        setMeasuredDimension(width, height);
    }
}
