/*
 * Pull-to-refresh wrapper whose refreshable view is a sticky-header grid that scrolls vertically.
 * It also answers StickyNavLayout's question of whether the grid is at its top, which hasPullToTop
 * works out from the grid's children and padding.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.cydevex.ui.widget.StickyNavLayout;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class PullToRefreshStickyHeaderGridView extends PullToRefreshAdapterViewBase<StickyGridHeadersGridViewFix> implements StickyNavLayout.PullToTopView {
    public PullToRefreshStickyHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyGridHeadersGridViewFix createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyGridHeadersGridViewFix(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    @Override
    public boolean hasPullToTop() {
        StickyGridHeadersGridView gridView = getRefreshableView();
        if (gridView == null) return false;
        // Looks up a child by the first visible adapter position; when that position is 0, this is
        // the first child.
        View firstChild = gridView.getChildAt(gridView.getFirstVisiblePosition());
         // A missing child counts as top only when the grid has no children at all.
         if (firstChild == null) return gridView.getChildCount() == 0;

        // The grid is at its top when position 0 is first visible and its top edge lines up with
        // the top padding. After scrolling a few pixels the two differ and this becomes false.
        boolean topOfFirstItemOfAdapter = gridView.getFirstVisiblePosition() == 0 && firstChild.getTop() == gridView.getPaddingTop();
        boolean empty = gridView.getChildCount() == 0;
        return  topOfFirstItemOfAdapter || empty;
    }
}
