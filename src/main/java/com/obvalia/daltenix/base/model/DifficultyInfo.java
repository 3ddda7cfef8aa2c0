/*
 * Holds a difficulty entry with its level, name, colour string, count and range, parsed from a
 * JSON object. The class is Serializable so it can be passed between components.
 */
package com.obvalia.daltenix.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DifficultyInfo implements Serializable {
    private int mDifficulty;
    private int mLevel;
    private String mName;
    private String mColor;
    private int mCount;
    private String mRange;

    public int getDifficulty() {
        return mDifficulty;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getName() {
        return mName;
    }

    public String getColor() {
        return mColor;
    }

    public int getCount() {
        return mCount;
    }

    public String getmRange() {
        return mRange;
    }

    /**
     * A null object leaves every field untouched. Missing keys become 0 or an empty string.
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        mDifficulty = jsonObject.optInt("difficulty");
        mLevel = jsonObject.optInt("level");
        mName = jsonObject.optString("name");
        mColor = jsonObject.optString("color");
        mCount = jsonObject.optInt("count");
        mRange = jsonObject.optString("range");
    }

}
