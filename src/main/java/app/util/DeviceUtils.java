/*
 * Android device helpers: store links, package checks, screen size and orientation, build info,
 * process and locale checks, and a persistent device id. The id goes through resolveDeviceId. It
 * first reads the id from the "common" preferences or a JSON file in the hidden storage dir. If no
 * id of at least 8 chars turns up, it builds one from IMEI, MAC, Android id or a random UUID.
 * saveDeviceId then writes the id back to both places. cachedDeviceId is the shared state, and
 * lock guards its loading and generation.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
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

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.media2.PermissionManager;
import id.DeviceInfo;

public abstract class DeviceUtils {
  public static void openAppMarket(Context context) {
    openMarket(context, context.getPackageName());
  }

  public static void openMarket(Context context, String packageName) {
    String uriString = "market://details?id=" + packageName;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK allows the activity to be started from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(uriString));
    // The activity starts only when some app can handle the market URI; otherwise nothing happens.
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(intent);
    }
  }

  /**
   * Re-saves the current id, taking the cached one first and the preferences value second. Nothing
   * is written when neither exists.
   */
  public static void restoreDeviceId(Context context) {
    if (!TextUtils.isEmpty(cachedDeviceId)) {
      saveDeviceId(context, cachedDeviceId);
    } else {
      SharedPreferences prefs = context.getSharedPreferences("common", Context.MODE_PRIVATE);
      String devId = prefs.getString("device_id", "");
      if (!TextUtils.isEmpty(devId)) {
        saveDeviceId(context, devId);
      }
    }
  }

  // Stores the id in preferences and, with storage permission, in a file as well.
  private static void saveDeviceId(Context context, String deviceId) {
    SharedPreferences prefs = context.getSharedPreferences("common", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("device_id", deviceId);
    editor.apply();

    if (PermissionManager.getInstance().hasStoragePermission(context)) {
      File deviceIdFile = new File(StoragePaths.getInstance().getHiddenDir() + "device_id");
      JSONObject obj = new JSONObject();
      try {
        obj.put("device_id", deviceId);
      } catch (JSONException ignored) {
      }
      FileUtils.writeJsonObject(obj, deviceIdFile, "utf-8");
    }
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
    return launchIntent != null;
  }

  /**
   * With no context, a density of 3 is assumed, so 10dp gives 30px. The cast truncates: 3dp at
   * density 1.5 gives 4, not 4.5.
   */
  public static int dpToPx(float dp, Context context) {
    if (context == null) {
      return (int) (dp * 3);
    }
    return (int) (dp * context.getResources().getDisplayMetrics().density);
  }

  /**
   * lock serializes loading and generation of the id. cachedDeviceId is volatile, so the
   * unsynchronized fast path in resolveDeviceId sees a value that another thread has published.
   */
  private static Object lock = new Object();
  private static volatile String cachedDeviceId;

  /**
   * With a valid MAC and a valid IMEI, the id is the IMEI plus "_" plus the first 8 MAC chars,
   * e.g. "123456789012345_aa:bb:cc". With only a valid MAC, the MAC is used. The result must still
   * pass isValidId; otherwise the Android id is used, and a UUID when that is null.
   */
  private static String generateDeviceId(Context context) {
    String imei = DeviceInfo.getImei(context);
    String mac = DeviceInfo.getMacAddress(context);

    if (isValidMac(mac)) {
      if (!isValidId(imei)) {
        // 使用mac
        imei = mac;
      } else {
        // 使用imei和mac的混合字符串
        if (mac.length() > 8) {
          mac = mac.substring(0, 8);
        }
        imei += "_" + mac;
      }
    }

    if (isValidId(imei)) {
      return imei;
    } else {
      // 采用Android id
      String androidId = getAndroidId(context);
      if (androidId != null) {
        return androidId;
      } else {
        // 采用UUID
        return generateUuid();
      }
    }
  }

  private static String generateUuid() {
    UUID uuid = UUID.randomUUID();

    if(uuid != null){
      return uuid.toString();
    }
    else{
      return "unknow-" + new Random().nextInt();
    }
  }

  /**
   * Returns null for a null or empty value and for the one value excluded by the comparison, so
   * that callers fall through to a UUID.
   */
  public static String getAndroidId(Context context) {
    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    if (androidId != null && androidId.length() > 0 && !androidId.equals("9774d56d682e549c")) {
      return androidId;
    }
    return null;
  }

  public static String getBrand() {
    return Build.BRAND;
  }

  public static int getDensityDpi(Context context) {
    return context.getResources().getDisplayMetrics().densityDpi;
  }

  public static String getDeviceId(Context context) {
    return resolveDeviceId(context, true);
  }

  /**
   * With reuse true, this returns the cached id when there is one. Otherwise, under the lock, it
   * loads the id from storage, generates one when the result is unusable, and saves it. With reuse
   * false, it always generates a fresh id and overwrites the stored one.
   */
  public static String resolveDeviceId(Context context, boolean reuse) {
    if (cachedDeviceId != null && reuse) {
      return cachedDeviceId;
    }
    synchronized (lock) {
      if (!reuse) {
        cachedDeviceId = generateDeviceId(context);
        saveDeviceId(context, cachedDeviceId);
        return cachedDeviceId;
      } else {
        // Checked again inside the lock, so that a thread which waited does not load or generate a
        // second id after another thread has set one.
        if (cachedDeviceId != null) {
          return cachedDeviceId;
        }
        cachedDeviceId = readDeviceIdFromStorage(context);

        // An empty string from a file that lacks the key also fails the length test and leads to
        // generation.
        if (cachedDeviceId == null || cachedDeviceId.length() < 8) {
          cachedDeviceId = generateDeviceId(context);
        }
        // Saving a freshly loaded id copies a file-only id into preferences, and a preferences id
        // into the file when storage permission is granted.
        saveDeviceId(context, cachedDeviceId);
        return cachedDeviceId;
      }
    }
  }

  /**
   * The longer side always comes first, e.g. a portrait 1080x2340 screen gives "2340x1080".
   */
  public static String getScreenSize(Context context) {
    if (context == null) {
      return null;
    }
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int w = dm.widthPixels;
    int h = dm.heightPixels;
    if (w > h) {
      return "" + w + "x" + h;
    } else {
      return "" + h + "x" + w;
    }
  }

  public static int getLongerSide(Context context) {
    if(context == null){
      return 1;
    }
    else {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int w = dm.widthPixels;
      int h = dm.heightPixels;
      if(w < h){
        return h;
      }
      else{
        return w;
      }
    }
  }

  public static int getShorterSide(Context context) {
    if(context == null){
      return 1;
    }
    else {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int w = dm.widthPixels;
      int h = dm.heightPixels;
      if(w > h){
        return h;
      }
      else{
        return w;
      }
    }
  }

  /**
   * Portrait yields the longer side. Any other orientation, including a null context, yields the
   * shorter side, which is 1 when the context is null.
   */
  public static int getDeviceWidth(Context context) {
    if (isPortrait(context)) {
      return getLongerSide(context);
    } else {
      return getShorterSide(context);
    }
  }

  public static int getDeviceHeight(Context context) {
    if (isPortrait(context)) {
      return getShorterSide(context);
    } else {
      return getLongerSide(context);
    }
  }

  /**
   * This also assigns cachedDeviceId from preferences, even a value shorter than 8 chars.
   * Preferences win when they hold at least 8 chars. Otherwise the file's "device_id" is returned,
   * or an empty string when that key is missing, without being cached here.
   */
  public static String readDeviceIdFromStorage(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("common", Context.MODE_PRIVATE);
    cachedDeviceId = prefs.getString("device_id", null);
    if (cachedDeviceId != null && cachedDeviceId.length() >= 8) {
      return cachedDeviceId;
    }

    if (PermissionManager.getInstance().hasStoragePermission(context)) {
      File deviceIdFile = new File(StoragePaths.getInstance().getHiddenDir() + "device_id");
      JSONObject obj = FileUtils.readJsonObject(deviceIdFile, "utf-8");
      if (obj != null) {
        return obj.optString("device_id");
      }
    }
    return null;
  }

  public static int getStatusBarHeight(Context context) {
    int result = 0;
    // Looks up the framework dimen by name; the result is 0 when the resource is not found.
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public static String getModel() {
    return Build.MODEL;
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static boolean isSdkAtLeast(int sdkVersion) {
    return Build.VERSION.SDK_INT >= sdkVersion;
  }

  /**
   * Finds this pid among the running processes and compares that process's name, ignoring case,
   * with the package name. The result is false when the service or the list is unavailable, or
   * when the pid is absent.
   */
  public static boolean isMainProcess(Application app) {
    ActivityManager am = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    if (am == null) return false;
    List processInfoList = am.getRunningAppProcesses();
    int mypid = android.os.Process.myPid();
    String mainProcessName = app.getPackageName();
    if (processInfoList != null) {
      for (int i = 0; i < processInfoList.size(); i++) {
        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) processInfoList.get(i);
        if (info.pid == mypid) {
          if (info.processName != null && info.processName.equalsIgnoreCase(mainProcessName)) {
            return true;
          } else {
            return false;
          }
        }
      }
      return false;
    }
    return false;
  }

  public static boolean isChineseLocale() {
    String language = Locale.getDefault().getLanguage();
    // Uses contains rather than equals, so any language code containing "zh" matches.
    return language.contains("zh");
  }

  /**
   * Requires at least 8 chars, at least one of which is neither '0' nor '*'. So "00000000" and
   * "********" fail, while "0000000a" passes.
   */
  private static boolean isValidId(String deviceId) {
    if (deviceId == null) {
      return false;
    }

    if (deviceId.length() >= 8) {
      int len = deviceId.length();

      for (int i = 0; i < len; ++i) {
        char c = deviceId.charAt(i);
        if (c != '0' && c != '*') {
          return true;
        }
      }
    }

    return false;
  }

  private static boolean isValidMac(String mac) {
    // Rejects null, empty, and the single fixed address compared below.
    if (mac == null || mac.length() == 0) {
      return false;
    }

    return !mac.equals("02:00:00:00:00:00");
  }

  public static boolean isTablet(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int w = dm.widthPixels;
    int h = dm.heightPixels;
    float dpiX = dm.xdpi;
    float dpiY = dm.ydpi;
    // The diagonal is computed from pixel counts divided by per-axis dpi. For example, 1600x2560
    // at 320 dpi gives 5x8 inches, a diagonal of about 9.43, so the device counts as a tablet; 7.5
    // itself counts too.
    float inchX = w / dpiX;
    float inchY = h / dpiY;
    double screenInches = Math.sqrt(inchX * inchX + inchY * inchY);
    return screenInches >= 7.5;
  }

  public static boolean isLargeScreen(Context context) {
    // Masks the size bits of screenLayout, so both large and xlarge layouts return true.
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  public static boolean isPortrait(Context context) {
    if (context == null) {
      return false;
    }
    // A null context counts as not portrait, and so do square or undefined orientations.
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }
}
