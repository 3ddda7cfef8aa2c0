/*
 * Fetches the guide card from the same endpoint as VipBookListDepository and hands it to a
 * single-method listener. A successful reply with an "ent" object yields a parsed GuideCard. Every
 * other outcome also calls onGetGuideSucc, but with null, so listeners must null-check the card.
 */
package com.obvalia.daltenix.vip.model;

import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VipSubmarineGuideOperator {

    public interface GetGuideListener{
      /**
       * Receives null when the fetch fails.
       */
      void  onGetGuideSucc(GuideCard guideCard);
    }

    /**
     * Fetches the guide card for the fixed gtype "daltenix_vip", without a pushgtype.
     */
    public static void getGuide( final GetGuideListener listener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gtype", "daltenix_vip");
        } catch (JSONException ignored) {
        }
        ServerHelper.post("/ugc/daltenix/guidcard/get", jsonObject,
                new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask pBankDetailTask) {
                        HttpEngine.Result result = pBankDetailTask.m_result;
                        // Needs a successful result and an "ent" object; "info" goes to parseJson
                        // as is, even if null.
                        if (result._succ) {
                            JSONObject data = result._data.optJSONObject("ent");
                            if (null != data) {
                                JSONObject info = data.optJSONObject("info");
                                GuideCard guideCard = new GuideCard();
                                guideCard.parseJson(info);
                                if (null != listener) {
                                    listener.onGetGuideSucc(guideCard);
                                    // Returning keeps the null callback below from running after a
                                    // success.
                                    return;
                                }
                            }
                        }
                        if (null != listener) {
                            listener.onGetGuideSucc(null);
                        }
                    }
                });
    }
}
