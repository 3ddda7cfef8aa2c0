/*
 * Sticky-header grid that catches any exception thrown while its children are drawn.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class StickyGridHeadersGridViewFix extends StickyGridHeadersGridView {

    public StickyGridHeadersGridViewFix(Context context) {
        super(context);
    }

    public StickyGridHeadersGridViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridViewFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            // In that case it draws only the current stickied header onto the canvas and then
            // calls restore on the canvas.
            getStickiedHeader().draw(canvas);
            canvas.restore();
        }
    }
}
