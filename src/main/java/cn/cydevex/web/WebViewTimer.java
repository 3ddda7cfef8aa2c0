/*
 * Times named events per WebView by storing a map of event name to start millis in the view's tag,
 * and reports elapsed time with a status through ReportCache.
 */
package cn.cydevex.web;

import android.webkit.WebView;

import com.obvalia.log.ReportCache;

import java.util.HashMap;

abstract public class WebViewTimer {
    static public void startTimer(WebView webView, String event) {
        Object eventTimers = webView.getTag();
        HashMap<String, Object> eventTimersMap;
        // The tag is taken over by this map, so it must not already hold any other object.
        if (null == eventTimers) {
            eventTimersMap = new HashMap<>();
            webView.setTag(eventTimersMap);
        } else {
            eventTimersMap = (HashMap<String, Object>) eventTimers;
        }

        // Starting the same event again overwrites its earlier start time.
        eventTimersMap.put(event, System.currentTimeMillis());
    }

    static public long stopTimer(WebView webView, String event) {
        // Returns -1 when no start was recorded; otherwise it returns elapsed millis and removes
        // the entry, so a second stop also gives -1.
        long startTime = -1;
        Object obj = webView.getTag();
        if (null != obj) {
            HashMap<String, Object> timers = (HashMap<String, Object>) obj;
            Object time = timers.get(event);
            if (null != time && time instanceof Long) {
                long endTime = System.currentTimeMillis();
                startTime = endTime - ((Long) time);
                timers.remove(event);
            }
        }

        return startTime;
    }

    static public void reportError(WebView webView, String event, int errCode, String errMsg) {
        if (null == webView) {
            return;
        }
        long costTime = stopTimer(webView, event);
        // Only events with a running timer are reported, each at most once per start.
        if (costTime < 0) {
            return;
        }

        // Adds the class name of the view's context to the message.
        errMsg += "  This web comes from "+ webView. getContext().getClass().getName();

        ReportCache.logWebViewResponse(event, System.currentTimeMillis(), errCode, errMsg, costTime);
    }

    static public void reportSuccess(WebView webView, String event) {
        if (null == webView) {
            return;
        }

        long costTime = stopTimer(webView, event);
        if (costTime < 0) {
            return;
        }

        ReportCache.logWebViewResponse(event, System.currentTimeMillis(), 200, "success", costTime);
    }
}
