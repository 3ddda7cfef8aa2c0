/*
 * Holds one purchase record read from a server JSON object: commodity id, buyer uid, creation time
 * from "ct" and sell count. Missing keys read as 0.
 */
package com.alvevel.commodity.model;

import org.json.JSONObject;

public class CommodityBuy {


    private long mId;
    private long mUid;

    public void setId(long id) {
        mId = id;
    }

    public void setSellCount(long sellCount) {
        this.mSellCount = sellCount;
    }

    private long mSellCount;
    private long mCreateTime;

    public long getId() {
        return mId;
    }

    public long getUid() {
        return mUid;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getSellCount() {
        return mSellCount;
    }

    /**
     * A null argument throws here; nothing is validated.
     */
    public void parse(final JSONObject sub) {
        mId = sub.optLong("commodityid");
        this.mUid = sub.optLong("uid");
        this.mCreateTime = sub.optLong("ct");
        this.mSellCount = sub.optLong("sellcount");
    }

}
