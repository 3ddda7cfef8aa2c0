/*
 * Draws a share poster in three layers: the poster bitmap centered at surfaceWidth by
 * surfaceHeight, then the background bitmap stretched over the whole canvas, then timeStamp as
 * bold text centered on a point given as fractions of the canvas size. Sizes, positions and the
 * intrinsic size posterViewWidth by posterViewHeight all come from the
 * MakePosterActivity.PosterShareInfo passed in.
 */
package com.alvevel.commodity.poster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppContextHolder;
import app.util.DeviceUtils;

public class PosterDrawable extends Drawable {

    private Bitmap posterBitmap;
    private Bitmap backgroundBitmap;
    private MakePosterActivity.PosterShareInfo posterInfo;
    private Paint textPaint;
    private Rect drawRect;

    /**
     * The text paint is bold, anti-aliased and 18dp; its color is parsed from
     * posterInfo.cachePath, and any parse failure gives opaque white.
     */
    public PosterDrawable(Bitmap posterBitmap, Bitmap backgroundBitmap, MakePosterActivity.PosterShareInfo posterInfo) {
        this.posterBitmap = posterBitmap;
        this.backgroundBitmap = backgroundBitmap;
        this.posterInfo = posterInfo;
        drawRect = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(DeviceUtils.dpToPx(18, AppContextHolder.getAppContext()));
        int color;
        try {
            color = Color.parseColor(this.posterInfo.cachePath);
        } catch (Exception e) {
            color = 0xffffffff;
        }
        textPaint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas,
        // including the scaled bitmaps.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Centers the poster: on a 1080-wide canvas with surfaceWidth 900, left is 90 and right is
        // 990.
        drawRect.left = (canvas.getWidth() - posterInfo.surfaceWidth) / 2;
        drawRect.top = (canvas.getHeight() - posterInfo.surfaceHeight) / 2;
        drawRect.right = drawRect.left + posterInfo.surfaceWidth;
        drawRect.bottom = drawRect.top + posterInfo.surfaceHeight;
        canvas.drawBitmap(posterBitmap, null, drawRect, null);

        drawRect.left = 0;
        drawRect.top = 0;
        drawRect.right = canvas.getWidth();
        drawRect.bottom = canvas.getHeight();

        // Drawn after the poster and over the full canvas, so it covers the poster wherever its
        // own pixels are opaque.
        canvas.drawBitmap(backgroundBitmap, null, drawRect, null);
        int textWidth = measureTextWidth(String.valueOf(posterInfo.timeStamp), textPaint);
        // photoWidth and photoHeight act as fractions: 0.5 on a 1080-wide canvas puts the text
        // center at x 540.
        int centerX = (int) (posterInfo.photoWidth * canvas.getWidth());
        int baseLineY = (int) (posterInfo.photoHeight * canvas.getHeight()) + getBaselineOffset(textPaint);
        // The translation is undone by restore, so draw leaves the canvas untranslated.
        int saveCount = canvas.save();
        canvas.translate(centerX - textWidth / 2, baseLineY);
        canvas.drawText(String.valueOf(posterInfo.timeStamp), 0, 0, textPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * Reports opaque whatever the bitmaps contain; setAlpha and setColorFilter have no effect.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicHeight() {
        return posterInfo.posterViewHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return posterInfo.posterViewWidth;
    }

    /**
     * Distance from the text's vertical center to its baseline: with ascent -40 and descent 10,
     * (50)/2 - 10 = 15, so the text is vertically centered on the y this is added to.
     */
    private int getBaselineOffset(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) ((fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent);
    }

    /**
     * Adds the per-character widths into an int, which draw uses to center the text horizontally.
     */
    private int measureTextWidth(String text, Paint paint) {
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        int len = text.length();
        int textWidth = 0;
        for (int i = 0; i < len; i++) {
            textWidth += widths[i];
        }
        return textWidth;
    }
}
