/*
 * Holds one experience record from the growth reply: total, remaining amount, pending gain,
 * display text and action. updateFrom fills it from JSON, and equals decides whether
 * AchievementManager.setExpInfo treats a reply as a change.
 */
package com.alvevel.reading.profile.achievement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpInfo implements Serializable {

    @SerializedName("total")
    private long total;
    @SerializedName("remain")
    private long remain;
    @SerializedName("delta")
    private long delta;
    @SerializedName("text")
    private String text;
    @SerializedName("action")
    private int action;
    @SerializedName("url")
    private String url;

    public int getAction() {
        return action;
    }

    public long getDelta() {
        return delta;
    }

    public long getRemain() {
        return remain;
    }

    public String getText() {
        return text;
    }

    public long getTotal() {
        return total;
    }

    /**
     * text and url are left out, so two records that differ only in wording count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==null)
            return false;

        if(!(obj instanceof ExpInfo)){
            return false;
        }else{
            ExpInfo expInfo = (ExpInfo) obj;
            return total == expInfo.total &&
                    remain == expInfo.remain &&
                    delta == expInfo.delta &&
                    action == expInfo.action;
        }
    }


    /**
     * Missing total, remain, delta or text keep their current values, but action resets to 0 and
     * url to an empty string when absent; null input changes nothing.
     */
    public void updateFrom(JSONObject jsInfo) {
        if (jsInfo == null) {
            return;
        }

        total = jsInfo.optLong("total", total);
        remain = jsInfo.optLong("remain", remain);
        delta = jsInfo.optLong("delta", delta);
        text = jsInfo.optString("text", text);
        action = jsInfo.optInt("action");
        url = jsInfo.optString("url");
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDelta(long delta) {
        this.delta = delta;
    }
}
