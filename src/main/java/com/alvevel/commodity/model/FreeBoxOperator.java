/*
 * Asks the server whether a free box is open and reports the answer through a callback. Success
 * reads a boolean from the response's "ent" object, and a failed request reports failure.
 */
package com.alvevel.commodity.model;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeBoxOperator {


    public static void getFreeBoxStatus(final OnGetFreeBox onGetFreeBox) {
        JSONObject postHead = new JSONObject();
        try {
            // put cannot throw for this fixed key and int value, which is why the exception is
            // ignored.
            postHead.put("location", 2);
        } catch (JSONException e) {
        }

        ServerHelper.post("/base/growthsystem/box/isopen", postHead, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {

                HttpEngine.Result result = httpTask.m_result;
                // On success with no "ent" object, neither callback is called.
                if (result._succ) {
                    JSONObject info = result._data.optJSONObject("ent");
                    if (info != null) {
                        boolean isOpen = info.optBoolean("isopen");
                        // The listener may be null; results are then dropped.
                        if(onGetFreeBox != null){
                            onGetFreeBox.onGetFreeBoxSucc(isOpen);
                        }
                    }
                } else {
                    if (onGetFreeBox != null) {
                        onGetFreeBox.onGetFreeBoxFail();
                    }
                }
            }
        });

    }

    public interface OnGetFreeBox {
        void onGetFreeBoxSucc(boolean isOpen);
        void onGetFreeBoxFail();
    }
}
