package cocos;

import com.obvalia.data.UMAnalyticsHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.AppContextHolder;

/**
 * Reports how the web pages' cocos game engine loads: each init and render outcome of a game type
 * goes to analytics as a "cocos_load" event, saying whether that type has rendered before.
 */
public final class CocosLoadReporter {

    public static final CocosLoadReporter INSTANCE = new CocosLoadReporter();

    private final Set<String> renderedTypes = new HashSet<>();

    private CocosLoadReporter() {
    }

    /**
     * result is "success" or "failed"; reason names the failing stage (empty for a success).
     */
    public void report(String type, String result, String reason, String errMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("reason", String.valueOf(reason));
        params.put("errMsg", String.valueOf(errMsg));
        params.put("rendered", String.valueOf(isRendered(type)));
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "cocos_load", result, params);
    }

    public void reportInitSuccess(String type) {
        report(type, "success", "", "");
    }

    public synchronized void markRendered(String type) {
        renderedTypes.add(type);
    }

    private synchronized boolean isRendered(String type) {
        return renderedTypes.contains(type);
    }
}
