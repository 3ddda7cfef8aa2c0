package com.obvalia.login.util;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for third-party login checks. The class is abstract and has only static members, so it
 * is never instantiated.
 */
public abstract class ThirdpartOperator {

    public interface CheckBindListener {
        void onNeedForce();
        void onNotForce();
    }
    /**
     * Calls onNeedForce or onNotForce depending on the server's "bind" flag.
     */
    public static void checkForceBind(final CheckBindListener checkForceBindListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("phone", AccountHelper.getAccount().getAvatarUrl());
        } catch (JSONException ignored) {
        }
        // A listener that is null is allowed, and only the request is sent.
        ServerHelper.post("/ugc/daltenix/bindphone/check", param, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                HttpEngine.Result result = httpTask.m_result;
                boolean hasBindPhone = false;
                if (result._succ) {
                    JSONObject data = result._data.optJSONObject("ent");
                    if (data != null) {
                        hasBindPhone = data.optBoolean("bind");
                        if (checkForceBindListener != null) {
                            if (hasBindPhone) {
                                checkForceBindListener.onNeedForce();
                            } else {
                                checkForceBindListener.onNotForce();
                            }
                        }
                        return;
                    }
                }
                // A failed request or a missing "ent" object counts as not forced.
                if (checkForceBindListener != null) {
                    checkForceBindListener.onNotForce();
                }
            }
        });
    }
}
