/*
 * Holds one commodity topic read from a server JSON object: id, cover, name, icon, tag, commodity
 * and sold counts, and colour text. getColor turns the colour into an Android colour int.
 */
package com.alvevel.commodity.model;

import android.graphics.Color;

import org.json.JSONObject;

public class CommodityTopicInfo {

    private long mTopicId;
    private String mCover;
    private String mName;
    private String mIcon;
    private int mTag;
    private int mCommodityCn;
    private int mSellCn;
    private String mColor;

    /**
     * A null argument leaves every field unchanged.
     */
    public void parse(JSONObject sub) {
        if (null == sub) {
            return;
        }
        this.mTopicId = sub.optLong("topicid");
        this.mCover = sub.optString("cover");
        this.mName = sub.optString("name");
        this.mIcon = sub.optString("icon");
        this.mTag = sub.optInt("tag");
        this.mCommodityCn = sub.optInt("commoditycn");
        this.mSellCn = sub.optInt("sellcn");
        this.mColor = sub.optString("hexrbg");
    }

    public long getTopicId() {
        return this.mTopicId;
    }

    public String getCover() {
        return this.mCover;
    }

    public String getName() {
        return this.mName;
    }

    public String getIcon() {
        return this.mIcon;
    }

    //真为折扣商品
    public boolean showDiscount() {
        return mTag == 1;
    }

    public int getCommodityCn() {
        return this.mCommodityCn;
    }

    public int getSellCn() {
        return this.mSellCn;
    }

    /**
     * Color.parseColor throws on a null or malformed string, and any such exception yields the
     * grey #999999 instead.
     */
    public int getColor() {
        try {
            return Color.parseColor(mColor);
        } catch (Exception e) {
            return Color.parseColor("#999999");
        }
    }
}
