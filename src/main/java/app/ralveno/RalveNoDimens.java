/*
 * Computes the grid's pixel sizes once, scaling design values laid out for a 750-unit width to the
 * screen's short side.
 */
package app.ralveno;

import android.content.Context;

import app.util.AppContextHolder;

import cn.cydevex.util.DeviceUtils;

public class RalveNoDimens {
    public final int padding;
    public final int spacing;
    public final int largeSpacing;
    public final int coverWidth;
    public final int coverHeight;
    public final int gridGap;
    public final int columnWidth;

    public RalveNoDimens() {
        Context context = AppContextHolder.getAppContext();
        int width = DeviceUtils.getScreenShortSide(context);
        // A 1080 px short side gives factor 1.44, so spacing becomes 46 and padding 25.
        float factor = width / 750f;
        this.padding = (int) (18 * factor);
        this.spacing = (int) (32 * factor);
        this.largeSpacing = (int) (48 * factor);
        this.coverWidth = (int) (240 * factor);
        this.coverHeight = coverWidth;
        // With width 1080 and padding 25: (1080 - 50) / 2 is 515 in integer division, times 0.045
        // truncates to 23.
        this.gridGap = (int) ((width - padding * 2) / 2 * 0.045);
        this.columnWidth = (width - padding * 2 - gridGap * 2 - DeviceUtils.dpToPx(130, AppContextHolder.getAppContext())) / 2;
    }
}
