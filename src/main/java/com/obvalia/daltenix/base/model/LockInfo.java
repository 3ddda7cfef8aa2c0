/*
 * Holds a book id and its lock status code, parsed from JSON or set from a DalteNixLockStatus.
 */
package com.obvalia.daltenix.base.model;

import org.json.JSONObject;

public class LockInfo {

    private long mBookId;
    private int mStatus;

    public long getBookId() {
        return mBookId;
    }

    public int getStatus() {
        return mStatus;
    }


    /**
     * Stores the status as the enum's numeric value, the same form parseJson reads from "status".
     */
    public void setAction(DalteNixLockStatus action) {
        this.mStatus = action.value();
    }

    /**
     * A null object leaves both fields unchanged. Missing keys become 0.
     */
    public void parseJson(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }

        mBookId = jsonObj.optLong("bookid");
        mStatus = jsonObj.optInt("status");
    }
}
