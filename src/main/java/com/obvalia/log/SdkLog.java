/*
 * Forwards error text and messages to the CrashReport library as caught RuntimeExceptions, but
 * only while the package-level enabled flag is on; ReportCache.setCrashReportEnabled sets that
 * flag.
 */
package com.obvalia.log;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Save the data by using the crash report tool.
 */
public abstract class SdkLog {
    /**
     * Defaults to true, so reports are sent until setCrashReportEnabled(false) is called.
     */
    static boolean enabled = true;

    public static void logTrace(String logtag, String logStr, String logLevel) {

    }

    public static void logTraceMessage(String message) {
    }

    /**
     * A disabled flag or null input sends nothing; the error text from getError is wrapped in a
     * RuntimeException, and anything thrown while posting is swallowed.
     */
    public static void reportException(NetErrorInfo exception) {
        if (!SdkLog.enabled)
            return;

        if (exception == null)
            return;

        try {
            CrashReport.postCatchedException(new RuntimeException(exception.getError()));
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * A null or empty message is skipped, the same as when reporting is disabled.
     */
    public static void reportMessage(String message) {
        if (!SdkLog.enabled)
            return;

        if (TextUtils.isEmpty(message))
            return;

        try {
            CrashReport.postCatchedException(new RuntimeException(message));
        } catch (Exception e) {
            // ignored
        }
    }
}
