/*
 * A text view that, on each draw, drops the text size to 17 with 8dp of extra line spacing when
 * its laid-out text is taller than the view. It also switches to top-left gravity once the text
 * runs past two lines.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.cydevex.util.DeviceUtils;

public class ReadingBookTextView extends AppCompatTextView {

    public ReadingBookTextView(Context context) {
        super(context);
    }

    public ReadingBookTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingBookTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void adjustTextLayout() {
        Layout layout = getLayout();

        if (layout != null) {
            // setTextSize(17) takes scaled pixels, while the added line spacing is 8dp converted
            // to pixels.
            if (layout.getHeight() > getHeight() && getTextSize() != 17.0F) {
                setTextSize(17);
                setLineSpacing(DeviceUtils.dpToPx(8, getContext()), 1);

            }

            // Checking the current gravity first means it is set only when it actually changes.
            if (layout.getLineCount() > 2 && getGravity() != (Gravity.TOP | Gravity.LEFT)) {
                setGravity(Gravity.TOP | Gravity.LEFT);
            }
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Adjusts before drawing, because getLayout is only available once the text has been laid
        // out.
        adjustTextLayout();
        super.onDraw(canvas);
    }
}
