package com.obvalia.data;

import com.obvalia.log.ReportCache;
import com.obvalia.log.NetErrorInfo;

import java.util.Map;

/**
 * Passes a tagged analytics event (event id, tag and its attributes or error) on to the app's
 * analytics log.
 */
public class UmengTransmit {

    private static final String TAG = "umeng-transmit";

    public static void onEvent(String eventId, String tag, Map map) {
        ReportCache.printLog(TAG, eventId + " " + tag + " " + map);
    }

    public static void onEvent(String eventId, String tag, NetErrorInfo errorInfo) {
        ReportCache.printLog(TAG, eventId + " " + tag + " " + errorInfo);
    }

    public static void onEvent(String eventId, String tag, Map map, NetErrorInfo errorInfo) {
        ReportCache.printLog(TAG, eventId + " " + tag + " " + map + " " + errorInfo);
    }
}
