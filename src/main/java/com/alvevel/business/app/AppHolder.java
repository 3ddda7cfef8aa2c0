/*
 * Keeps one process-wide AppProvider in a static field; setInstance must run first, otherwise
 * getInstance logs a warning and returns null.
 */
package com.alvevel.business.app;

import com.obvalia.log.ReportCache;

/**
 * 方便各模块使用[AppProvider]
 */
public abstract class AppHolder {
    private static AppProvider instance;

    public static AppProvider getInstance() {
        if (null == instance) {
            ReportCache.printLog("appInstance", "should init app component first");
        }

        return instance;
    }

    public static void setInstance(AppProvider instance) {
        AppHolder.instance = instance;
    }
}
