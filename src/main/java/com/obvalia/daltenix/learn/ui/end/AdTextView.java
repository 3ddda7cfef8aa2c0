/*
 * Text view that adds nothing to DrawableCenterTextView and only passes the three standard view
 * constructors through, so layout XML can inflate it under its own class name.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.content.Context;
import android.util.AttributeSet;

import com.alvevel.business.widget.DrawableCenterTextView;

public class AdTextView extends DrawableCenterTextView {

    public AdTextView(Context context) {
        super(context);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
