/*
 * Declares a lifecycle-aware VIP status service: callers query status and expiry, trigger a
 * refresh, push JSON config, and register callbacks for success or failure.
 */
package app.config;

import app.study.callback.LifecycleHandler;

import org.json.JSONObject;

public interface VipService extends LifecycleHandler {
    boolean isVip();

    boolean isExpired();

    long getExpireTime();

    void refresh();

    void applyConfig(JSONObject values);

    interface VipCallback {
        void success();

        void failure(String reason);
    }

    void addCallback(VipCallback callback);
}
