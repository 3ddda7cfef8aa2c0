/*
 * Builds a horizontal row of dot indicators and marks one dot as selected. setCount replaces all
 * dots, so setSelectIndex only affects dots from the most recent setCount call.
 */
package com.alvevel.reading.overseas.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.reading.overseas.R;

public class AdBannerIndicatorView extends LinearLayout {


    public AdBannerIndicatorView(Context context) {
        super(context);
        initView();
    }

    public AdBannerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdBannerIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AdBannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Each call clears the row first, so dots never stack, and a count of zero or less leaves the
     * row empty. With count 3, dots 0 and 1 get a 10dp right margin and dot 2 gets none, so there
     * is no gap after the last dot.
     */
    public void setCount(int count) {
        this.removeAllViews();
        int w = getResources().getDimensionPixelOffset(R.dimen.dp_7);
        int h = getResources().getDimensionPixelOffset(R.dimen.dp_7);
        for (int i = 0; i < count; i++) {
            View dot = new View(this.getContext());
            LayoutParams params = new LayoutParams(w, h);
            if (i != count - 1) {
                params.rightMargin = DeviceUtils.dpToPx(10, this.getContext());
            }
            // The background is a state-list drawable, so marking a dot selected changes how it
            // looks.
            dot.setBackgroundResource(R.drawable.overseas_selector_ad_banner_indicator);
            this.addView(dot, params);
        }
    }

    /**
     * One dot is selected when index is in 0..count-1; any other index leaves every dot
     * deselected.
     */
    public void setSelectIndex(int index) {
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View dot = this.getChildAt(i);
            dot.setSelected(i == index);
        }
    }
}
