/*
 * A CanvasTexture whose onDraw paints a nine-patch drawable stretched over mBounds, which starts
 * as the whole width by height of the texture.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.alvevel.reading.glengine.util.ResUtil;

public class NinePatchTexture extends CanvasTexture {
    private Rect mBounds = new Rect();
    private NinePatchDrawable mDrawable;

    public NinePatchTexture(int width, int height, int resId) {
        super(width, height);
        mBounds = new Rect(0, 0, width, height);
        mDrawable = (NinePatchDrawable) ResUtil.getResources().getDrawable(resId);
        // Only this constructor records the resource id; the drawable constructor leaves mResId
        // unset.
        mResId = resId;
    }

    public NinePatchTexture(int width, int height, NinePatchDrawable drawable) {
        super(width, height);
        mDrawable = drawable;
        mBounds = new Rect(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas c, Bitmap bitmap) {
        mDrawable.setBounds(mBounds);
        mDrawable.draw(c);
    }

    public void setBounds(Rect bounds) {
        // Copies the rectangle; it takes effect on the next onDraw.
        mBounds = new Rect(bounds);
    }
}
