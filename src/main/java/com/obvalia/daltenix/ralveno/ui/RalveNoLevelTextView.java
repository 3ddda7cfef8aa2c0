/*
 * Text view that tilts its whole canvas 30 degrees about the bottom-left corner and, once a level
 * is set, draws a colored band from Level.getLevelBg beneath the text.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cydevex.util.DeviceUtils;

import com.obvalia.daltenix.base.model.Level;

public class RalveNoLevelTextView extends AppCompatTextView {
    private Paint paint;
    /**
     * -1 means unset, so onDraw skips the band.
     */
    private int level = -1;
    private int strokeWidth;

    public RalveNoLevelTextView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        strokeWidth = DeviceUtils.dpToPx(14.0F, getContext());
        paint.setStrokeWidth(strokeWidth);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The rotation is not undone, so super.onDraw draws the text tilted as well.
        canvas.rotate(-30, 0, height);

        if (level != -1) {
            paint.setColor(Level.getLevelBg(getContext(),level));
            // The line's centre sits half a stroke above the bottom, so the band's lower edge
            // meets it; a length of 2 × width keeps the band past the right edge once tilted, e.g.
            // width 100 reaches about 173 across.
            canvas.drawLine(0, height - strokeWidth / 2,
                    width * 2, height - strokeWidth / 2, paint);

        }
        // Runs after the band is drawn, so the text lands on top.
        super.onDraw(canvas);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public RalveNoLevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RalveNoLevelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
