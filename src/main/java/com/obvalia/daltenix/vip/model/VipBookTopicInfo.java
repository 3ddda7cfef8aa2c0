/*
 * Serializable header of a VIP topic, filled from JSON by parse and read through getters; every
 * field stays at its Java default (null or 0) until parse runs.
 */
package com.obvalia.daltenix.vip.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VipBookTopicInfo implements Serializable {
    private String mSerie;
    private String mPicUrl;
    private int mBookCn;
    private long mTopicId;
    private String mBigName;
    private String mDesc;
    private String mOffcialPic;
    private String mOffcialRoute;

    public int getBookCn() {
        return mBookCn;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImageUrl() {
        return mPicUrl;
    }

    public String getName() {
        return mBigName;
    }

    public String getOffcialPic() {
        return mOffcialPic;
    }

    public String getOffcialRoute() {
        return mOffcialRoute;
    }

    public String getSerie() {
        return mSerie;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A null object leaves the previous values in place.
            return;
        }
        // Key names differ from getter names: "picv2" feeds getImageUrl and "bigname" feeds
        // getName.
        mPicUrl = jsonObject.optString("picv2");
        mSerie = jsonObject.optString("serie");
        // optInt yields 0 when "bookcn" is absent.
        mBookCn = jsonObject.optInt("bookcn");
        mTopicId = jsonObject.optLong("topicid");
        mBigName = jsonObject.optString("bigname");
        mDesc = jsonObject.optString("desc");
        mOffcialPic = jsonObject.optString("officialpicv2");
        mOffcialRoute = jsonObject.optString("officialroute");
    }
}
