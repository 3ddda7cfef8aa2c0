/*
 * Holds one recorded audio clip's ids, URL, duration and create/update times, read from a server
 * JSON object by parse(). Every field can be set in code too, except the duration, which only
 * parse() assigns.
 */
package com.obvalia.daltenix.base.model;

import org.json.JSONObject;

public class AudioRecord {
    private long mPageId;
    private String mAudioUrl;
    /**
     * Stored as received; getDurationInMiss scales it by 1000 on every read.
     */
    private long mDuration;
    private long mRecordId;
    private long mBookId;
    private long ct;
    private long ut;
    private long mProductId;	//产品id

    public long getPageId() {
        return mPageId;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    /**
     * Example: a duration of 12 returns 12000.
     */
    public long getDurationInMiss() {
        return mDuration * 1000;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public long getCt() {
        return ct;
    }

    public long getUt() {
        return ut;
    }

    /**
     * Returns the later of the two times. A record with ut=0 yields ct, and one updated after
     * creation yields ut.
     */
    public long getTimeStamp() {
        return Math.max(ut, ct);
    }

    public long getmBookId() {
        return mBookId;
    }

    public long getmProductId() {
        return mProductId;
    }

    /**
     * optLong and optString leave missing keys as 0 or an empty string. Every field is
     * overwritten, so values set earlier are lost.
     */
    public void parse(JSONObject jsonObj) {
        mRecordId = jsonObj.optLong("recordid");
        mProductId = jsonObj.optLong("productid");
        mAudioUrl = jsonObj.optString("url");
        mPageId = jsonObj.optLong("pageid");
        mDuration = jsonObj.optLong("duration");
        mBookId = jsonObj.optLong("bookid");
        ct = jsonObj.optLong("ct");
        ut = jsonObj.optLong("ut");
    }

    public void setRecordId(long recordId) {
        mRecordId = recordId;
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public void setPageId(long pageId) {
        mPageId = pageId;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    public void setmBookId(long bookId) {
        this.mBookId = bookId;
    }

    public void setmProductId(long productId) {
        this.mProductId = productId;
    }
}
