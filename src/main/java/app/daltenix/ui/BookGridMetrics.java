/*
 * Computes pixel sizes for a grid of book covers from the device's landscape width. Sizes are
 * scaled from a 750-wide design, and the grid uses 2 to 4 columns depending on screen size and
 * orientation. Every value is final and is fixed when the object is constructed.
 */
package app.daltenix.ui;

import android.content.Context;

import cn.cydevex.util.DeviceUtils;

import app.util.AppContextHolder;

public class BookGridMetrics {
    public final int numColumns;
    public final int horizontalMargin;
    public final int topMargin;
    public final int columnGap;
    public final int rowGap;
    public final int columnWidth;
    public final int coverWidth;
    public final int columnSlotWidth;

    public final int bookHeight;
    public final int bookWidth;

    public final int paddingWidth;

    public BookGridMetrics(Context context) {
        int width = DeviceUtils.getLandscapeWidth(context);
        // sizes are scaled from a 750px wide design
        float scale = width / 750f;

        boolean isLargeScreen = DeviceUtils.isLargeScreen(AppContextHolder.getAppContext());
        if (isLargeScreen) {
            numColumns = DeviceUtils.isPortrait(AppContextHolder.getAppContext()) ? 3 : 4;
        } else {
            numColumns = DeviceUtils.isPortrait(AppContextHolder.getAppContext()) ? 2 : 3;
        }
        horizontalMargin = (int) (42 * scale);
        topMargin = (int) (40 * scale);
        columnGap = (int) (32 * scale);
        rowGap = columnGap;

        columnSlotWidth = (2 * horizontalMargin + rowGap * (numColumns - 1)) / numColumns;
        // Takes the width left after both margins and the gaps between columns and splits it
        // evenly. For example, width 1500 gives scale 2, margin 84 and gap 64, so with 2 columns
        // (1500 - 168 - 64) / 2 = 634.
        columnWidth = (width - 2 * horizontalMargin - rowGap * (numColumns - 1)) / numColumns;
        coverWidth = (int) (0.90559006f * columnWidth);
        bookWidth = (int) (coverWidth * 1.0f);

        paddingWidth = (int) (columnWidth * 0.047204968f);

        // The integer product is taken first and then divided as a float, so a column width of 634
        // gives 530024 / 666 = 795.8, truncated to 795.
        bookHeight = (int) (836 * columnWidth / 666f);

    }
}
