package com.obvalia.log;

import android.util.Log;

/**
 * Client log lines under a module tag.
 */
public abstract class AnalyticsLogger {

    public static void printLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * level: a Log priority name ("d", "w", "e"...); null or anything else logs as info.
     */
    public static void printLogWithLevel(String tag, String msg, String level) {
        int priority = Log.INFO;
        if ("v".equals(level)) {
            priority = Log.VERBOSE;
        } else if ("d".equals(level)) {
            priority = Log.DEBUG;
        } else if ("w".equals(level)) {
            priority = Log.WARN;
        } else if ("e".equals(level)) {
            priority = Log.ERROR;
        }
        Log.println(priority, tag, String.valueOf(msg));
    }
}
