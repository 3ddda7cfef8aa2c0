/*
 * Holds one rank entry (a user id, a product id and a rank), filled from a JSON object by parse.
 */
package com.obvalia.daltenix.ralveno.model;

import org.json.JSONObject;

public class EnrollRankInfo {
    long mUid;
    long mProductId;
    long mRank;

    public long getProductId() {
        return mProductId;
    }

    public long getRank() {
        return mRank;
    }

    public long getUid() {
        return mUid;
    }

    /**
     * A null object leaves all three fields as they were, and missing keys read as 0 through
     * optLong.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mUid = jsonObject.optLong("uid");
        mProductId = jsonObject.optLong("productid");
        mRank = jsonObject.optLong("rank");
    }
}
