package com.obvalia.log;

import android.util.Log;

import com.obvalia.log.model.SpmInfo;

import java.util.Arrays;

/**
 * Client log lines under a module tag.
 */
public abstract class AnalyticsLogger {

    public static void printLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * A business event line (an error seen in a flow, a fallback taken) under its event tag.
     */
    public static void logBusiness(String tag, String msg) {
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

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * A buried (tracking) event: its type code, whether it was placed by hand or automatically,
     * the tag, the event's fields and the spm positions; debug users' events are marked.
     */
    public static void logSpmEvent2(boolean isUserDebug, int eventType, int autoPoint, String tag,
                                    String eventInfo, SpmInfo[] spmInfos) {
        Log.i("spm", (isUserDebug ? "debug " : "") + eventType + " " + autoPoint + " " + tag + " "
                + eventInfo + " " + Arrays.toString(spmInfos));
    }

    /**
     * A buried event passed on from a web or Flutter page: its type code and fields.
     */
    public static void logBuried(int eventType, String buriedInfo) {
        Log.i("spm", eventType + " " + buriedInfo);
    }

    /**
     * How a web page load ended: the event, when, its code and message, and how long it took (ms).
     */
    public static void logWebViewResponse(String event, long time, int code, String msg, long costTime) {
        Log.i("webview_response", event + " time=" + time + " code=" + code + " msg=" + msg + " cost=" + costTime);
    }
}
