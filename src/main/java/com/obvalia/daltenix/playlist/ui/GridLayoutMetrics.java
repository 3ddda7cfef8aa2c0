/*
 * Computes grid sizes once, at construction, from the screen: four columns on phones and three on
 * pads, a gap scaled to screen width, and square items that share the width left after the gaps.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;

import com.obvalia.utils.AppContext;
import lib.base.util.DisplayUtil;

public class GridLayoutMetrics {
    public final int columnCount;
    public final int gap;
    public final int topMargin;
    public final int itemWidth;
    public final int itemHeight;

    public GridLayoutMetrics() {
        Context context = AppContext.get();
        if (!DisplayUtil.isPad(context)) {
            columnCount = 4;
        } else {
            columnCount = 3;
        }
        int screenWidth = DisplayUtil.getScreenWidth(context);
        this.gap = (int) (screenWidth / 750f * 40);
        this.topMargin = DisplayUtil.dpToPx(30, context);
        // For example, a 750 px screen with 4 columns gives a gap of 40 and an item width of (750
        // - 5 * 40) / 4 = 137.
        this.itemWidth = (screenWidth - (columnCount + 1) * this.gap) / columnCount;
        int ratio = 1;
        this.itemHeight = (int) ((this.itemWidth / (float) ratio));
    }
}
