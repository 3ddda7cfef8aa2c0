/*
 * Renders one string centered inside the rectangle a tile texture hands to onRender. autoFit
 * shrinks the paint's text size in steps of 4 until at least 4 pixels of width are spare or the
 * size is no more than 4; if the text is still too wide it is cut with an ellipsis. Both changes
 * are kept in the paint and in mStr, so later renders start from the smaller size and the
 * shortened text. enableBorder adds a 2-pixel stroke around the rectangle.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alvevel.reading.glengine.util.ResUtil;

/**
 * 字符串排版渲染
 * 
 */
public class StringTileRender implements TileCanvasTexture.ITileRender {
    String mStr;// 字符串
    TextPaint mTextPaint;// 画笔
    /**
     * Stays null unless enableBorder is called; onRender draws a border only when it is set.
     */
    Paint mPaint = null;


    public StringTileRender() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
    }

    public StringTileRender(String str) {
        this();
        mStr = str;
    }

    public StringTileRender(int resId) {
        // The string is read from resources once, at construction.
        this(ResUtil.getString(resId));
    }

    public void enableBorder() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
    }

    /**
     * 调整字号 调整到Rect可容纳该字符,默认留白4像素
     */
    private int autoFit(Rect rect) {
        // Returns the spare width; for example a 100-pixel rect and a 110-pixel string give -10,
        // so the size drops by 4 and is measured again.
        int left = rect.width() - getStringWidth();
        // The loop also stops once the size is no more than 4, so the result can still be negative
        // and must be handled by the caller.
        while (left < 4 && mTextPaint.getTextSize() > 4) {
            mTextPaint.setTextSize(mTextPaint.getTextSize() - 4);
            left = rect.width() - getStringWidth();
        }
        return left;
    }

    /**
     * 字符高度
     */
    public int getStringHeight() {
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * 字符宽度
     */
    public int getStringWidth() {
        return (int) Math.ceil(mTextPaint.measureText(mStr));
    }

    /**
     * 渲染
     */
    @Override
    public void onRender(Canvas cvs, Rect rect) {
        if (!TextUtils.isEmpty(mStr)) {
            int textLeft;

            // 自适应大小
            int left = autoFit(rect);
            // Half of the spare width goes on the left, so the gaps on both sides are equal.
            textLeft = rect.left + left / 2;

            // Still too wide after shrinking: shorten with an ellipsis and center again using the
            // new width.
            if (left < 0) {
                // 字符过长，放不下
                mStr = TextUtils.ellipsize(mStr, mTextPaint, rect.width(), TextUtils.TruncateAt.END).toString();
                textLeft = rect.left + (rect.width() - getStringWidth()) / 2;
            }

            // 字符基线从哪里开始,默认是在中间,保证侧边留空是平均的
            Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
            // Integer metrics place the baseline so the glyph box sits in the vertical middle of
            // the rect.
            int textTop = rect.top + (rect.height() - getStringHeight()) / 2 - fontMetrics.ascent;

            cvs.drawText(mStr, textLeft, textTop, mTextPaint);

            if (null != mPaint) {
                // The border is drawn after the text, so it lies on top of it.
                cvs.drawRect(rect, mPaint);
            }
        }

    }

    /**
     * 文字
     */
    public void setText(String text) {
        mStr = text;
    }

    /**
     * 设置文字粗体
     */
    public void setTextBold() {
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 文字颜色
     */
    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    /**
     * 字号
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
    }
}
