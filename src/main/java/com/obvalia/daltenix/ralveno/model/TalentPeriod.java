/*
 * Holds one period's summary: its period number, ct and flag read from JSON, plus a product count
 * that the loader sets after counting that period's items, because parse leaves the count
 * untouched.
 */
package com.obvalia.daltenix.ralveno.model;

import org.json.JSONObject;

public class TalentPeriod {
    private long period;
    private long ct;
    private long flag;
    private int dalteNixProductNum; // 获取所在期数的作品数

    public long getCt() {
        return ct;
    }

    public long getFlag() {
        return flag;
    }

    public long getPeriod() {
        return period;
    }

    public int getDalteNixProductNum() {
        return dalteNixProductNum;
    }

    /**
     * The object must be non-null, since it is read without a check; missing keys read as 0
     * through optLong.
     */
    public void parse(JSONObject jsonObject) {
        period = jsonObject.optLong("period");
        ct = jsonObject.optLong("ct");
        flag = jsonObject.optLong("flag");
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setDalteNixProductNum(int dalteNixProductNum) {
        this.dalteNixProductNum = dalteNixProductNum;
    }
}
