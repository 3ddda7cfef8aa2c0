/*
 * Sends a request to invite-unlock a book and passes the card, button and tips texts and the
 * unlock flag from the response to a listener. Only a successful response that has an ent object
 * produces a callback. A failure or a missing ent produces none.
 */
package com.obvalia.daltenix.base.controller;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnlockBookOperator {

    public static void inviteUnlockBook(long bookId, final UnlockListener unlockBookListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException is dropped here, and the request is still sent with whatever the
            // body holds.
            jsonObject.put("bookid", bookId);
        } catch (JSONException e) {

        }

        ServerHelper.post("/ugc/daltenix/vipbook/invite/set", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ){
                    JSONObject data = result._data.optJSONObject("ent");
                    if (data != null) {
                        // optString gives an empty string for a missing key and optBoolean gives
                        // false, so an ent with some keys missing still produces a callback.
                        String renewButton = data.optString("cardtext");
                        String checkButton = data.optString("buttontext");
                        String shark = data.optString("tipstext");
                        boolean unlock  = data.optBoolean("unlock");
                        if (unlockBookListener != null) {
                            unlockBookListener.onUnlockInfo(renewButton, checkButton, shark, unlock);
                        }
                    }
                }
            }
        });
    }




    public interface UnlockListener {
        void onUnlockInfo(String cardText, String buttonText, String tipsText,
                          boolean isUnlockBook);
    }
}
