/*
 * A view whose size and drawing come from its HintInfo's drawer; without info it measures as a
 * plain View and draws nothing extra. When the drawer's width is below info.minWidth, the view
 * widens to minWidth and shifts info.offsetX by half the extra space.
 */
package com.alvevel.business.widget.hint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HintTextView extends View {

    private RectF bounds;
    private HintInfo info;
    /**
     * Shift added to info.offsetX by the last measure, removed first so repeated measures do not
     * keep adding it.
     */
    private int appliedOffsetX;

    public HintTextView(Context context) {
        super(context);
    }

    public HintTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HintTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (info == null) {
            return;
        }
        info.drawer.drawBackground(info, canvas);
        info.drawer.drawContent(info, canvas, bounds);
        info.drawer.drawForeground(info, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (info == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        info.offsetX -= appliedOffsetX;
        appliedOffsetX = 0;
        int measuredHeight = info.drawer.measureHeight(info);
        int measuredWidth = info.drawer.measureWidth(info);
        // Example: minWidth 100 and a measured width of 60 give a space of 40, so offsetX grows by
        // 20 and the width becomes 100.
        if (measuredWidth < info.minWidth) {
            int space = info.minWidth - measuredWidth;
            appliedOffsetX = space / 2;
            info.offsetX += appliedOffsetX;
            measuredWidth = info.minWidth;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
