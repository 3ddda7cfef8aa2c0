/*
 * Lays out and draws text through its own StaticLayout in one of two modes. Fixed mode, set
 * through setFixTextSize, uses that size and makes the view at least as tall as its parent,
 * centring the text vertically. Auto mode starts at 22dp and, when the text is taller than the
 * parent's measured height, rebuilds at 17dp with 8dp extra spacing. A layout of at most two lines
 * is rebuilt centre-aligned. setText can only build a layout once a width is measured, so
 * onMeasure calls setText again whenever no layout exists or the width has changed.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.AppContextHolder;
import cn.cydevex.util.DeviceUtils;
import app.core.ColorIds;

public class ReadingStaticTextView extends View {

    /**
     * Stays null until setText runs with a positive measured width.
     */
    protected StaticLayout layout;

    private CharSequence text;

    private TextPaint textPaint;

    /**
     * 0 selects auto mode; otherwise it holds the fixed size already converted to pixels.
     */
    private int fixedTextSize;

    /**
     * Pixel sizes are computed once, when the class loads, from the application context.
     */
    private final static int defaultTextSize = DeviceUtils.dpToPx(22, AppContextHolder.getAppContext());
    private final static int shrinkTextSize = DeviceUtils.dpToPx(17, AppContextHolder.getAppContext());

    private final static int lineSpacing = DeviceUtils.dpToPx(4, AppContextHolder.getAppContext());
    private final static int expandedLineSpacing = DeviceUtils.dpToPx(8, AppContextHolder.getAppContext());

    public ReadingStaticTextView(Context context) {
        super(context);
        initPaint();
    }

    public ReadingStaticTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ReadingStaticTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        textPaint = new TextPaint();

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            textPaint.density = metrics.density;
        }

        textPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.readingText));
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec and height from the layout, whatever the measure mode.
        if (layout != null) {
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    layout.getHeight());

            if (fixedTextSize == 0) {
                setMeasuredDimension(
                        MeasureSpec.getSize(widthMeasureSpec),
                        layout.getHeight());

                // force layout
                if (textPaint.getTextSize() == defaultTextSize && layout.getHeight() > ((View) getParent()).getMeasuredHeight()
                        && ((View) getParent()).getMeasuredHeight() > 0) {
                    useLargeLayout();
                }
            } else {
                // In fixed mode the height is the larger of the layout height and the parent's
                // height, which leaves room for onDraw to centre the text.
                int fixedHeight = ((View) getParent()).getMeasuredHeight();
                if (layout.getHeight() < fixedHeight) {
                    setMeasuredDimension(
                            MeasureSpec.getSize(widthMeasureSpec),
                            fixedHeight);
                } else {
                    setMeasuredDimension(
                            MeasureSpec.getSize(widthMeasureSpec),
                            layout.getHeight());
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // getMeasuredWidth is set above, so setText can now build a layout for text that arrived
        // before the first measure or for a new width.
        if (text != null && (layout == null || layout.getWidth() != MeasureSpec.getSize(widthMeasureSpec))) {
            setText(text);
        }
    }

    private void useLargeLayout() {
        // Rebuilds at the smaller size with the wider spacing, then requests layout so the height
        // is measured again.
        textPaint.setTextSize(shrinkTextSize);

        layout = new StaticLayout(
                text,
                textPaint,
                getMeasuredWidth(),
                Layout.Alignment.ALIGN_NORMAL,
                1,
                expandedLineSpacing,
                true);

        requestLayout();
        invalidate();
    }

    private void centerLayout() {
        // Only layouts of one or two lines are rebuilt, with the same paint size and spacing, just
        // centre-aligned.
        if (layout.getLineCount() <= 2) {
            layout = new StaticLayout(
                    text,
                    textPaint,
                    getMeasuredWidth(),
                    Layout.Alignment.ALIGN_CENTER,
                    1,
                    layout.getSpacingAdd(),
                    true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout != null) {
            if (fixedTextSize > 0) {
                // always align center vertically
                if (layout.getHeight() < canvas.getHeight()) {
                    // For example, a 300px canvas with a 200px layout moves the text down by 50px.
                    canvas.translate(0, (canvas.getHeight() - layout.getHeight()) / 2);
                }
            }

            layout.draw(canvas);
        }
    }

    public void setFixTextSize(int textSizePx) {
        // The argument is converted from dp to pixels.
        fixedTextSize = DeviceUtils.dpToPx(textSizePx, AppContextHolder.getAppContext());

        if (text != null) {
            setText(text);
        }
    }

    public void setText(CharSequence text) {
        this.text = text;

        // Before the first measure the text is only stored; onMeasure calls setText again once a
        // width exists.
        if (getMeasuredWidth() <= 0) {
            return;
        }

        if (fixedTextSize > 0) {
            textPaint.setTextSize(fixedTextSize);
            layout = new StaticLayout(
                    text,
                    textPaint,
                    getMeasuredWidth(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1,
                    lineSpacing,
                    true);
        } else {
            // Keeps the current size when a layout already exists, so a shrunk 17dp size survives
            // new text; the first layout uses 22dp.
            textPaint.setTextSize(
                    layout != null ? textPaint.getTextSize() : defaultTextSize);
            layout = new StaticLayout(
                    text,
                    textPaint,
                    getMeasuredWidth(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1,
                    layout != null ? layout.getSpacingAdd() : lineSpacing,
                    true);

            // force layout
            if (textPaint.getTextSize() == defaultTextSize && layout.getHeight() > ((View) getParent()).getMeasuredHeight()
                    && ((View) getParent()).getMeasuredHeight() > 0) {
                useLargeLayout();
            }
        }

        // layout is always non-null here, because both branches above build one.
        centerLayout();

        // A change in height triggers a new measure so onMeasure can pick up the new layout
        // height.
        if (layout.getHeight() != getHeight()) {
            requestLayout();
        }

        invalidate();
    }

    public int getOffsetForPosition(float x, float y) {
        // Returns -1 when there is no layout yet.
        if (layout == null) {
            return -1;
        }

        if (fixedTextSize > 0 || (getContext() != null && !DeviceUtils.isPortrait(getContext()))) {
            if (null != layout) {
                // In landscape or fixed mode, half of the unused height is removed, matching onDraw's
                // centring offset. y is clamped to at least 1, so taps above the text hit the first line.
                y -= ((getHeight() - layout.getHeight()) / 2);
                if (y <= 0) {
                    y = 1;
                }
            }
        }

        // getLineForVertical returns the last line for a y past the bottom, and the returned
        // offset is the character nearest x on that line.
        int line = layout.getLineForVertical((int) y);
        return layout.getOffsetForHorizontal(line, (int) x);
    }

    public CharSequence getText() {
        return text;
    }
}
