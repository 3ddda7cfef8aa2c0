/*
 * Keeps the drawable scaled to cover the padded content area and centred inside it.
 * adjustImageMatrix scales by the larger of the width and height ratios, so the image fills both
 * dimensions and the overflow is cropped evenly on both sides. Each image setter, onMeasure,
 * onLayout, invalidateDrawable and setFrame call it, so the matrix is recomputed whenever the
 * picture or the view's size changes.
 */
package com.obvalia.daltenix.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alvevel.business.widget.CornerImageView;

public class BookCornerImageView extends CornerImageView {


    public BookCornerImageView(Context context) {
        super(context);
    }

    public BookCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns early with no drawable or with a non-positive intrinsic or content size, for example
     * before the first layout. Example: content 200x300 and drawable 100x100 give sx=2 and sy=3,
     * so the scale is 3 and the image is 300x300; dx=(200-300)*0.5=-50 crops 50 px on the left and
     * 50 px on the right.
     */
    public void adjustImageMatrix(){
        if (getDrawable() == null) {
            return;
        }

        int w = getDrawable().getIntrinsicWidth();
        int h = getDrawable().getIntrinsicHeight();

        int pw = getWidth() - getPaddingLeft() - getPaddingRight();
        int ph = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0 || pw <= 0 || ph <= 0) {
            return;
        }

        // Bounds at the intrinsic size make the matrix map from the drawable's own pixel
        // coordinates.
        getDrawable().setBounds(0, 0, w, h);

        Matrix mat = getImageMatrix();

        float sx = pw * 1.f / w;
        float sy = ph * 1.f / h;
        float dx = 0.f;
        float dy = 0.f;
        if (sx > sy) {
            mat.setScale(sx, sx);
            dy = (ph - sx * h) * 0.5f;
        } else {
            mat.setScale(sy, sy);
            dx = (pw - sy * w) * 0.5f;
        }

        // The offset is rounded so the image sits on whole pixels; the translate is applied after
        // the scale, so it is in view pixels.
        mat.postTranslate(Math.round(dx), Math.round(dy));

        setImageMatrix(mat);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        adjustImageMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustImageMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustImageMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // This runs before super.setFrame stores the new frame, so getWidth still reports the old
        // size here; the later onLayout call recomputes with the new size.
        adjustImageMatrix();
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        adjustImageMatrix();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        adjustImageMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        adjustImageMatrix();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        adjustImageMatrix();
    }
}
