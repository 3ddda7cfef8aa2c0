/*
 * Draws a bitmap and one line of text, centred together as a group, into a tile rectangle. The
 * bitmap sits either above the text or to its left. Callers set the bitmap size, gap, text style
 * and background before the tile texture calls onRender, which recomputes the layout on every
 * call.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.alvevel.reading.glengine.util.ResUtil;

/**
 * mBmpW and mBmpH stay 0 until setBitmapWH is called. The bitmap is scaled into a box of that
 * size, so with the defaults it draws with zero size.
 */
public class BitmapTextTileRender implements TileCanvasTexture.ITileRender {
    public enum LayoutType {
        Bitmap_Up, Bitmap_Left,
    }

    private LayoutType mLayoutType = LayoutType.Bitmap_Up;
    private String mText;
    private Bitmap mBitmap;
    private int mBmpW;
    private int mBmpH;
    private int mSpace;
    private TextPaint mTextPaint;

    /**
     * Opaque white by default. setBgColor(0) turns off the background fill.
     */
    private int mBgColor = 0xffffffff;

    public BitmapTextTileRender(String text, Bitmap bmp) {
        mText = text;
        mBitmap = bmp;
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
    }

    /**
     * Loads the string and decodes the bitmap from resource ids at construction time, not lazily.
     */
    public BitmapTextTileRender(int strId, int bmpId) {
        this(ResUtil.getString(strId),
                BitmapFactory.decodeResource(ResUtil.getResources(), bmpId));
    }

    /**
     * Line height from the font metrics. The ascent is negative, so descent minus ascent is
     * positive.
     */
    public int getTextHeight() {
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    /**
     * Rounded up so the width in pixels never cuts off a fraction of the last glyph.
     */
    public int getTextWidth() {
        return (int) Math.ceil(mTextPaint.measureText(mText));
    }

    @Override
    public void onRender(Canvas canvas, Rect rect) {
        int textW = getTextWidth();
        int textH = getTextHeight();

        Rect srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Rect destRect = new Rect();
        float textX = 0;
        float textY = 0;

        switch (mLayoutType) {
            case Bitmap_Up:
                destRect.left = rect.left + (rect.width() - mBmpW) / 2;
                destRect.right = destRect.left + mBmpW;
                // The bitmap, gap and text are centred as one block. For example, a rect 100 high
                // with text 20, bitmap 40 and space 10 gives top = (100 - 20 - 40 - 10) / 2 = 15,
                // so the bitmap spans 15 to 55.
                destRect.top = rect.top + (rect.height() - textH - mBmpH - mSpace) / 2;
                destRect.bottom = destRect.top + mBmpH;

                textX = rect.left + (rect.width() - textW) / 2;
                // Baseline = block top + bitmap + space - ascent. Subtracting the negative ascent
                // puts the text's top, not its baseline, at the gap's end, e.g. 55 + 10 - (-16) =
                // 81.
                textY = destRect.bottom + mSpace
                        - mTextPaint.getFontMetricsInt().ascent;
                break;
            case Bitmap_Left:
                // Centres the row horizontally. With rect width 200, bitmap 40, space 10 and text
                // 90, left = (200 - 40 - 10 - 90) / 2 = 30, and the text starts at 80.
                destRect.left = rect.left + (rect.width() - mBmpW - mSpace - textW) / 2;
                destRect.right = destRect.left + mBmpW;
                destRect.top = rect.top + (rect.height() - mBmpH) / 2;
                destRect.bottom = destRect.top + mBmpH;

                textX = destRect.right + mSpace;
                textY = rect.top + (rect.height() - textH) / 2 - mTextPaint.getFontMetricsInt().ascent;
                break;
            default:
                break;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);

        // The background fill is drawn first so that the bitmap and text go on top of it.
        if (mBgColor != 0) {
            int color = p.getColor();
            p.setColor(mBgColor);
            canvas.drawRect(rect, p);
            p.setColor(color);
        }

        canvas.drawBitmap(mBitmap, srcRect, destRect, p);
        canvas.drawText(mText, textX, textY, mTextPaint);

    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public void setBitmapWH(int w, int h) {
        mBmpW = w;
        mBmpH = h;
    }

    public void setLayoutType(LayoutType type) {
        mLayoutType = type;
    }

    public void setSpace(int space) {
        mSpace = space;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
    }

}
