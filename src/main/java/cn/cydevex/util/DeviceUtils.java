/*
 * Static helpers for device identity, screen metrics and orientation, the soft keyboard, store and
 * installer intents, and notch detection. The device id comes from resolveDeviceId. It returns the
 * cached value, or else one loaded from preferences or a hidden JSON file, or else one generated
 * from the IMEI, MAC address, Android id or a random UUID. The result is written back to
 * preferences and, with storage permission, to the hidden file. resolveDeviceId writes
 * cachedDeviceId under lock, and loadDeviceIdFromStorage may also set it. hasNotch dispatches on
 * the manufacturer to vendor checks that use reflection or a system feature and fall back to
 * false.
 */
package cn.cydevex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import app.media2.PermissionManager;
import app.util.FileUtils;
import app.util.StoragePaths;

import id.DeviceInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceUtils {
    /**
     * Volatile so the unlocked fast-path read in resolveDeviceId sees a value written inside the
     * lock.
     */
    private static volatile String cachedDeviceId;
    private static Object lock = new Object();

    /**
     * Null, empty and one fixed address string are rejected, so generateDeviceId ignores such MAC
     * values.
     */
    static private boolean isValidMacAddress(String mac) {
        if (mac != null && mac.length() != 0) {
            return !mac.equals("02:00:00:00:00:00");
        } else {
            return false;
        }
    }

    /**
     * Computes the diagonal in inches from pixels divided by dpi on each axis; for example,
     * 1200x1920 px at 240 dpi gives 5 and 8 inches, sqrt(25+64) ≈ 9.43, so the result is true.
     */
    public static boolean isTablet(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches >= 7.5f;
    }

    /**
     * A null context counts as not portrait, so getPortraitWidth and getLandscapeWidth take their
     * non-portrait branch.
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        } else {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * From API 24 the file is shared as a content URI under the given authority; older levels use
     * a file URI. The intent is started only if some activity resolves it, otherwise nothing
     * happens.
     */
    public static void installApkFile(Context context, String authority, File file) {
        Uri uri;
        if (DeviceUtils.isApiLevelAtLeast(24)) {
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if(intent.resolveActivity(context.getPackageManager()) != null){
            context.startActivity(intent);
        }
    }

    public static void openAppMarket(Context context) {
        openAppComments(context, context.getPackageName());
    }

    /**
     * If starting the comments page throws, for example because no app handles the market URI, the
     * details page is tried instead, and that page first checks that an activity resolves.
     */
    public static void openAppComments(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://comments?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            openAppDetails(context, packageName);
        }
    }

    public static void openAppDetails(Context context, String packageName) {
        String marketUrl = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(marketUrl));
        if(intent.resolveActivity(context.getPackageManager()) != null){
            context.startActivity(intent);
        }
    }


    /**
     * Exceptions from startActivity, such as no matching settings screen, are printed and
     * swallowed.
     */
    public static void openUnknownSourcesSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Density comes from densityDpi / 160; for example, 480 dpi gives 3.0, so 90 px becomes 30 dp.
     */
    public static float pxToDp(float pxValue, Context context) {
        float realDensity = context.getResources().getDisplayMetrics().densityDpi / 160.0F;
        return pxValue / realDensity;
    }

    /**
     * The preference is committed synchronously. The hidden file is written only with storage
     * permission, as a JSON object with a single device_id key. Both callers pass cachedDeviceId
     * as id, so both stores receive the same value.
     */
    private static void saveDeviceId(Context context, String id) {
        SharedPreferences preferences = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_id", cachedDeviceId);
        editor.commit();

        if (PermissionManager.getInstance().hasStoragePermission(context)) {
            // The path is joined by string concatenation, so the hidden directory string needs a
            // trailing separator for the file to land inside it.
            File hiddenFile = new File(StoragePaths.getInstance().getHiddenDir() + "device_id");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", id);
            } catch (JSONException ignored) {

            }
            FileUtils.writeJsonObject(jsonObject, hiddenFile, "utf-8");
        }
    }

    /**
     * Focus is requested first because the input method shows for the focused view.
     */
    public static void showKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Truncates toward zero; for example, 14 sp at scaledDensity 3.0 gives 42 px.
     */
    public static int spToPx(float spValue, Context context) {
        float ScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (ScaledDensity * spValue);
    }

    /**
     * Sends the launcher install-shortcut broadcast. Its extras carry the name, the launch intent
     * for clazz and the icon resource; whether a shortcut appears depends on the launcher handling
     * this broadcast.
     */
    public static void addShortcut(Context context, int drawableId, Class<?> clazz, String shortcutName) {
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
        shortcutintent.putExtra("duplicate", false);  //不允许重复创建


        Intent intent = new Intent(context, clazz);//设置跳转对象
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);//设置点桌面快捷键所对应的打开的activity
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, drawableId);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconResource);
        context.sendBroadcast(shortcutintent);
    }

    /**
     * 将dp转化为px
     * @param value dp值
     * @return px
     */
    public static int dpToPx(float value, Context context) {
        // Without a context the density is taken as 3, so 10 dp becomes 30 px.
        if (context == null) {
            return (int) (value * 3);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (value * density);
        }
    }

    /**
     * Combines the IMEI with a valid MAC when both exist; for example, IMEI "123456789012345" and
     * MAC "aa:bb:cc:dd:ee:ff" give "123456789012345_aa:bb:cc". A MAC alone replaces an invalid
     * IMEI. If the result still fails isValidDeviceId, the Android id is used, and failing that a
     * random UUID.
     */
    private static String generateDeviceId(Context context) {
        String imei = DeviceInfo.getImei(context);
        String mac = DeviceInfo.getMacAddress(context);
        if (DeviceUtils.isValidMacAddress(mac)) {
            if (!DeviceUtils.isValidDeviceId(imei)) {
                imei = mac;
            } else {
                String shortMac = mac.length() > 8 ? mac.substring(0, 8) : mac;
                imei = imei + "_" + shortMac;
            }
        }

        if (DeviceUtils.isValidDeviceId(imei)) {
            return imei;
        } else {
            String id = DeviceUtils.getAndroidId(context);
            return id != null ? id : generateRandomId();
        }
    }

    /**
     * UUID.toString gives the standard 36-character hyphenated form.
     */
    private static String generateRandomId() {
        UUID uuid = UUID.randomUUID();
        if (uuid != null) {
            return uuid.toString();
        } else {
            Random random = new Random();
            return "unknow-" + random.nextInt();
        }
    }

    /**
     * Reads the secure android_id setting; null, empty or one fixed value returns null, which
     * sends generateDeviceId on to a random id.
     */
    public static String getAndroidId(Context context) {
        String androidIdStr = Settings.Secure.getString(context.getContentResolver(), "android_id");
        boolean valid = (androidIdStr != null && androidIdStr.length() > 0);
        return valid && !androidIdStr.equals("9774d56d682e549c") ? androidIdStr : null;
    }

    /**
     * Returns availMem, the memory in bytes the system reports as available.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static int getDensityDpi(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.densityDpi;
    }

    /**
     * Uses force = true, so an existing cached or stored id is kept rather than regenerated.
     */
    public static String getDeviceId(Context context) {
        return resolveDeviceId(context, true);
    }

    /**
     * With force true, returns the cached id, else a stored one, generating an id only when
     * storage has none. With force false, it always generates and saves a new id. The unlocked
     * read is rechecked inside the lock so concurrent callers end with a single stored value.
     */
    public static String resolveDeviceId(Context context, boolean force) {
        if (cachedDeviceId != null && force) {
            return cachedDeviceId;
        } else {
            synchronized (lock) {
                if (!force) {
                    cachedDeviceId = generateDeviceId(context);
                    saveDeviceId(context, cachedDeviceId);
                } else if (cachedDeviceId != null) {
                    return cachedDeviceId;
                } else {
                    String id = loadDeviceIdFromStorage(context);
                    // Stored ids shorter than 8 characters, including the empty string from the
                    // file fallback, are regenerated.
                    if (id == null || id.length() < 8) {
                        id = generateDeviceId(context);
                    }

                    cachedDeviceId = id;
                    saveDeviceId(context, cachedDeviceId);
                }

                return cachedDeviceId;
            }
        }
    }

    /**
     * A null context returns 1 rather than 0; otherwise it returns the larger of width and height
     * in pixels.
     */
    public static int getScreenLongSide(Context context) {
        if (context == null) {
            return 1;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
    }

    public static int getScreenShortSide(Context context) {
        if (context == null) {
            return 1;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
    }

    /**
     * In portrait this returns the long side, otherwise the short side; getLandscapeWidth below
     * does the reverse.
     */
    public static int getPortraitWidth(Context context) {
        if (DeviceUtils.isPortrait(context)) {
            return DeviceUtils.getScreenLongSide(context);
        } else {
            return DeviceUtils.getScreenShortSide(context);
        }
    }

    public static int getLandscapeWidth(Context context) {
        if (DeviceUtils.isPortrait(context)) {
            return DeviceUtils.getScreenShortSide(context);
        } else {
            return DeviceUtils.getScreenLongSide(context);
        }
    }

    /**
     * Also sets cachedDeviceId from preferences as a side effect when that value is at least 8
     * characters. The file fallback returns "" when the key is absent.
     */
    public static String loadDeviceIdFromStorage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        String stored = preferences.getString("device_id", null);
        if (stored != null && stored.length() >= 8) {
            cachedDeviceId = stored;
            return stored;
        }
        // The hidden file is read only with storage permission; without it, a missing or short
        // preference value yields null.
        if (PermissionManager.getInstance().hasStoragePermission(context)) {
            File hiddenFile = new File(StoragePaths.getInstance().getHiddenDir() + "device_id");
            JSONObject jsonObject = FileUtils.readJsonObject(hiddenFile, "utf-8");
            if (jsonObject != null) {
                return jsonObject.optString("device_id");
            }
        }

        return null;
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when it is not
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Calls a vendor class's static hasNotchInScreen by reflection; any Throwable, such as the
     * class being absent, leaves false.
     */
    public static boolean hasHuaweiNotch(Context context){
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Reads a vendor system property through the hidden SystemProperties.getInt with default 0;
     * only the value 1 means a notch, and any failure leaves 0.
     */
    public static boolean hasXiaomiNotch(Context context){
        boolean ret = false;
        int result = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = new Integer(0);
            result = (Integer) getInt.invoke(SystemProperties, params);
        } catch (Exception e) {
        }
        if (result == 1) {
            ret = true;
        }
        return ret;
    }

    /**
     * Relies only on a vendor system feature flag reported by PackageManager.
     */
    public static boolean hasOppoNotch(Context context){
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        return ret;
    }

    /**
     * Calls a vendor feature class by reflection; any exception leaves false.
     */
    public static boolean hasVivoNotch(Context context){
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) get.invoke(FtFeature, "NOTCH_IN_SCREEN_VOIO_MARK");
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * The manufacturer is compared case-insensitively against four vendor names; an empty or
     * unmatched manufacturer returns false.
     */
    public static boolean hasNotch(Context context) {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasHuaweiNotch(context);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasXiaomiNotch(context);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(context);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(context);
        }
        return false;
    }

    /**
     * Hiding needs the focused view's window token, so nothing happens when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            final View v = activity.getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboardForView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Masks out the size bits of screenLayout; LARGE and XLARGE both count, because XLARGE has the
     * higher constant.
     */
    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        int layout = configuration.screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return  (layout >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        int deviceLevel = Build.VERSION.SDK_INT;
        return deviceLevel >= apiLevel;
    }

    /**
     * Checks whether the default locale's language code contains "zh".
     */
    public static boolean isChineseLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage().contains("zh");
    }

    /**
     * Requires at least 8 characters, with at least one that is neither '0' nor '*'; "00000000"
     * and "****0000" fail, while "0000000a" passes.
     */
    private static boolean isValidDeviceId(String deviceId) {
        if (deviceId != null && deviceId.length() >= 8) {
            int len = deviceId.length();

            for(int i = 0; i < len; ++i) {
                char c = deviceId.charAt(i);
                if (c != '0' && c != '*') {
                    return true;
                }
            }

            return false;
        }

        return false;
    }
}
