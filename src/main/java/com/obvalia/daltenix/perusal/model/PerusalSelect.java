/*
 * Holds one level choice, with its number, title and picture, filled by parseFromJson from a JSON
 * object.
 */
package com.obvalia.daltenix.perusal.model;

import org.json.JSONObject;

public class PerusalSelect {

    private int level;
    private String levelTitle;
    private String pic;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelTitle() {
        return levelTitle;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Null input leaves the fields as they are; missing keys give 0 or an empty string, and
     * levelTitle comes from the title key.
     */
    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        level = jsonObject.optInt("level");
        levelTitle = jsonObject.optString("title");
        pic = jsonObject.optString("pic");
    }
}
