/*
 * Keeps one shared set of static timestamps for a load whose stages are expected in the order
 * begin, recordOfflineInit, recordWebInit, recordWebRender. Each cost is the milliseconds since
 * the previous stage's timestamp. report then copies the labels and any nonzero costs into a
 * Bundle and logs it through AnalyticsFacade. Because all state is static, only one load is
 * tracked at a time, and a new begin overwrites the previous one.
 */
package stats;

import android.os.Bundle;

import app.ads2.AnalyticsFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the loading stages of URLs starting with "cocos-daltenix" and reports them under the
 * "offline_pkg" event. Other URLs are ignored by every method.
 */
public final class DalteNixStats {

    private DalteNixStats() {}

    public static final DalteNixStats INSTANCE = new DalteNixStats();

    private static String currentUrl;
    private static long offlineInitCost = 0L;
    private static long webInitCost = 0L;
    private static long webRenderCost = 0L;
    // Timestamps of the loading stages, used to compute the costs above.
    private static long startTime = 0L;
    private static long offlineInitTime = 0L;
    private static long webInitTime = 0L;

    public final void begin(String url) {
        currentUrl = url;
        // Only the offline cost is cleared here; the web costs and stage timestamps keep their
        // last values until their own stage runs again.
        offlineInitCost = 0L;
        startTime = System.currentTimeMillis();
        if (url != null && url.startsWith("cocos-daltenix")) {
            // begin logs the event once with an empty Bundle, before any stage is timed.
            AnalyticsFacade.logEvent("offline_pkg", new Bundle());
        }
    }

    public final void report(String url, String state, String failedType, String failedReason) {
        if (url != null && url.startsWith("cocos-daltenix")) {
            Map hashMap = new HashMap();
            if (state == null) {
                state = "";
            }
            hashMap.put("state", state);
            hashMap.put("type", "cocos-daltenix");
            // The reported url is the one stored by begin, not the url argument, which is only
            // used for the prefix check.
            String urlValue = currentUrl;
            if (urlValue == null) {
                urlValue = "";
            }
            hashMap.put("url", urlValue);
            if (failedType == null) {
                failedType = "";
            }
            hashMap.put("failed_type", failedType);
            if (failedReason == null) {
                failedReason = "";
            }
            hashMap.put("failed_reason", failedReason);
            long offlineCost = offlineInitCost;
            // A cost of zero is left out of the event, so a stage that never ran, or finished
            // within the same millisecond, sends no key.
            if (offlineCost != 0) {
                hashMap.put("offline_init_cost", String.valueOf(offlineCost));
            }
            long webInitDuration = webInitCost;
            if (webInitDuration != 0) {
                hashMap.put("web_init_cost", String.valueOf(webInitDuration));
            }
            long webRenderDuration = webRenderCost;
            if (webRenderDuration != 0) {
                hashMap.put("web_render_cost", String.valueOf(webRenderDuration));
            }
            Bundle params = new Bundle();
            for (Object key : hashMap.keySet()) {
                params.putString((String) key, (String) hashMap.get(key));
            }
            AnalyticsFacade.logEvent("offline_pkg", params);
        }
    }

    public final void recordOfflineInit(String url) {
        if (url != null && url.startsWith("cocos-daltenix")) {
            long currentTimeMillis = System.currentTimeMillis();
            long start = startTime;
            // A zero startTime means begin never ran, so no cost is computed, but the timestamp is
            // still stored for recordWebInit. For example, begin at 1000 and this call at 1250
            // give offline_init_cost 250.
            if (start != 0) {
                offlineInitCost = currentTimeMillis - start;
            }
            offlineInitTime = currentTimeMillis;
        }
    }

    public final void recordWebInit(String url) {
        if (url != null && url.startsWith("cocos-daltenix")) {
            long currentTimeMillis = System.currentTimeMillis();
            long offlineDone = offlineInitTime;
            if (offlineDone != 0) {
                webInitCost = currentTimeMillis - offlineDone;
            }
            webInitTime = currentTimeMillis;
        }
    }

    public final void recordWebRender(String url) {
        if (url != null && url.startsWith("cocos-daltenix")) {
            long currentTimeMillis = System.currentTimeMillis();
            long webInitDone = webInitTime;
            if (webInitDone != 0) {
                // No timestamp is stored here, as render is the last timed stage.
                webRenderCost = currentTimeMillis - webInitDone;
            }
        }
    }
}
