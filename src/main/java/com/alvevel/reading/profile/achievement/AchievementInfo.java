/*
 * Holds one achievement's level, name, title, count, tiny icon and origin, filled either by Gson
 * through the @SerializedName keys or by parseJson from an org.json object; only origin has a
 * getter.
 */
package com.alvevel.reading.profile.achievement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class AchievementInfo implements Serializable {

    @SerializedName("level")
    private int level;

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String title;

    /**
     * The field is named count, but both Gson and parseJson read it from the "number" key.
     */
    @SerializedName("number")
    private int count;

    @SerializedName("tiny")
    private String tinyIcon;

    @SerializedName("origin")
    private String origin;

    public String getOrigin() {
        return origin;
    }

    /**
     * A null object leaves every field unchanged; otherwise every field is overwritten, and a
     * missing key gives org.json's default instead of keeping the old value.
     */
    public void parseJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        level = jsonObject.optInt("level");
        name = jsonObject.optString("name");
        title = jsonObject.optString("title");
        count = jsonObject.optInt("number");
        tinyIcon = jsonObject.optString("tiny");
        origin = jsonObject.optString("origin");
    }
}
