/*
 * Paints one tile's area of a canvas with a nine-patch drawable stretched to exactly the rectangle
 * given to onRender.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.alvevel.reading.glengine.util.ResUtil;

/**
 * 根据图片id 生产各个切片的bitmap
 */
public class NineDrawableTileRender implements TileCanvasTexture.ITileRender {
    int mId;
    NinePatchDrawable mNinePatchDrawable;

    public NineDrawableTileRender(int resId) {
        mId = resId;
    }

    public NineDrawableTileRender(NinePatchDrawable ninePatchDrawable) {
        // 绘制对象
        mNinePatchDrawable = ninePatchDrawable;
    }

    @Override
    public void onRender(Canvas c, Rect recd) {
        // 用ninePatch的图片生成canvas 九宫格
        if (mNinePatchDrawable == null) {
            // A render built from a resource id loads its drawable on first use; a resource that
            // isn't a nine-patch makes this cast throw.
            mNinePatchDrawable = (NinePatchDrawable) ResUtil.getDrawable(mId);
        }
        mNinePatchDrawable.setBounds(recd);
        mNinePatchDrawable.draw(c);
    }
}
