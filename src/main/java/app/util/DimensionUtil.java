package app.util;

import android.content.Context;

/**
 * Sizes in pixels from dp at the screen density of the app, and texts by resource id.
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    public static int floatDpToPx(float dp) {
        return Math.round(dp * AppContextHolder.getAppContext().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return floatDpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static String getText(Context context, int resId) {
        return context.getString(resId);
    }
}
