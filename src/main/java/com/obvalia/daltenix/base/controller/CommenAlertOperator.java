/*
 * Reports a guide card button click to the server, with the card type and the clicked action, and
 * does nothing with the reply.
 */
package com.obvalia.daltenix.base.controller;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommenAlertOperator {

    /**
     * 引导卡片点击上报
     *
     * @param gtype guidcard类型
     * @param act   点击的按钮
     */
    public static void reportGuideCardClick(String gtype, int act) {
        JSONObject ps = new JSONObject();
        try {
            ps.put("gtype", gtype);
            ps.put("act", act);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put throws, the body is still posted with the fields set so far; the empty callback
        // means neither success nor failure reaches the caller.
        ServerHelper.post("/ugc/daltenix/guidcard/click", ps, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {

            }
        });
    }
}
