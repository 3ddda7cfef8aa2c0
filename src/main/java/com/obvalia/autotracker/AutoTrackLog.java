/*
 * Static logging helpers with two switches that start on: infoEnabled gates the info methods, and
 * verboseEnabled gates the debug methods and stack-trace printing. Every enabled call funnels into
 * printLogWithTagError, which writes at info level under the fixed tag TrackerLog.
 */
package com.obvalia.autotracker;

import android.util.Log;

public abstract class AutoTrackLog {
    private static boolean infoEnabled;
    private static boolean verboseEnabled;
    private static String defaultTag;

    static {
        infoEnabled = true;
        verboseEnabled = true;
        defaultTag = "TrackerLog";
    }

    public static void info(String message) {
        if (AutoTrackLog.infoEnabled) {
            AutoTrackLog.printLogWithTagError(AutoTrackLog.defaultTag, message, null);
        }
    }

    public static void infoWithTag(String tag, String message) {
        if (AutoTrackLog.infoEnabled) {
            AutoTrackLog.printLogWithTagError(tag, message, null);
        }
    }

    public static void infoWithError(String tag, String message, Throwable t) {
        if (AutoTrackLog.infoEnabled) {
            AutoTrackLog.printLogWithTagError(tag, message, t);
        }
    }

    public static void debug(String tag, String message) {
        if (AutoTrackLog.verboseEnabled) {
            AutoTrackLog.printLogWithTagError(tag, message, null);
        }
    }

    public static void debugWithError(String tag, String message, Throwable t) {
        if (AutoTrackLog.verboseEnabled) {
            AutoTrackLog.printLogWithTagError(tag, message, t);
        }
    }

    public static void debugError(String tag, Throwable t) {
        if (AutoTrackLog.verboseEnabled) {
            AutoTrackLog.printLogWithTagError(tag, "", t);
        }
    }

    public static void printLogWithTagError(String tag, String message, Throwable t) {
        try {
            // The caller's tag becomes a bracketed prefix, not the log tag: tag "Page" and message
            // "open" log "[Page]open" under TrackerLog.
            Log.i(AutoTrackLog.defaultTag, "[" + tag + "]" + message, t);
        } catch (Exception e) {
            // A failure inside Log is swallowed and printed only when verbose logging is on.
            AutoTrackLog.printStackTrace(e);
        }

    }

    static boolean isVerbose() {
        return AutoTrackLog.verboseEnabled;
    }

    public static void printStackTrace(Exception exception) {
        if (AutoTrackLog.verboseEnabled && exception != null) {
           exception.printStackTrace();
        }

    }

    /**
     * Package-private switches; the static block sets both flags to true until these are called.
     */
    static void setInfoEnabled(boolean infoEnabled) {
        AutoTrackLog.infoEnabled = infoEnabled;
    }

    static void setVerboseEnabled(boolean verboseEnabled) {
        AutoTrackLog.verboseEnabled = verboseEnabled;
    }
}
