/*
 * Paints a drawable resource scaled from its full size to fill the texture's mWidth by mHeight. It
 * decodes mResId on every onDraw and recycles the bitmap right after, so none is kept between
 * draws.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.alvevel.reading.glengine.util.ResUtil;

public class ResourceTexture extends CanvasTexture {
    private Bitmap mResBmp;

    public ResourceTexture(int width, int height, int resId) {
        super(width, height);
        mResId = resId;
    }

    @Override
    protected void onDraw(Canvas c, Bitmap bitmap) {
        mResBmp = BitmapFactory.decodeResource(ResUtil.getResources(), mResId);
        Rect src = new Rect(0, 0, mResBmp.getWidth(), mResBmp.getHeight());
        Rect recd = new Rect(0, 0, mWidth, mHeight);
        c.drawBitmap(mResBmp, src, recd, mPaint);
        mResBmp.recycle();
        mResBmp = null;
    }
}
