/*
 * Horizontal row of indicator dots for a banner, one child view per page. setCount rebuilds the
 * row from scratch. setSelectIndex then marks one dot selected so the selector drawable shows its
 * selected state. setSelectIndex only touches existing children, so setCount must come first.
 */
package com.obvalia.daltenix.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.core.DrawableIds;
import app.core.ViewIds;

public class BannerIndicatorView extends LinearLayout {
    public BannerIndicatorView(Context context) {
        super(context);
        initView();
    }

    public BannerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Each dot takes the indicator_width dimension as its width and indicator_height as its
     * height, with no spacing between dots. A count of zero or less leaves the row empty.
     */
    public void setCount(int count) {
        removeAllViews();
        int margin = this.getResources().getDimensionPixelOffset(ViewIds.indicator_width);
        int height = this.getResources().getDimensionPixelOffset(ViewIds.indicator_height);
        for (int i = 0; i < count; i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LayoutParams(margin, height);
            view.setBackgroundResource(DrawableIds.banner_indicator_selector);
            addView(view, params);
        }
    }

    /**
     * An index outside 0 to childCount-1 deselects every dot.
     */
    public void setSelectIndex(int index) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            childAt.setSelected(i == index);
        }
    }
}
