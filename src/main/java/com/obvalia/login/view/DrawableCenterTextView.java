/*
 * A TextView that centers its left drawable and its text together as one block. onFinishInflate
 * turns a centered gravity into left gravity and enables the shift, and onDraw then translates the
 * canvas right by half the spare width before drawing.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts true, so a view built in code without inflation draws as a plain TextView.
     */
    private boolean skipCentering = true;

    @Override
    protected void onDraw(Canvas canvas) {
        if (skipCentering) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
            // E.g. width 400, paddings 20 and 20, text 100, drawable 24 and drawable padding 8
            // give a block of 132 and a shift of (360 - 132) / 2 = 114; max keeps content wider
            // than the view from shifting left.
            canvas.translate(Math.max(0f, (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2), 0);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int gravity = getGravity();
        skipCentering = false;
        // Only exact matches count; any other gravity value leaves skipCentering true.
        if (gravity == Gravity.CENTER) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            setGravity(Gravity.LEFT);
        } else {
            skipCentering = true;
        }
    }
}
