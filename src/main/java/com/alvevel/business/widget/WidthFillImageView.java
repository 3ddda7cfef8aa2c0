/*
 * Image view that, for fill types 1, 2 and 3, scales and positions its drawable with a matrix
 * computed from the drawable's intrinsic size and the padded view size; type 0 leaves scaling
 * alone. updateMatrix reruns after layout, measure, frame changes, drawable invalidation and every
 * image setter, so the matrix follows both size and content. setFillType switches the view to
 * matrix scaling, which the computed matrix needs in order to take effect.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 根据显示模式填充图像的ImageView
 * 
 *
 */
public class WidthFillImageView extends CornerImageView{
    
    /**
     * 0 leaves scaling to the ImageView, 1 fits the width, 2 fits the height and 3 covers the
     * view. Any other value makes updateMatrix do nothing.
     */
    private int fillType = 0;
    
    public WidthFillImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WidthFillImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthFillImageView(Context context) {
        super(context);
    }
    
    /**
     * 更新矩阵
     */
    public void updateMatrix() {
        if ((fillType == 1 || fillType == 2 || fillType == 3) && getDrawable() != null) {
            int dWidth = getDrawable().getIntrinsicWidth();
            int dHeight = getDrawable().getIntrinsicHeight();
            int rWidth = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            int rHeight = getHeight() - this.getPaddingTop() - this.getPaddingBottom();

            // A drawable with no intrinsic size, or a view not yet sized, leaves the matrix
            // unchanged.
            if (dWidth <= 0 || dHeight <= 0 || rWidth <= 0 || rHeight <= 0) {
                return;
            }
            getDrawable().setBounds(0, 0, dWidth, dHeight);

            float x = 0f;
            float y = 0f;
            float scale = 0f;

            // The matrix from getImageMatrix is reused; setScale replaces its contents before the
            // translation is added.
            Matrix matrix = getImageMatrix();
            if (fillType == 1) {
                // 根据宽度填充
                scale = (float) rWidth / dWidth;
                // Example: a 100x50 drawable in a 300x300 area gives scale 3 and a height of 150,
                // so y = 75 centers it vertically. A taller image gets a negative y and is
                // cropped.
                y = (rHeight - dHeight * scale) * 0.5f;
            }
            else if (fillType == 3) {
                // 自适应居中
                scale = Math.max(rWidth / (float) dWidth, rHeight / (float) dHeight);
                // Example: 100x50 in 300x300 takes max(3, 6) = 6, giving 600x300 and x = -150, so
                // the overflow is cropped evenly on both sides.
                x = (rWidth - dWidth * scale) * 0.5f;
                y = (rHeight - dHeight * scale) * 0.5f;
            }
            else {
                // 根据高度填充
                scale = (float) rHeight / dHeight;
                // Example: 100x50 in 300x300 gives scale 6, a width of 600 and x = -150.
                x = (rWidth - dWidth * scale) * 0.5f;
            }

            matrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels before translating.
            matrix.postTranslate(Math.round(x), Math.round(y));
            setImageMatrix(matrix);
        }
    }
    
    @Override
    public void invalidateDrawable(Drawable dr) {
        super.invalidateDrawable(dr);
        // Recomputes when the drawable asks to be redrawn, so changes in its intrinsic size are
        // picked up.
        if (fillType != 0) {
            updateMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateMatrix();
    }
    
    /**
     * 设置显示模式
     */
    public void setFillType(int fillType) {
        this.fillType = fillType;
        if (fillType != 0) {
            // MATRIX makes the view draw with the matrix from updateMatrix, and adjusting view
            // bounds lets it size itself to the drawable's aspect ratio.
            setScaleType(ScaleType.MATRIX);
            setAdjustViewBounds(true);
            updateMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before the new frame is applied, so it still sees the old size; onLayout recomputes
        // with the new one.
        updateMatrix();
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateMatrix();
    }
    
    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        updateMatrix();
    }

}
