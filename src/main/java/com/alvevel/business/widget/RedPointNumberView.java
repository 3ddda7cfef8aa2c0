/*
 * Shows a count as text on top of a filled badge shape. The constructor sets up the paint, centred
 * white-space padding and text style, then hides the view through setData(0) until a positive
 * count arrives. onMeasure widens the view to at least its height, so a one-digit label becomes a
 * circle. onDraw paints the circle or pill shape before the text view draws its text over it.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ids.ColorIds;
import cn.cydevex.util.DeviceUtils;

public class RedPointNumberView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Fills only the badge background; its colour is set once in the constructor.
     */
    private Paint paint = new Paint();

    public RedPointNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setAntiAlias(true);
        this.paint.setColor(ContextCompat.getColor(getContext(), ColorIds.colorId17));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dpToPx(12.0f, context));
        setTextColor(getResources().getColor(ColorIds.colorId20));
        int verticalPadding = DeviceUtils.dpToPx(1.0f, context);
        int horizontalPadding = DeviceUtils.dpToPx(5.0f, context);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // A zero count sets the view GONE, so the badge stays hidden until setData gets a positive
        // value.
        setData(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounds the height down to an even number so the radius is a whole half, e.g. 23 becomes
        // 22 and the radius 11.
        int h = getHeight() - (getHeight() % 2);
        float center1 = (float) (getWidth() / 2);
        float r = ((float) h) / 2.0f;
        // After onMeasure a square view has half its width equal to the radius, so a single circle
        // fills it; getWidth() / 2 is integer division before the cast.
        if (center1 == r) {
            canvas.drawCircle(center1, r, center1, this.paint);
        } else {
            // Otherwise a pill: two end circles joined by a rectangle, e.g. width 40 and height 20
            // give r 10, circles centred at x 10 and 30, and a rectangle from x 10 to 30.
            float center2 = ((float) getWidth()) - r;
            canvas.drawCircle(r, r, r, this.paint);
            canvas.drawCircle(center2, r, r, this.paint);
            canvas.drawRect(r, 0.0f, center2, (float) h, this.paint);
        }
        // The text is drawn after the background so it sits on top of the badge.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Keeps the width at least the height, e.g. "5" measured at 14 x 18 becomes 18 x 18, which
        // onDraw renders as a circle.
        setMeasuredDimension(Math.max(width, height), height);
    }

    public void setData(int count) {
        if (count > 0) {
            // Counts above 99 show "99+"; zero or negative counts hide the view instead.
            if (count > 99) {
                setText("99+");
            } else {
                setText(Integer.toString(count));
            }
            setVisibility(View.VISIBLE);
            return;
        }
        setVisibility(View.GONE);
    }
}
