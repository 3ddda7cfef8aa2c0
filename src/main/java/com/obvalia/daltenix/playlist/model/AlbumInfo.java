/*
 * Models an album read from a JSON object: title, type, cover, item count, a VIP flag and ad
 * fields, most of which toJson writes back. One shared instance stands for the user's collection.
 * It is built once when the class loads, and the two-argument getCollection overwrites its count
 * and cover.
 */
package com.obvalia.daltenix.playlist.model;

import app.util.AppContextHolder;

import java.io.Serializable;

import app.core.ResourceIdsEight;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfo implements Serializable {
    private long mAlbumId;
    private String mTitle;
    @AlbumType
    private int mAlbumType;
    private CoverInfo mCoverInfo;
    private int mCount;
    private boolean mIsVipAlbum;

    private int mAdType;
    private String mAdText;
    private String mAdUrl;

    /**
     * Built in the static block, so the application context must be available when the class is
     * first loaded.
     */
    private static final AlbumInfo COLLECTION;

    static {
        COLLECTION = new AlbumInfo();
        COLLECTION.mAlbumId = -10000;
        COLLECTION.mTitle = AppContextHolder.getAppContext().getString(ResourceIdsEight.loading_my_collection);
        COLLECTION.mAlbumType = AlbumType.Collection;
    }

    public static AlbumInfo getCollection() {
        return COLLECTION;
    }

    /**
     * Changes the shared instance in place instead of copying it, so every holder of the
     * collection sees the latest count and cover.
     */
    public static AlbumInfo getCollection(int count, CoverInfo cover) {
        COLLECTION.mCount = count;
        COLLECTION.mCoverInfo = cover;
        return COLLECTION;
    }

    public String getAdText() {
        return mAdText;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public int getAlbumType() {
        //default Book
        return mAlbumType;
    }

    public int getCount() {
        return mCount;
    }

    public CoverInfo getCoverInfo() {
        return mCoverInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isVipAlbum() {
        return mIsVipAlbum;
    }

    /**
     * Missing keys leave numbers at 0, strings empty and the VIP flag false. A missing albumtype
     * gives 0, which is AlbumType.DalteNix. A new CoverInfo is created even when cover2 is absent.
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        mAlbumId = jsonObject.optLong("albumid");
        mTitle = jsonObject.optString("title");
        mAlbumType = jsonObject.optInt("albumtype");
        mCoverInfo = new CoverInfo();
        mCoverInfo.parse(jsonObject.optJSONObject("cover2"));
        mCount = jsonObject.optInt("count");
        mIsVipAlbum = jsonObject.optBoolean("isvip", false);

        mAdType = jsonObject.optInt("adtype");
        mAdText = jsonObject.optString("adtext");
        mAdUrl = jsonObject.optString("adurl");
    }

    /**
     * Ad fields are not written. A JSONException is swallowed and the partly filled object is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("albumid", mAlbumId);
            jsonObject.put("title", mTitle);
            jsonObject.put("albumtype", mAlbumType);
            jsonObject.put("cover", mCoverInfo);
            jsonObject.put("count", mCount);
            jsonObject.put("isvip", mIsVipAlbum);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
