/*
 * Lazily resolves process-wide values for reports and caches them in static fields: the
 * application context, SIM operator text, screen density, package name and whether an su binary
 * exists. Each getter returns its cached value first. Otherwise it goes through getAppContext,
 * which finds the Application through ActivityThread reflection, so callers never pass a context.
 * Failures return "unKnown" or -1 and are not cached, except by the root check, so later calls try
 * again.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.network.Util;

import id.DeviceInfo;
import app.media2.PermissionManager;
import app.util.DeviceUtils;

import java.io.File;

public abstract class CommonInfo {

    private static String operatorInfo;
    private static Context appContext;
    private static String packageName;
    private static int cachedAppId = -1;
    private static int invalidId = -1;
    private static String unknownValue = "unKnown";
    private static int rootState = -1;

    /**
     * Each part is followed by one space, so {"a","b"} gives "a b " with a trailing space, and
     * null elements are appended as "null". A null or empty array gives "unKnown".
     */
    public static synchronized String joinWithSpaces(String[] parts) {
        if (parts != null && parts.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (String part : parts) {
                builder.append(part);
                builder.append(" ");
            }
            return builder.toString();
        } else {
            return unknownValue;
        }
    }

    protected static String getOperatorInfo() {
        // A null or empty result stays in operatorInfo, so the lookup runs again on the next call
        // instead of caching the failure.
        if (!TextUtils.isEmpty(operatorInfo)) {
            return operatorInfo;
        } else {
            appContext = getAppContext();
            Context context = appContext;
            if (context != null) {
                // With phone state permission the SIM operator is read through Util; without it,
                // DeviceInfo's operator name is used.
                if (PermissionManager.getInstance().hasPhoneStatePermission(context)) {
                    operatorInfo = Util.getSimOperatorInfo(context);
                } else {
                    operatorInfo = DeviceInfo.getOperatorName(context);
                }

                return !TextUtils.isEmpty(operatorInfo) ? operatorInfo : unknownValue;
            } else {
                return unknownValue;
            }
        }
    }

    // Resolves the application through ActivityThread by reflection
    protected static Context getAppContext() {
        // Double-checked lock on ReportCache.class. A null result is not cached, so later
        // calls try again.
        if (appContext == null) {
            synchronized (ReportCache.class) {
                if (appContext == null) {
                    try {
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                        Object application = activityThreadClass.getMethod("getApplication").invoke(activityThread);
                        if (application == null) {
                            return null;
                        }

                        if (!(application instanceof Context)) {
                            return null;
                        }

                        return appContext = (Context) application;
                    } catch (Exception e) {
                        // After an exception the method falls through to the final return, which
                        // gives the field, still null.
                        e.printStackTrace();
                    }
                }
            }
        }

        return appContext;
    }

    /**
     * The density is cached in cachedAppId, with invalidId (-1) meaning not loaded. A missing
     * context returns -1 and leaves the cache empty, so the next call tries again.
     */
    protected static int getDensityDpi() {
        int value = cachedAppId;
        if (value != invalidId) {
            return value;
        } else {
            Context context = getAppContext();
            appContext = context;
            if (context != null) {
                cachedAppId = DeviceUtils.getDensityDpi(context);
                value = cachedAppId;
            } else {
                value = invalidId;
            }

            return value;
        }
    }

    protected static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        } else {
            Context context = getAppContext();
            appContext = context;
            if (context != null) {
                // A context that reports an empty package name gives "unKnown", and the lookup is
                // repeated on the next call.
                packageName = context.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    return packageName;
                } else {
                    return unknownValue;
                }
            } else {
                return unknownValue;
            }
        }
    }

    /**
     * rootState has three values: -1 not checked yet, 1 an su file was found in one of the
     * directories, 0 none was. The first result is cached for the life of the process, so later
     * calls never look at the file system again. An exception during the check also caches 0.
     */
    protected static int getRootState() {
        int state = rootState;
        if (state == 1) {
            return 1;
        } else if (state == 0) {
            return 0;
        } else {
            String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};

            try {
                // The bound 5 matches the length of the paths array.
                for (int i = 0; i < 5; ++i) {
                    File file = new File(paths[i] + "su");
                    if (file.exists()) {
                        rootState = 1;
                        return 1;
                    }
                }
            } catch (Exception e) {
            }

            rootState = 0;
            return 0;
        }
    }
}
