/*
 * An EditText that shows a clear icon at its right end while it holds text and the icon is
 * enabled, and empties itself when a touch is released to the right of the icon's left edge. A
 * TextWatcher keeps hasText current and redraws the right drawable on every change, and
 * onSizeChanged recomputes the x threshold that touches are tested against.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvalia.login.LoginStyleIds;

public class CleanEditText extends AppCompatEditText {
    private Drawable clearDrawable;
    private boolean showClear = true;
    private int clearIconX;
    private boolean hasText = false;

    public CleanEditText(Context context) {
        super(context);
        init();
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(LoginStyleIds.clearIcon);
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasText = s.toString().length() > 0;
                updateDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void updateDrawable() {
        Drawable rightIcon = null;
        if (showClear && hasText) {
            rightIcon = clearDrawable;
        } else {
            rightIcon = null;
        }

        if (rightIcon != null) {
            // A 20 px gap between text and icon, only while the icon is shown.
            setCompoundDrawablePadding(20);
        } else {
            setCompoundDrawablePadding(0);
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // E.g. a width of 600 and an icon minimum width of 48 give 552, so a release at x 560
        // clears the text.
        clearIconX = getWidth() - clearDrawable.getMinimumWidth();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable; checking it means a tap clears the text only while
            // the icon is actually shown.
            if (getCompoundDrawables()[2] != null && event.getX() > clearIconX) {
                setText("");
            }
        }

        // The event still goes to the superclass, so normal cursor and focus handling runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * Takes effect only at the next text change, because updateDrawable is not called here.
     */
    public void setIsShow(boolean isShow) {
        showClear = isShow;
    }


}
