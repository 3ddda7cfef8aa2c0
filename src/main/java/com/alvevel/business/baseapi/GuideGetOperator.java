/*
 * Requests a guide card from the server and hands the parsed GuideCard to a GuideGetListener. The
 * request body carries gtype, scene and pushgtype, and the response's ent.info object is parsed
 * into a new card.
 */
package com.alvevel.business.baseapi;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取引导卡片
 */
public abstract class GuideGetOperator {

    /**
     * Shortcut with an empty push type and scene 0.
     */
    public static void fetchGuideCard(String gtype, GuideGetListener guideGetListener) {
        requestGuideCard(gtype, "", 0, guideGetListener);
    }

    /**
     * cmd: /ugc/daltenix/guidcard/get
     *
     * @param gType    gtype
     * @param pushType pushgtype
     * @param scene    scene
     */
    public static void requestGuideCard(String gType, String pushType, int scene, final GuideGetListener guideGetListener) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("gtype", gType);
            jsonObject.put("scene", scene);
            jsonObject.put("pushgtype", pushType);
        } catch (JSONException e) {
        }

        ServerHelper.post("/ugc/daltenix/guidcard/get", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                // Success needs both a successful result and an ent object; anything else falls
                // through to onGuideGetFail. A missing info inside ent still reports success, with
                // a card whose fields stay unset because parseJson returns early on null.
                if (httpTask.m_result._succ) {
                    JSONObject object = httpTask.m_result._data.optJSONObject("ent");
                    if (null != object) {
                        JSONObject info = object.optJSONObject("info");
                        GuideCard guideCard = new GuideCard();
                        guideCard.parseJson(info);
                        if (null != guideGetListener) {
                            guideGetListener.onGuideGetSucc(guideCard);
                        }
                        // Returning here keeps the failure callback below from also firing.
                        return;
                    }
                }
                if (null != guideGetListener) {
                    guideGetListener.onGuideGetFail();
                }
            }
        });
    }

    public interface GuideGetListener {
        void onGuideGetSucc(GuideCard guideCard);

        void onGuideGetFail();
    }

}
