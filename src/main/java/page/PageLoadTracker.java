/*
 * Times one page open and reports it once as a tracking event. Each start/end pair measures a
 * network, render or re-render duration with the monotonic elapsed-realtime clock, and setType and
 * setUrl add optional fields. The first call to cancel, fail or success sends the event; later
 * calls do nothing.
 */
package page;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tracking.Tracker;

public class PageLoadTracker {

    private final String page;

    /**
     * Start stamps in elapsed-realtime milliseconds; an end call with no matching start subtracts
     * zero and records the time since boot.
     */
    private long netStartTime;
    private long renderStartTime;
    private long reRenderStartTime;

    /**
     * Durations in milliseconds; zero means not measured, and report leaves such fields out.
     */
    private long netCost;
    private long renderCost;
    private long reRenderCost;

    /**
     * Tracker started at construction and cleared after the first report, so each instance reports
     * at most once.
     */
    private Tracker statistic;

    private String type;
    private String url;

    public PageLoadTracker(String page) {
        this.page = page;
        statistic = Tracker.start("page_user_open");
    }

    /**
     * Builds the event from the state, the page and whichever optional fields are set: with only
     * netCost 120 and state "success", the map holds state, page and net_cost "120".
     */
    private void report(String state, String failedType, String failedReason) {
        if (statistic == null) {
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("state", state);
        info.put("page", page);
        if (!TextUtils.isEmpty(type)) {
            info.put("type", type);
        }
        if (!TextUtils.isEmpty(url)) {
            info.put("url", url);
        }
        if (netCost != 0) {
            info.put("net_cost", String.valueOf(netCost));
        }
        if (renderCost != 0) {
            info.put("render_cost", String.valueOf(renderCost));
        }
        if (reRenderCost != 0) {
            info.put("re_render_cost", String.valueOf(reRenderCost));
        }
        if (failedType != null) {
            info.put("failed_type", failedType);
        }
        if (failedReason != null) {
            info.put("failed_reason", failedReason);
        }
        statistic.track(info);
        // Clearing the tracker makes the early return above drop any later cancel, fail or success
        // call.
        statistic = null;
    }


    public void cancel() {
        report("cancel", null, null);
    }

    public void fail(String failedType, String failedReason) {
        report("failed", failedType, failedReason);
    }

    public void success() {
        report("success", null, null);
    }

    public void endReRender() {
        // Each end call overwrites the previous duration, so only the most recent start/end pair
        // is reported.
        reRenderCost = SystemClock.elapsedRealtime() - reRenderStartTime;
    }

    public void startReRender() {
        reRenderStartTime = SystemClock.elapsedRealtime();
    }

    public void endRender() {
        renderCost = SystemClock.elapsedRealtime() - renderStartTime;
    }

    public void startRender() {
        renderStartTime = SystemClock.elapsedRealtime();
    }

    public void endNet() {
        netCost = SystemClock.elapsedRealtime() - netStartTime;
    }

    public void startNet() {
        netStartTime = SystemClock.elapsedRealtime();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
