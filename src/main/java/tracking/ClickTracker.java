package tracking;

import android.content.Context;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;

import java.util.Map;

/**
 * Sends the spm click/show points of native screens and of the Flutter userTrack bridge:
 * an event type (1 show, 2 click, ...), the event's json fields and the spm position go to
 * UMAnalyticsHelper's buried log; a named event with a tag and params goes to its event report.
 */
public class ClickTracker {

    public static void trackSpm(Context context, boolean delayed, int eventType, String bizContent,
                                String spm) {
        UMAnalyticsHelper.reportBuriedLog(context, delayed, eventType, bizContent, spm);
    }

    public static void track(Context context, int eventType, String bizContent, String spm) {
        trackSpm(context, false, eventType, bizContent, spm);
    }

    public static void report(Context context, int eventType, String bizContent, String spm) {
        trackSpm(context, false, eventType, bizContent, spm);
    }

    /**
     * A point without fields of its own: its json is empty.
     */
    public static void report(Context context, int eventType, String spm) {
        trackSpm(context, false, eventType, Util.getJsonString(), spm);
    }

    public static void reportWithParams(Context context, int eventType, String params, String spm) {
        trackSpm(context, false, eventType, params, spm);
    }

    public static void trackEvent(Context context, int eventType, String bizContent, String spm) {
        trackSpm(context, false, eventType, bizContent, spm);
    }

    public static void trackEvent(Context context, String event, String tag, Map<String, String> param) {
        UMAnalyticsHelper.reportEvent(context, event, tag, param);
    }
}
