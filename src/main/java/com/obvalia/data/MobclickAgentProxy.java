package com.obvalia.data;

import android.content.Context;

import com.obvalia.log.ReportCache;

import java.util.Map;

/**
 * Entry to the Umeng analytics agent. The Umeng SDK is not part of this build, so the events go
 * to the app's analytics log under the "umeng" tag.
 */
public class MobclickAgentProxy {
    private static final String TAG = "umeng";

    public static void onEvent(Context context, String eventId) {
        ReportCache.printLog(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        ReportCache.printLog(TAG, eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        ReportCache.printLog(TAG, eventId + " " + map + " value: " + value);
    }
}
