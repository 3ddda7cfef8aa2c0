/*
 * Text view that centers its left drawable and its text together as one block. onFinishInflate
 * replaces a purely centered gravity with left gravity and marks the view for custom drawing.
 * onDraw then shifts the canvas right by half the unused width, so the block appears centered.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * True means draw normally. It stays true for views built in code, since only inflation runs
     * onFinishInflate.
     */
    private boolean gravityHandled = true;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gravityHandled) {
            super.onDraw(canvas);
            return;
        }

        Drawable leftDrawable = getCompoundDrawables()[0];

        if (leftDrawable != null) {
            float textLen = getPaint().measureText(getText().toString());
            // Block width: text, plus left drawable, plus the gap between them.
            float drawableLen = leftDrawable.getIntrinsicWidth() + getCompoundDrawablePadding();

            textLen += drawableLen;

            // Shifts by half the free space, never a negative amount. Example: width 300 with 20px
            // padding on each side, text 100, drawable 24 and gap 8 gives (260 - 132) / 2 = 64px.
            // With no left drawable, no shift is applied.
            canvas.translate(Math.max(0f, (getWidth() - getPaddingLeft() - getPaddingRight() - textLen) / 2), 0);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 水平居中时，需要修改为左对齐
        final int gravity = getGravity();
        gravityHandled = false;

        // Only these exact gravity values are rewritten; any other gravity is left as it is and
        // drawn normally.
        if (gravity == Gravity.CENTER) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            setGravity(Gravity.LEFT);
        } else {
            gravityHandled = true;
        }

    }

}
