/*
 * Draws one bitmap stretched to fill the whole tile rectangle, with an optional stroked border
 * around it. The bitmap comes from the constructor or is decoded from a resource id inside
 * onRender.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alvevel.reading.glengine.util.ResUtil;

public class BitmapTileRender implements TileCanvasTexture.ITileRender {
    private Bitmap mBitmap;
    private int mId = -1;
    private Paint mPaint;

    public BitmapTileRender() {
    }

    public BitmapTileRender(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public BitmapTileRender(int bitmapId) {
        mId = bitmapId;
    }

    /**
     * Once called, every render draws a 2px stroke around the tile rect with the paint's default
     * color.
     */
    public void enableBorder(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
    }

    @Override
    public void onRender(Canvas canvas, Rect rect) {
        // Decodes only when a positive id is set and no bitmap is held. Ids of 0 or below mean
        // there is no resource.
        if (mBitmap == null && mId > 0) {
            mBitmap = BitmapFactory.decodeResource(ResUtil.getResources(), mId);
        }

        if (mBitmap == null) {
            return;
        }
        Rect srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Paint p = new Paint();
        p.setAntiAlias(true);

        canvas.drawBitmap(mBitmap, srcRect, rect, p);
        if(mPaint!=null) {
            canvas.drawRect(rect, mPaint);
        }
        // The bitmap reference is dropped after each draw. A later render decodes the resource
        // again when mId is positive, and otherwise draws nothing.
        mBitmap = null;
    }

    public void setBitmapId(int id) {
        mId = id;
    }
}
