/*
 * Measures itself at the width it is offered and at a height equal to that width divided by a
 * stored ratio, and sizes every child to exactly that box. The ratio comes from a styled attribute
 * when attributes are given. setWHRatio changes it and requests a new layout.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import res.ChannelFactory;

/**
 * Fixed its width and height ratio FrameLayout
 */
public class FixedWHRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height. The default of 1 makes the view square.
     */
    private float whRatio = 1.0f;

    public FixedWHRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (null == attrs) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ChannelFactory.FixedWHRatioFrameLayout);
        whRatio = typedArray.getFloat(ChannelFactory.FixedWHRatioFrameLayout_whRatio, 1.0f);
        typedArray.recycle();
    }

    public FixedWHRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public FixedWHRatioFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int specHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Height follows from width alone: a width of 300 and a ratio of 1.5 give 300 / 1.5 = 200,
        // truncated by the cast. The height spec's size and mode are read but not used.
        int specHeight = (int) (specWidth / whRatio);
        // Children get EXACTLY specs for the whole box, so their own layout sizes and margins do
        // not change their measured size.
        measureChildren(View.MeasureSpec.makeMeasureSpec(specWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(specHeight, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(specWidth, specHeight);
    }

    public void setWHRatio(float whRatio) {
        this.whRatio = whRatio;
        requestLayout();
    }
}
