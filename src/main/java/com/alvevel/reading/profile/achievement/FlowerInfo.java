/*
 * Holds the flower counts from the growth reply; AchievementManager keeps its delta as the pending
 * flower gain.
 */
package com.alvevel.reading.profile.achievement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class FlowerInfo implements Serializable {
    @SerializedName("today")
    private long today;

    @SerializedName("delta")
    private long delta;

    @SerializedName("total")
    private long total;

    @SerializedName("upgrade")
    private long upgrade;

    @SerializedName("level")
    private int level;

    public long getDelta() {
        return delta;
    }

    /**
     * Keys missing from the object become 0; a null object leaves every field as it was.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        total = json.optLong("total");
        delta = json.optLong("delta");
        level = json.optInt("level");
        upgrade = json.optLong("upgrade");
        today = json.optLong("today");
    }

    public void setDelta(long delta) {
        this.delta = delta;
    }

    /**
     * Only total is compared, so records with equal totals but different deltas count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof  FlowerInfo))
            return false;
        else
            return total == ((FlowerInfo) obj).total;

    }
}
