/*
 * Requests share text from the server. It builds a JSON body and posts it to a fixed path, and the
 * caller's listener receives the result.
 */
package com.obvalia.daltenix.base.model;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainShareContentManager {
    /**
     * 获取分享文案
     */
    public static void getShareContent(int textType, long relationId, int cardId, int actionType, HttpTask.Listener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text_type", textType);
            // The uid is read from the current account at call time.
            jsonObject.put("uid", AppHolder.getInstance().getAccount().getUserId());
            jsonObject.put("relation_id", relationId);
            JSONObject extra = new JSONObject();
            extra.put("card_id", cardId);
            extra.put("action_type", actionType);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerHelper.post("/ugc/daltenix/sharetext/get", jsonObject, listener);
    }
}
