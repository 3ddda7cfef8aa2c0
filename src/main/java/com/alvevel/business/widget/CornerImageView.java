/*
 * Image view that can clip its drawing to a rounded rectangle with its own radius at each corner.
 * setCornerRadii stores the radii and asks for a redraw. onDraw then rebuilds the clip path at the
 * view's current size before the image draws. Until setCornerRadii is called, drawing is
 * unchanged.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角ImageView
 *
 */

public class CornerImageView extends AppCompatImageView {
    private final PorterDuffXfermode xferMode =
            new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Path clipPath;
    private RectF clipRect;
    private float[] cornerRadii;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        clipPath = new Path();

        // Path.addRoundRect takes eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left. Each corner gets the same value for
        // both, giving circular corners.
        cornerRadii = new float[] {
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };

        clipRect = new RectF();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath == null) {
            super.onDraw(canvas);
            return;
        }

        // Rebuilt on each draw so the rounding follows size changes.
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CCW);

        try {
            // A canvas that rejects path clipping throws here, and the image is then drawn without
            // rounding.
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {}

        super.onDraw(canvas);
    }
}
