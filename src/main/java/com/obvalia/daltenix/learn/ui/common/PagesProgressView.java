/*
 * Draws one horizontal line with round caps, from the left edge to the fraction progress/total of
 * the width, vertically centred. The stroke width is taken from the height given at measure time,
 * so the line is as thick as the view is tall. setProgress stores both values and redraws.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.core.ColorIds;

public class PagesProgressView extends View {

    private Paint paint;

    private int progress;
    private int total;

    public PagesProgressView(Context context) {
        super(context);
        initPaint();
    }

    public PagesProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PagesProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        int color = ContextCompat.getColor(getContext(), ColorIds.pagesProgress);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int cur, int total) {
        progress = cur;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both values are positive, which also avoids dividing by a zero
        // total.
        if (progress > 0 && total > 0) {
            canvas.translate(0, getHeight() / 2);
            // Multiplying before dividing keeps the integer result from truncating to 0: a width
            // of 300 with progress 2 of 3 gives 600/3 = 200px.
            canvas.drawLine(0, 0, getWidth() * progress / total, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The round caps reach half a stroke past each end of the line.
        int strokeWidth = MeasureSpec.getSize(heightMeasureSpec);
        if (strokeWidth > 0) {
            paint.setStrokeWidth(strokeWidth);
        }
    }
}
