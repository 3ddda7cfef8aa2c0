/*
 * Drawable that paints an achievement cell's badge background in two layers. First a badge bitmap
 * is stretched along the bottom of the bounds, then a rounded rectangle in the constructor's
 * colour is drawn over the top. Both sizes are derived from the bounds width alone, so the shape
 * scales with the cell.
 */
package com.alvevel.commodity.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppContextHolder;
import app.util.DeviceUtils;

import res.R;

public class BadgeDrawable extends Drawable {

    /**
     * 填充色
     */
    private Paint fillPaint = new Paint();
    /**
     * 图片的展示矩形
     */
    private RectF imageRect = new RectF();
    /**
     * 原点图的截取矩形
     */
    private Rect bitmapSrcRect = new Rect();

    public BadgeDrawable(int color) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
    }

    /**
     * Draws the bottom strip first and the filled rounded rectangle second, so the fill covers any
     * overlap. Only the width and height of the bounds are used; the top-left is taken as (0, 0).
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        // Integer ratios of the width: for width 104, imageHeight = 104*120/104 = 120 and bgHeight
        // = 104*183/338 = 56 after truncation.
        int imageHeight = width * 120 / 104;
        int bgHeight = width * 183 / 338;
        Resources resources = AppContextHolder.getAppContext().getResources();
        Bitmap bgBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_new_badge_ting);
        // The whole bitmap is stretched into a full-width strip ending at the bottom of the
        // bounds; with height 150 and bgHeight 56 it spans y 94 to 150.
        imageRect.top = getBounds().height() - bgHeight;
        imageRect.bottom = getBounds().height();
        imageRect.left = 0;
        imageRect.right = width;
        bitmapSrcRect.top = 0;
        bitmapSrcRect.left = 0;
        bitmapSrcRect.bottom = bgBitmap.getHeight();
        bitmapSrcRect.right = bgBitmap.getWidth();
        canvas.drawBitmap(bgBitmap, bitmapSrcRect, imageRect, null);
        // imageRect is reused for the fill, starting at the top and imageHeight tall, with a 32 dp
        // corner radius.
        imageRect.top = 0;
        imageRect.left = 0;
        imageRect.right = width;
        imageRect.bottom = imageHeight;
        int radius = DeviceUtils.dpToPx(32, AppContextHolder.getAppContext());
        canvas.drawRoundRect(imageRect, radius, radius, fillPaint);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * Reports translucent because the rounded corners and any uncovered area stay transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
