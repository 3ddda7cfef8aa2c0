/*
 * Flat record of what the player shows and plays for one track: URL, two cover URLs, titles, ids,
 * type, and collect and lyric flags. It is filled either through setters, as AudioInfo.toPlayable
 * does, or from JSON via parse. toJson writes the same keys that parse reads. Identity is the id
 * alone: equals and hashCode ignore every other field, so items with the same id collapse in sets
 * and maps.
 */
package com.obvalia.daltenix.playlist.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayableItem {

    private String mUrl;

    //小图标
    private String mTinyCover;

    //大图标
    private String mOriginCover;

    private String mTitle;

    private String mAlbumTitle;

    /**
     * Set only through setAlbumId. parse and toJson do not carry it, so it is 0 after a JSON round
     * trip.
     */
    private long mAlbumId;

    private long mId;

    private boolean mIsCollected;

    private int mType;

    private boolean mIsshowlyric;
    
    public boolean isShowLyric() {
        return mIsshowlyric;
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }

    public void setIsShowLyric(boolean isshowlyric) {
        mIsshowlyric = isshowlyric;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumTitle(String mAlbumTitle) {
        this.mAlbumTitle = mAlbumTitle;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }
    
    /**
     * Parsing an empty object turns every string field into an empty string instead of null, and
     * leaves numbers at 0 and flags false.
     */
    public PlayableItem() {
        JSONObject jsonObject = new JSONObject();
        this.parse(jsonObject);
    }

    public long getId() {
        return mId;
    }

    public boolean getIsCollected() {
        return mIsCollected;
    }

    public String getOriginCover() {
        return mOriginCover;
    }

    public String getTinyCover() {
        return mTinyCover;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
    
    /**
     * Takes a non-null object. Absent keys give empty strings, 0 or false, and these overwrite any
     * earlier values.
     */
    public void parse(JSONObject jsonObject) {
        mUrl = jsonObject.optString("url");
        mTinyCover = jsonObject.optString("tinycover");
        mOriginCover = jsonObject.optString("origincover");
        mTitle = jsonObject.optString("title");
        mAlbumTitle = jsonObject.optString("albumtitle");
        mId = jsonObject.optLong("id");
        mIsCollected = jsonObject.optBoolean("iscollect");
        mType = jsonObject.optInt("type");
        mIsshowlyric = jsonObject.optBoolean("isshowlyric");
    }

    public void setId(long id) {
        mId = id;
    }

    public void setIsCollect(boolean isCollect) {
        mIsCollected = isCollect;
    }

    public void setOriginCover(String originCover) {
        mOriginCover = originCover;
    }

    public void setTinyCover(String tinyCover) {
        mTinyCover = tinyCover;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUrl(String url){
        mUrl = url;
    }

    /**
     * A JSONException is swallowed and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", mUrl);
            jsonObject.put("tinycover", mTinyCover);
            jsonObject.put("origincover", mOriginCover);
            jsonObject.put("title", mTitle);
            jsonObject.put("albumtitle", mAlbumTitle);
            jsonObject.put("id", mId);
            jsonObject.put("iscollect", mIsCollected);
            jsonObject.put("type", mType);
            jsonObject.put("isshowlyric", mIsshowlyric);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) {
            return  false;
        }
        if (obj instanceof PlayableItem) {
            return ((PlayableItem) obj).mId == mId;
        }
        return false;
    }

    /**
     * Keeps the low 32 bits of the id, which stays consistent with equals; ids 1 and 4294967297
     * share hash 1 but are not equal.
     */
    @Override
    public int hashCode() {
        return (int) mId;
    }
}
