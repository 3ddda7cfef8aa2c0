/*
 * Posts guide-card requests and pop-up reports to the server. fetchGuide forwards to
 * fetchGuideWithPush with an empty pushgtype. The response callback turns a successful "ent.info"
 * payload into a GuideCard and reports success, and reports failure otherwise. reportCommonWindow
 * sends a report and ignores the reply.
 */
package com.obvalia.daltenix.vip.depository;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VipBookListDepository {

    public interface GuideGetListener{
        void onGuideGetSucc(GuideCard card);

        void onGuideGetFail();
    }
    /**
     * 获取弹窗信息
     */
    public static void fetchGuide(String gtype, final GuideGetListener guideGetListener) {
        // The empty pushgtype is still sent as a key in the body.
        fetchGuideWithPush(gtype,"",guideGetListener);
    }


    /**
     * 获取推送弹窗信息
     */
    public static void fetchGuideWithPush(String gtype,String pushGtype, final GuideGetListener guideGetListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gtype", gtype);
            jsonObject.put("pushgtype",pushGtype);
        } catch (JSONException ignored) {
        }
        // The request body is {gtype, pushgtype}.
        ServerHelper.post("/ugc/daltenix/guidcard/get", jsonObject,
                new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask pBankDetailTask) {
                        HttpEngine.Result result = pBankDetailTask.m_result;
                        // Success needs both a successful result and an "ent" object; whatever
                        // "info" holds, even null, goes to parseJson.
                        if (result._succ) {
                            JSONObject data = result._data.optJSONObject("ent");
                            if (null != data) {
                                JSONObject info = data.optJSONObject("info");
                                GuideCard guideCard = new GuideCard();
                                guideCard.parseJson(info);
                                if (null != guideGetListener) {
                                    guideGetListener.onGuideGetSucc(guideCard);
                                    // Returning here keeps the failure callback from also firing.
                                    return;
                                }
                            }
                        }
                        // Reached when the request failed, "ent" is missing, or no listener was
                        // given.
                        if (null != guideGetListener) {
                            guideGetListener.onGuideGetFail();
                        }
                    }
                });
    }

    /**
     * 上报弹窗数据
     */
    public static void reportCommonWindow(String gtype, int step, int act) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gtype", gtype);
            jsonObject.put("step", step);
            jsonObject.put("act", act);
            // h_m carries the current account's user id.
            jsonObject.put("h_m",
                            AppHolder.getInstance().getAccount().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty listener means the report's outcome is never checked.
        ServerHelper.post("/ugc/daltenix/commonwindow/report", jsonObject,
                new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask pBankDetailTask) {
                    }
                });
    }
}
