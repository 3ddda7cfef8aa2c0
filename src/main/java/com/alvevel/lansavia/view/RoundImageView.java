/*
 * Image view that clips its drawing to a rounded rectangle. The constructor reads one radius from
 * XML attributes and applies it to all four corners through setCornerRadii, which rebuilds the
 * path, radii and bounds and then invalidates. Each onDraw works out where the scaled drawable
 * sits from the image matrix, fits the rounded rectangle to that content or to the whole view,
 * clips the canvas, and then lets the image view draw.
 */
package com.alvevel.lansavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alvevel.lansavia.ResourceStyleables;

/**
 * 可设置圆角的ImageView
 */
public class RoundImageView extends AppCompatImageView {

    private Path clipPath;
    private RectF contentBounds;

    /**
     * Reused buffer for the 3x3 image matrix; indexes 0 and 4 hold the x and y scales, and 2 and 5
     * hold the x and y translations.
     */
    private float[] imageMatrixValues = new float[9];
    private float[] cornerRadii;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceStyleables.ROUND_IMAGE_VIEW_ATTRS);

        // A missing attribute gives radius 0, so the corners stay square.
        int cornerRadius = attributes.getDimensionPixelSize(ResourceStyleables.ROUND_IMAGE_VIEW_RADIUS, 0);
        setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        attributes.recycle();
    }

    /**
     * 设置四个圆角
     *
     * @param topLeft     左上角
     * @param topRight    右上角
     * @param bottomRight 右下角
     * @param bottomLeft  左下角
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        clipPath = new Path();
        // Path.addRoundRect expects an x and y radius pair for each corner, clockwise from
        // top-left, so each value appears twice.
        cornerRadii = new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft,
        };
        contentBounds = new RectF();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix imageMatrix = getImageMatrix();
        imageMatrix.getValues(imageMatrixValues);

        // Drawn size of the drawable is its bounds scaled by the matrix, ignoring rotation or skew
        // and truncated to int; e.g. 200 px wide at scale 1.5 gives 300.
        int contentWidth = (int) ((drawable.getBounds().right - drawable.getBounds().left) * imageMatrixValues[0]);
        int contentHeight = (int) ((drawable.getBounds().bottom - drawable.getBounds().top) * imageMatrixValues[4]);

        // When the content is smaller than the view in either direction, the clip fits the content
        // box, offset by padding and the matrix translation, so the corners round on the image
        // rather than on empty space.
        if (contentWidth < getWidth() || contentHeight < getHeight()) {
            // 内容小于ImageView大小
            float contentLeft = getPaddingLeft() + imageMatrixValues[2];
            float contentTop = getPaddingTop() + imageMatrixValues[5];
            contentBounds.set(
                    contentLeft,
                    contentTop,
                    contentLeft + contentWidth,
                    contentTop + contentHeight
            );
        } else {
            // Otherwise the clip covers the full view, padding included.
            contentBounds.set(0, 0, getWidth(), getHeight());
        }

        clipPath.reset();
        clipPath.addRoundRect(contentBounds, cornerRadii, Path.Direction.CCW);
        // A clipping failure is swallowed so the image still draws, only without rounded corners.
        try {
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {
            // Canvas 不支持裁剪时忽略，直接绘制
        }
        super.onDraw(canvas);
    }
}
