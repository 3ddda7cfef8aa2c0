package com.alvevel.reading.overseas.app.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view drawn inside a hexagon with flat top and bottom edges, the book cells of the
 * graded-reading path (covers and the dim layer over locked books).
 */
public class HexagonImageView extends AppCompatImageView {
    private final Path mHexagon = new Path();

    public HexagonImageView(Context context) {
        super(context);
    }

    public HexagonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexagonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side corners sit at mid height; the top and bottom edges span the middle half.
        float quarter = w / 4f;
        mHexagon.reset();
        mHexagon.moveTo(quarter, 0);
        mHexagon.lineTo(w - quarter, 0);
        mHexagon.lineTo(w, h / 2f);
        mHexagon.lineTo(w - quarter, h);
        mHexagon.lineTo(quarter, h);
        mHexagon.lineTo(0, h / 2f);
        mHexagon.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mHexagon);
        super.onDraw(canvas);
        canvas.restore();
    }
}
