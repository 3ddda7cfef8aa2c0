/*
 * Holds one guide card sent by the server and fills it from a JSON object through parseJson, after
 * which the getters return the parsed values. Common fields come from the top-level object, and
 * the wtype code picks extra nested blocks: "5" reads the vipprefecture block and "6" reads the
 * picwindow block. Fields that a parseJson call does not reach keep their earlier values, so
 * reusing one card for a second object can leave values from the first.
 */
package com.alvevel.business.baseapi;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCard {

    private String pic;

    private String desc;

    private String title;

    private String route;

    private String buttonText;

    private String buttonTextColor;

    private String cover;

    private String gtype;

    private boolean prompt;
    //广告位类型
    private String wtype;

    /**
     * Read only from the vipprefecture block, so it stays 0 when wtype is not "5" or that block is
     * missing.
     */
    private int endTime;
    private String videoUrl;
    private String vipVideoUrl;
    private String vipVideoUrl2;

    private String voiceUrl;
    private String vipVoiceUrl;
    private String vipVoiceUrl2;
    private String text;
    private String vipBpic;
    private String vipBpic2;
    //文本颜色
    private String textColor;

    //图片窗口
    private String windowPic;
    private String windowVoice;
    private String windowRoute;

    public String getCover() {
        return cover;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDesc() {
        return desc;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getGtype() {
        return gtype;
    }

    public String getPic() {
        return pic;
    }

    public String getRoute() {
        return route;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVipVideoUrl() {
        return vipVideoUrl;
    }

    public String getVipVideoUrl2() {
        return vipVideoUrl2;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getWtype() {
        return wtype;
    }

    public String getVipBpic() {
        return vipBpic;
    }

    public String getVipBpic2() {
        return vipBpic2;
    }

    /**
     * Uses the same "5" test as parseJson, so it is true exactly when the vip block was attempted.
     */
    public boolean isVipType() {
        return "5".equals(wtype);
    }

    public void parseJson(JSONObject jsonObject) {
        // A null object leaves every field untouched, so a fresh card keeps returning null for
        // strings and 0 or false for primitives.
        if (null == jsonObject) {
            return;
        }
        // optString gives an empty string, not null, for a missing key, so after this runs these
        // string fields are never null.
        pic = jsonObject.optString("pic");
        desc = jsonObject.optString("desc");
        title = jsonObject.optString("title");
        route = jsonObject.optString("route");
        buttonText = jsonObject.optString("buttontext");
        cover = jsonObject.optString("cover");
        gtype = jsonObject.optString("gtype");
        // A missing or non-boolean value gives false.
        prompt = jsonObject.optBoolean("prompt");
        wtype = jsonObject.optString("wtype");
        videoUrl = jsonObject.optString("videourl");
        voiceUrl = jsonObject.optString("voiceurl");
        text = jsonObject.optString("text");

        textColor = jsonObject.optString("textcolor");
        buttonTextColor = jsonObject.optString("buttontextcolor");
        //vip专区
        if ("5".equals(wtype)) {
            try {
                // getJSONObject throws when the key is absent or not an object; the catch then
                // leaves all vip fields and endTime as they were and parsing goes on to the
                // picwindow check.
                JSONObject object = jsonObject.getJSONObject("vipprefecture");
                vipVideoUrl = object.optString("videourl", "");
                vipVoiceUrl = object.optString("voiceurl", "");
                vipVideoUrl2 = object.optString("videourl2", "");
                vipVoiceUrl2 = object.optString("voiceurl2", "");
                vipBpic = object.optString("bpic", "");
                vipBpic2 = object.optString("bpic2", "");
                // A missing endtime gives 0.
                endTime = object.optInt("endtime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //图片窗口
        if ("6".equals(wtype)) {
            try {
                // As with the vip block, a missing or malformed picwindow block is logged and
                // leaves the window fields unchanged.
                JSONObject windowObject = jsonObject.getJSONObject("picwindow");
                if (null != windowObject) {
                    windowPic = windowObject.optString("pic", "");
                    windowVoice = windowObject.optString("voice", "");
                    windowRoute = windowObject.optString("route", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
