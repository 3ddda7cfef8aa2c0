package lib.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.cydevex.util.DeviceUtils;

/**
 * The one dp/px and screen helper the UI code names under its several package names: sizes in
 * dp become pixels with the display density, screen width and height are the current
 * orientation's pixels.
 */
public class DisplayUtil {

    public static int dpToPx(float dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static float pxToDp(float px, Context context) {
        return DeviceUtils.pxToDp(px, context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet(context);
    }

    public static boolean isPad(Context context) {
        return DeviceUtils.isTablet(context);
    }

    public static boolean isPortrait(Context context) {
        return DeviceUtils.isPortrait(context);
    }
}
