/*
 * TextView that routes touches and click listeners through an InteractViewHelper created for this
 * view. The normal TextView touch handling runs only when the helper leaves an event unconsumed.
 * The helper is created in every constructor, so it is always present before the first touch or
 * setter call.
 */
package com.alvevel.business.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class InteractTextView extends TextView {
    public InteractTextView(Context context) {
        super(context);

        initHelper();
    }

    public InteractTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHelper();
    }

    public InteractTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHelper();
    }

    @TargetApi(21)
    public InteractTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initHelper();
    }

    private InteractViewHelper interactHelper;

    private void initHelper() {
        interactHelper = new InteractViewHelper(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the helper returns true, the event is consumed here; otherwise TextView processes
        // it normally.
        if (interactHelper.handleTouch(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setInteractType(int type) {
        interactHelper.setInteractType(type);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is handed to the helper, not to super, so the View's own click listener is
        // left untouched.
        interactHelper.setOnClickListener(l);
    }
}
