package app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels with the display's density, without needing a context.
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int floatDpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    /**
     * The string of the given id in the context's locale.
     */
    public static String getText(Context context, int resId) {
        return context.getString(resId);
    }
}
