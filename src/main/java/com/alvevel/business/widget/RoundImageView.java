/*
 * Clips the drawn image to a rounded rectangle with a separate radius per corner. setCornerRadii
 * creates the path, rectangle and radii array that onDraw uses, so it has to be called before an
 * image is drawn. On each draw the image matrix gives the on-screen size and offset of the
 * drawable. The clip covers the whole view when the scaled image fills it, or only the image's own
 * area when it does not.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RoundImageView extends androidx.appcompat.widget.AppCompatImageView {

    private Path clipPath;
    private RectF clipRect;
    private float[] cornerRadii;
    private float[] matrixValues;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reused buffer for the 3 x 3 image matrix, so onDraw allocates nothing per frame.
        this.matrixValues = new float[9];
    }

    public void setCornerRadii(int leftTopRadius, int rightTopRadius, int rightBottomRadius, int leftBottomRadius) {
        this.clipPath = new Path();
        float leftTopRadius2 = (float) leftTopRadius;
        float rightTopRadius2 = (float) rightTopRadius;
        float rightBottomRadius2 = (float) rightBottomRadius;
        float leftBottomRadius2 = (float) leftBottomRadius;
        // Path.addRoundRect takes 8 values, an x and y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left; repeating each value gives circular corners.
        this.cornerRadii = new float[]{
                leftTopRadius2,
                leftTopRadius2,
                rightTopRadius2,
                rightTopRadius2,
                rightBottomRadius2,
                rightBottomRadius2,
                leftBottomRadius2,
                leftBottomRadius2
        };
        this.clipRect = new RectF();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable, the method returns before super.onDraw, so no image content is drawn.
        if (drawable == null) {
            return;
        }
        // Matrix indices 0 and 4 are the x and y scale, and 2 and 5 the x and y translation.
        getImageMatrix().getValues(this.matrixValues);
        // Displayed size is the drawable bounds times the scale, e.g. 100 px wide at scale 1.5
        // gives 150.
        int drawableWidth = (int) (((float) (drawable.getBounds().right - drawable.getBounds().left)) * this.matrixValues[0]);
        int drawableHeight = (int) (((float) (drawable.getBounds().bottom - drawable.getBounds().top)) * this.matrixValues[4]);
        // If the scaled image covers the view in both directions, the view bounds are the clip.
        // Otherwise the clip is the image's on-screen rectangle, offset by padding plus matrix
        // translation.
        if (drawableWidth >= getWidth() && drawableHeight >= getHeight()) {
            this.clipRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        } else {
            float left = ((float) getPaddingLeft()) + this.matrixValues[2];
            float top = ((float) getPaddingTop()) + this.matrixValues[5];
            this.clipRect.set(left, top, ((float) drawableWidth) + left, ((float) drawableHeight) + top);
        }
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.clipRect, this.cornerRadii, Path.Direction.CCW);
        // If the canvas rejects path clipping, the exception is swallowed and the image is drawn
        // unclipped.
        try {
            canvas.clipPath(this.clipPath);
        } catch (UnsupportedOperationException unused) {
        }
        super.onDraw(canvas);
    }
}
