/*
 * Computes the column count, gap, padding and book width for a grid of level books from the device
 * type, orientation and screen width. Sizes are scaled from a 375-unit reference width.
 */
package com.obvalia.daltenix.base.model;

import android.content.Context;

import cn.cydevex.util.DeviceUtils;

public class LevelBookSize {
    /**
     * Stays 20 except on tablets in landscape, where the constructor sets it to 24.
     */
    private int normalGapWidth = 20;
    public final int numColumns;
    public final int gapWidth;
    public final int paddingWidth;
    public final int bookWidth;
    public final int padding;
    private int standerScreen;

    public LevelBookSize(Context context) {
        // Tablets get 4 columns in portrait and 5 in landscape. Phones get 3 and 4.
        if (DeviceUtils.isTablet(context)) {
            numColumns = DeviceUtils.isPortrait(context) ? 4 : 5;
            normalGapWidth = DeviceUtils.isPortrait(context) ? 20 : 24;
        } else {
            numColumns = DeviceUtils.isPortrait(context) ? 3 : 4;
        }

        int screenWidth = DeviceUtils.getLandscapeWidth(context);
        float pxs = screenWidth / (float)375;
        gapWidth = (int) (normalGapWidth * pxs);
        padding = paddingWidth = (int) (20 * pxs);
        // Example: a phone in portrait with width 750 gives pxs 2, gap 40 and padding 40, so (750
        // - 80 - 80) / 3 truncates to 196.
        bookWidth = (int) ((screenWidth - gapWidth * (numColumns - 1) - padding * 2) / (float)numColumns);
    }


}
