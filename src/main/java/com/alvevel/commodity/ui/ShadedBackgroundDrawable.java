/*
 * Draws a commodity tile's background in two layers. First a shade bitmap is stretched across the
 * bottom of the bounds, then a rounded rectangle in the constructor's color is laid over it from
 * the top. All sizes come from the bounds width alone, and the paint and rectangles are reused
 * across draw calls.
 */
package com.alvevel.commodity.ui;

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

import res.Drawables;

import com.obvalia.utils.AppContext;
import lib.base.util.DisplayUtil;

public class ShadedBackgroundDrawable extends Drawable {
    private Paint fillPaint;
    private RectF destRect;
    private Rect srcRect;

    /**
     * fillColor is an ARGB int; the fill paint keeps it for every draw.
     */
    public ShadedBackgroundDrawable(int fillColor) {
        fillPaint = new Paint();
        destRect = new RectF();
        srcRect = new Rect();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        // The tile height works out to width*120/104, so a width of 338 px gives 390; with that
        // width, shadeHeight below gives 183.
        int height = width * 104 * 120 / (104 * 104);
        int shadeHeight = width * 183 / 338;
        Bitmap shaded = BitmapFactory.decodeResource(AppContext.get().getResources(),
                Drawables.commodity_item_shade);

        // shade image stretched along the bottom of the bounds
        destRect.top = getBounds().height() - shadeHeight;
        destRect.bottom = getBounds().height();
        destRect.left = 0;
        destRect.right = width;

        srcRect.top = 0;
        srcRect.left = 0;
        srcRect.bottom = shaded.getHeight();
        srcRect.right = shaded.getWidth();

        canvas.drawBitmap(shaded, srcRect, destRect, null);

        // rounded fill on top of the shade
        destRect.top = 0;
        destRect.left = 0;
        destRect.right = width;
        destRect.bottom = height;

        // 32 dp converted to pixels for the current display and used for both corner radii.
        int radius = DisplayUtil.dpToPx(32, AppContext.get());

        canvas.drawRoundRect(destRect, radius, radius, fillPaint);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports translucent, since the rounded corners leave parts of the bounds uncovered.
        // setAlpha and setColorFilter have no effect on drawing.
        return PixelFormat.TRANSLUCENT;
    }
}
