/*
 * Text view that reports taps on its compound drawables to a separate listener. isTouchOnDrawable
 * tests the lift point against strips along each edge, each as wide or tall as that side's
 * drawable. onTouchEvent uses this check on the up event to call drawableClickListener instead of
 * the normal click.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableClickableTextView extends AppCompatTextView {

    public View.OnClickListener drawableClickListener;

    public DrawableClickableTextView(Context context) {
        super(context);

        // Being clickable keeps the view receiving the gesture after the down event, which the
        // drawable check needs on the up event.
        setClickable(true);
    }

    public DrawableClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
    }

    public DrawableClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClickable(true);
    }

    /**
     * Strip sizes come from drawable bounds and ignore padding; e.g. a right drawable 48px wide on
     * a 300px view matches any x above 252. Sides are checked left, top, right, bottom, and any
     * match returns true.
     */
    private boolean isTouchOnDrawable(float x, float y) {
        Drawable drawableLeft = getCompoundDrawables()[0];

        if (drawableLeft != null && x < drawableLeft.getBounds().width()) {
            return true;
        }

        Drawable drawableTop = getCompoundDrawables()[1];

        if (drawableTop != null && y < drawableTop.getBounds().height()) {
            return true;
        }

        Drawable drawableRight = getCompoundDrawables()[2];

        if (drawableRight != null && x > getWidth() - drawableRight.getBounds().width()) {
            return true;
        }

        Drawable drawableBottom = getCompoundDrawables()[3];

        if (drawableBottom != null && y > getHeight() - drawableBottom.getBounds().height()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only the up event is checked. Down and move still go to super, which sets the
                // pressed state and may start a long-press timer.
                if (isTouchOnDrawable(event.getX(), event.getY())) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onClick(this);
                    }

                    // Undoes what super started on the down event. Returning true below keeps
                    // super from seeing the up event, and so from performing the normal click.
                    cancelLongPress();
                    setPressed(false);
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setDrawableClickListener(View.OnClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }
}
