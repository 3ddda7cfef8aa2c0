/*
 * A pull-to-refresh grid that sets up its inner HeaderGridView once, in the two-argument
 * constructor that the other constructor chains to.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridView;

public class RecommendGrideView extends PullToRefreshGridView {
    public RecommendGrideView(Context context) {
        this(context, null);
    }
    public RecommendGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGridView(context);
    }

    private void setupGridView(Context context) {
        HeaderGridView gridView = this.getRefreshableView();
        // The transparent cache hint and selector mean no highlight shows behind or on pressed
        // cells. Descendant focus is blocked so the grid, not views inside cells, takes focus. The
        // header gets a white background.
        gridView.setCacheColorHint(0);
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        gridView.setSelector(android.R.color.transparent);
        this.getHeaderLayout().setBackgroundColor(Color.WHITE);
    }
}
