/*
 * Computes pixel sizes for a cartoon grid when it is constructed, reading the current screen and
 * orientation. There is one column in portrait and two in landscape, and the cell width is derived
 * from the screen width and the margins.
 */
package com.alvevel.cartoon.video;

import lib.base.util.DisplayUtil;

import com.obvalia.utils.AppContext;

public class CartoonLayoutMetrics {

    /**
     * 列数
     */
    int columnCount;

    /**
     * 边距
     */
    int margin;

    int gap;

    int cellWidth;

    int sideGap;

    int largeGap;

    public CartoonLayoutMetrics() {
        if (DisplayUtil.isPortrait(AppContext.get())) {
            columnCount = 1;
        } else {
            columnCount = 2;
        }

        margin = DisplayUtil.dpToPx(20.0F, AppContext.get());
        gap = DisplayUtil.dpToPx(24.0F, AppContext.get());

        largeGap = DisplayUtil.dpToPx(26.0F, AppContext.get());
        sideGap = margin * 2;

        int width = DisplayUtil.getScreenWidth(AppContext.get());
        // Each column gives up two margins and then three more margins are taken off before
        // halving. For example, a 1080 px portrait screen with a 60 px margin gives (1080 - 120) /
        // 1 = 960, then 960 - 180 = 780, then 390.
        cellWidth = (width - sideGap * columnCount) / columnCount;
        cellWidth -= (margin * 3);
        cellWidth = cellWidth / 2;
    }
}
