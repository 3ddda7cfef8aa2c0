/*
 * Small app helpers: a night-hours check on the device clock, creation of a .nomedia marker in a
 * directory, and version code and name lookups. The lookups go through the PackageManager, and
 * static fields cache them after the first successful call.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;

public abstract class MiscUtils {

    public static int defaultValue;
    /**
     * -1 means not loaded yet. A failed lookup leaves it at -1, so the next call queries again.
     */
    private static int cachedVersionCode = -1;
    private static String cachedVersionName;

    public static boolean isNightTime() {
        long cur_millions = System.currentTimeMillis();
        Format hour_format = new SimpleDateFormat("HH");
        String time_str = hour_format.format(cur_millions).toString();
        Logger2.verbose("time_str: " + time_str);
        String hour = time_str;
        boolean is_night_time = false;
        // Two-digit hour strings compare in numeric order, so 00 through 07 and 23 count as night.
        // For example, 07 is below 08 and counts as night, while 22 does not.
        if (hour.compareTo("08") < 0 || hour.compareTo("23") >= 0)
            is_night_time = true;
        return is_night_time;
    }

    public static void createNoMediaFile(String path) {
        // Adds the trailing slash so the marker lands inside the directory, turning dir into
        // dir/.nomedia.
        if (!path.endsWith("/"))
            path += "/";
        File f = new File(path + ".nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                // A failed create is ignored, and an existing marker is left as it is.
                return;
            }
        }
    }

    /**
     * Returns the cached code if present; otherwise it asks the PackageManager, caches the answer
     * and returns -1 if the package is not found.
     */
    public static int getVersionCode(Context context) {
        if (-1 != cachedVersionCode)
            return cachedVersionCode;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = info.versionCode;
            return cachedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(e.toString());
        }
        return -1;
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName))
            return cachedVersionName;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Only a non-empty name is cached. Otherwise, or on any exception, "unknown" is
            // returned and the next call queries again.
            if (!Md5Utils.isEmpty(info.versionName)) {
                cachedVersionName = info.versionName;
                return cachedVersionName;
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return "unknown";
    }
}
