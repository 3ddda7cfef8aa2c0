/*
 * Asks the server whether the current account's phone number is bound and reports the answer
 * through a two-way callback. checkBindPhone posts the phone from SdkHolder's shared account
 * manager to the check endpoint. The response listener reads a "bind" flag from the "ent" object,
 * and any failed request or missing object is reported as unbound.
 */
package com.obvalia.login.bindphone;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneChecker {

    public interface BindPhoneCallback {
        void onBound();

        void onUnbound();
    }

    public static void checkBindPhone(final BindPhoneCallback callback) {
        JSONObject postData = new JSONObject();
        // If put throws, the exception is swallowed and the request is still posted, without a
        // "phone" key.
        try {
            postData.put("phone", SdkHolder.getSdk().getPhone());
        } catch (JSONException ignored) {}
        ServerHelper.post("/ugc/daltenix/bindphone/check",
                postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.m_result._succ) {
                    JSONObject entity = task.m_result._data.optJSONObject("ent");
                    if (entity != null) {
                        // optBoolean yields false when "bind" is absent or not a boolean, so such
                        // a reply counts as unbound.
                        boolean bind = entity.optBoolean("bind");
                        if (callback != null) {
                            if (bind) {
                                callback.onBound();
                            } else {
                                callback.onUnbound();
                            }
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onUnbound();
                }
            }
        });
    }
}
