package com.alvevel.reading.overseas.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Centers a left compound drawable and its text as one block, by switching centered gravity to
 * left gravity and shifting the canvas while drawing.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    private boolean mSkipCenterDraw = true;

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSkipCenterDraw){
            super.onDraw(canvas);
            return;
        }

        // Shift the canvas so the left drawable and the text are centered together
        Drawable drawableLeft = getCompoundDrawables()[0];
        if(drawableLeft != null){
            // Only the left drawable is measured, and the text is measured as a single line.
            float textWidth = getPaint().measureText(getText().toString());
            float drawablePadding = getCompoundDrawablePadding();
            float drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // Example: width 300, no padding, body 120 gives a shift of (300 - 120) / 2 = 90 px to
            // the right.
            canvas.translate(Math.max(0f, (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2) , 0);
        }

        super.onDraw(canvas);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int gravity = super.getGravity();
        // Only an exact CENTER or CENTER_HORIZONTAL is rewritten. Any other gravity, including
        // combined flags, keeps plain drawing. Views built in code never get this callback, so
        // they draw plainly too.
        mSkipCenterDraw = false;
        if(gravity == Gravity.CENTER) {
            super.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if(gravity == Gravity.CENTER_HORIZONTAL){
            super.setGravity(Gravity.LEFT);
        } else {
            mSkipCenterDraw = true;
        }
    }
}
