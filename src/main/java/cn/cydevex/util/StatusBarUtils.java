/*
 * Colors the status bar, switches its icons to dark, and shifts views down so they clear the bar.
 * applyStatusBar picks an icon path by isFlyme, then isMiui, and otherwise the standard
 * light-status-bar flag. It always follows with applyWindowStyle, which sets the tinted color and
 * lays content out under the bar. Because content then extends beneath the bar, the padding and
 * margin helpers grow views by getStatusBarHeight. defaultColor and defaultAlpha are plain statics
 * that callers set before applyDefault or reapplyDefault.
 */
package cn.cydevex.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * 设置状态栏颜色
 */
public abstract class StatusBarUtils {

    /**
     * Left unset, both are 0, and withAlpha(0, 0) yields 0, a fully transparent bar.
     */
    public static float defaultAlpha;
    public static int defaultColor;

    public static void applyDefault(Activity activity) {
        applyStatusBar(activity.getWindow(),defaultColor,defaultAlpha);
    }

    public static void apply(Activity activity, int color, float alpha){
        applyStatusBar(activity.getWindow(),color, alpha);
    }

    /**
     * Icons are always set dark here; the icon setters only get false when they are called
     * directly.
     */
    public static void applyStatusBar(Window window, int color, float alpha) {
        if (isFlyme()) {
            setMeizuDarkIcon(window, true);
            applyWindowStyle(window, color, alpha);
        } else if (isMiui()) {
            setMiuiDarkIcon(window, true);
            applyWindowStyle(window, color, alpha);
        } else {
            setDecorDarkIcon(window, true);
            applyWindowStyle(window, color, alpha);
        }
    }

    /**
     * Reads the dark-icon bit from a static vendor field and sets or clears it in the vendor flags
     * field of the window's layout params, then reapplies the params. Returns false when window is
     * null or either field is absent.
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (null != window) {
            try {
                final WindowManager.LayoutParams lp = window.getAttributes();
                final Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                final Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                final int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (final Exception e) {
                Log.e("StatusBar", "darkIcon: failed");
            }
        }
        return result;
    }

    private static void setDecorDarkIcon(Window window, boolean dark) {
        View decorView = window.getDecorView();
        // Only the light-status-bar bit changes; other system UI flags already set are kept.
        int oldSystemUiFlags = decorView.getSystemUiVisibility();
        int newSystemUiFlags = oldSystemUiFlags;

        if (dark) {
            newSystemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            newSystemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(newSystemUiFlags);
    }

    /**
     * setExtraFlags takes a value and a mask: with dark the flag is passed as both and set,
     * otherwise 0 under the same mask clears it. The standard decor flag is applied as well, and
     * true is returned even when the reflection fails.
     */
    public static boolean setMiuiDarkIcon(Window window, boolean dark) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDecorDarkIcon(window, dark);
        return true;
    }

    public static int getStatusBarHeight(Context context) {

        int result = 0;
        // Looks up the platform status_bar_height dimen. Without it, the height falls back to
        // 24dp, e.g. 72 px at density 3.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            float statusBarHeight = 24f;
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, statusBarHeight, Resources.getSystem().getDisplayMetrics());
        }

        return result;

    }

    public static void reapplyDefault(Activity activity){
        applyStyle(activity, defaultColor, defaultAlpha);
    }

    public static void applyOpaque(Activity activity, int colorId) {
        // An alpha of 1 keeps the color's own alpha, or full opacity when the color has no alpha
        // byte.
        applyWindowStyle(activity.getWindow(),colorId, 1);
    }

    public static void applyStyle(Activity activity, int colorId, float alpha) {

        applyWindowStyle(activity.getWindow(), colorId, alpha);
    }

    public static void applyWindowStyle(Window window, int colorId, float alpha) {
        // 清除Window透明状态
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加Window状态：绘制Window的背景，并且给statusBar和navigationBar着色。
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared, hence the two calls above.
        window.setStatusBarColor(StatusBarUtils.withAlpha(colorId, alpha));
        // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lays content out beneath the status bar,
        // which is why views need the inset helpers below.
        int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(option);

    }

    public static void setTranslucent(Activity activity, boolean translucent) {

        Window window = null;
        if (activity != null && activity.getWindow() != null) {
            window = activity.getWindow();
        }
        if (window != null) {
            // true clears FLAG_FULLSCREEN so the status bar shows; false adds it and hides the
            // bar.
            if (translucent) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }

    }

    public static int withAlpha(int color, float alpha) {
        int colorValue;
        // A color with a zero alpha byte, such as 0x2196F3, is treated as opaque 0xFF.
        if ((color & 0xFF000000L) == 0) {
            colorValue = 0xFF;
        } else {
            colorValue = color >>> 24;
        }
        // The alpha byte is scaled and truncated, e.g. 0xFF2196F3 at 0.5 gives 255 * 0.5 = 127.5,
        // cut to 127 (0x7F), for a result of 0x7F2196F3. An alpha in 0..1 keeps the byte within
        // 0..255.
        colorValue = (int) (colorValue * alpha);
        return color & 0xFFFFFF | (colorValue) << 24;
    }

    public static boolean isFlyme() {
        // Matches the build fingerprint, incremental version or display string against version 4
        // or 5 markers.
        return Build.FINGERPRINT.contains("Flyme_OS_4")
                || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                || Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE)
                .matcher(Build.DISPLAY).find();
    }

    public static boolean isMiui() {
        boolean result = true;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // The v or V in the version name is stripped before parsing, e.g. "V12" gives 12 and
            // true. A missing property or any reflection or parse failure gives false.
            int miuiVersion = Integer.parseInt(((String) get.invoke(null, "ro.miui.ui.version.name")).replaceAll("[vV]", ""));
            result = miuiVersion >= 6;
        } catch (final Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Grows the top padding, and a fixed height, by the status bar height, so the content area
     * keeps its size. Each call adds the inset again.
     */
    public static void addPaddingTop(Context context,View toolBar){
        // A non-negative height is a fixed size and grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // stay as they are.
        if (toolBar.getLayoutParams().height >= 0) {
            toolBar.getLayoutParams().height += getStatusBarHeight(context);
        }
        toolBar.setPadding(toolBar.getPaddingLeft(), toolBar.getPaddingTop()+ getStatusBarHeight(context), toolBar.getPaddingRight(), toolBar.getPaddingBottom());
    }

    public static void addMarginTop(Context context, View statusBarView) {
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // Only margin-capable params change, but setLayoutParams is called either way, which
        // requests a new layout. Each call adds the height again.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += getStatusBarHeight(context);
        }
        statusBarView.setLayoutParams(layoutParams);
    }

    public static void applyStatusBarPadding(Context context,View topImg){
        ViewGroup.LayoutParams topImgLayoutParams = topImg.getLayoutParams();
        if (topImgLayoutParams != null) {
            // Unlike addPaddingTop, a zero height is left alone and null params are tolerated; the
            // padding still grows on every call.
            if (topImgLayoutParams.height > 0){
                topImgLayoutParams.height += getStatusBarHeight(context);
            }
        }
        topImg.setPadding(topImg.getPaddingLeft(), topImg.getPaddingTop()+ getStatusBarHeight(context), topImg.getPaddingRight(), topImg.getPaddingBottom());
    }

    /**
     * Moves a view that sits under a translucent status bar down by the status bar height (its
     * top margin), so it stays clear of the bar.
     */
    public static void fitStatusBar(Activity activity, View view) {
        addMarginTop(activity, view);
    }
}
