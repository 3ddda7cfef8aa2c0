package com.alvevel.reading.profile.achievement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user's growth level ("levelinfo" of the profile and of the experience answer): its number
 * and the picture shown by the level-up alert.
 */
public class LevelInfo implements Serializable {
    @SerializedName("level")
    private int level;

    @SerializedName("url")
    private String imageUrl;

    public int getLevel() {
        return level;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A null object changes nothing, like FlowerInfo.parseJson.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        level = json.optInt("level");
        imageUrl = json.optString("url");
    }
}
