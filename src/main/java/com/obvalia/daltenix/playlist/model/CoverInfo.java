/*
 * Holds a small and an original cover image URL, read from the tiny and origin keys of a JSON
 * object.
 */
package com.obvalia.daltenix.playlist.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CoverInfo implements Serializable {
    private String mTinyCover;

    private String mOriginCover;

    public String getOriginCover() {
        return mOriginCover;
    }

    public String getTinyCover() {
        return mTinyCover;
    }

    /**
     * A null object leaves both fields null. A present object with missing keys gives empty
     * strings.
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        mTinyCover = jsonObject.optString("tiny");
        mOriginCover = jsonObject.optString("origin");
    }
}
