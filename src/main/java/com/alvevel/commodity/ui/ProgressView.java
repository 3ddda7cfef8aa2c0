/*
 * A text view that draws a rounded pill track with a progress fill behind its text. progress is a
 * fraction of the width: it is scaled, clamped to the full width, and drawn as a rounded bar. A
 * fill narrower than the height is drawn instead as a clipped circle, so the rounded ends do not
 * distort. The setters store the value and invalidate, which schedules a redraw.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import res.Colors;

public class ProgressView extends AppCompatTextView {

    /**
     * The paint, rect and path are allocated once and reused in every onDraw call.
     */
    private Paint paint;
    /**
     * Stays 0, which is transparent, until setBgClolor is called.
     */
    private int bgColor;
    private int progressColor;
    /**
     * Starts at 0, so no fill shows until setProgress is called.
     */
    private float progress;
    private RectF rect;
    private Path path;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        paint = new Paint();
        rect = new RectF();
        path = new Path();
        progressColor = ContextCompat.getColor(getContext(), Colors.progress);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //背景
        paint.setColor(bgColor);
        // The radius is half the height, which gives fully rounded ends; for example, a height of
        // 40 gives a radius of 20.
        int radius = getHeight() / 2;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        //进度
        int widthNow = (int) (getWidth() * progress);
        paint.setColor(progressColor);
        if (widthNow > getWidth()) {
            widthNow = getWidth();
        }
        //圆角需要处理
        if (widthNow < getHeight()) {
            canvas.save();
            path.reset();
            path.addCircle(widthNow - radius, radius, radius, Path.Direction.CCW);

            try {
                // If clipping throws, the exception is ignored and the circle is drawn unclipped.
                canvas.clipPath(path);
            } catch (UnsupportedOperationException e) {
            }
            canvas.drawCircle(radius, radius, radius, paint);

            canvas.restore();
        } else {
            rect.set(0, 0, widthNow, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        // The text is drawn last, so it sits on top of the track and fill.
        super.onDraw(canvas);
    }

    public void setBgClolor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
