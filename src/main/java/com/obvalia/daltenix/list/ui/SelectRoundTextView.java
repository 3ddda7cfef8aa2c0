/*
 * Text view that paints a circle behind its text: a full-size circle in selectColor when selected
 * and a smaller one in unselectColor otherwise. Selection also switches the text between bold
 * 19dip and regular 16dip.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.alvevel.business.widget.InteractTextView;

import app.util.AppContextHolder;

import app.core.ColorIds;

import cn.cydevex.util.DeviceUtils;

public class SelectRoundTextView extends InteractTextView {
    private Paint paint;
    public int strokeWidth = DeviceUtils.dpToPx(2f, AppContextHolder.getAppContext());
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private int selectColor = ContextCompat.getColor(getContext(), ColorIds.selectDefault);
    private int unselectColor = ContextCompat.getColor(getContext(), ColorIds.unselectCircle);

    public SelectRoundTextView(Context context) {
        super(context);
        initHelper();
    }

    public SelectRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public SelectRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    private void initHelper() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Radius is half the shorter side, e.g. 40 for a 100x80 view; unselected it becomes
        // (int)(40 / 1.13) = 35 minus strokeWidth, so 29 if the 2 dp come to 6 px.
        int radius = Math.min(cx, cy);
        if (isSelected()) {
            paint.setColor(selectColor);
            canvas.drawCircle(cx, cy, radius, paint);
        } else {
            paint.setColor(unselectColor);
            canvas.drawCircle(cx, cy, ((int) (radius / 1.13) - strokeWidth), paint);
        }
        // Called after the circle is drawn so the text lies on top of it.
        super.onDraw(canvas);
    }

    /**
     * Any exception while parsing, such as an unrecognized color string, falls back to the default
     * select color; invalidate then redraws with the new color.
     */
    public void setSelectColor(String color) {
        try {
            selectColor = Color.parseColor(color);
        } catch (Exception e) {
            selectColor = ContextCompat.getColor(getContext(), ColorIds.selectDefault);
        }
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setTypeface(Typeface.DEFAULT_BOLD);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        } else {
            setTypeface(Typeface.DEFAULT);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }
}
