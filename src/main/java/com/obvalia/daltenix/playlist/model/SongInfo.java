/*
 * Song read from JSON with id, title, cover and URL, used as the entity of TypeSong audio.
 */
package com.obvalia.daltenix.playlist.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SongInfo implements Serializable {
    private long mAudioId;

    private String mTitle;

    private CoverInfo mCover;

    private String mUrl;

    public long getAudioId() {
        return mAudioId;
    }

    /**
     * Returns a fresh empty CoverInfo instead of null, whereas getCoverInfo returns the field as
     * it is.
     */
    public CoverInfo getCover() {
        if (mCover == null) {
            return new CoverInfo();
        }
        return mCover;
    }

    public CoverInfo getCoverInfo() {
        return mCover;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Always creates a cover, so after parse getCoverInfo is non-null even when the cover key is
     * missing; its URLs are then null.
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        mAudioId = jsonObject.optLong("audioid");
        mTitle = jsonObject.optString("title");
        mCover = new CoverInfo();
        mCover.parse(jsonObject.optJSONObject("cover"));
        mUrl = jsonObject.optString("url");
    }

    public void setCoverInfo(CoverInfo cover) {
        mCover = cover;
    }

}
