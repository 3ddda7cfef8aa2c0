/*
 * Queries the recommended album list and parses each entry into an AlbumInfo. While doing so it
 * builds a map from group id to that group's TV VideoItems, with each item's lock flag taken from
 * the response's "lock" object. It also keeps the unlock router string. unlockTv later clears a
 * lock flag only in this local data.
 */
package com.alvevel.cartoon.video;

import android.util.LongSparseArray;

import app.network.QueryRequest;

import com.obvalia.daltenix.playlist.model.AlbumInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvRecommendRequest extends QueryRequest<AlbumInfo> {
    /**
     * Keyed by the "id" of each group in the "tv" array. A group whose "tvs" array is absent gets
     * no entry.
     */
    private LongSparseArray<ArrayList<VideoItem>> tvGroups = new LongSparseArray<>();
    private String unlockRouter;

    public LongSparseArray getTvGroups() {
        return tvGroups;
    }

    public void setTvGroups(LongSparseArray<ArrayList<VideoItem>> tvGroups) {
        this.tvGroups = tvGroups;
    }

    /**
     * An unknown id returns a fresh empty list that is not stored, so adding to it changes nothing
     * here.
     */
    public ArrayList<VideoItem> getTvList(long id) {
        ArrayList<VideoItem> videos = this.tvGroups.get(id);
        if (videos == null) {
            return new ArrayList<>();
        }

        return videos;
    }


    public String getUnlockRouter() {
        return unlockRouter;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/album/tv/recommend/get";
    }

    @Override
    protected AlbumInfo parseItem(JSONObject itemData) {
        AlbumInfo info = new AlbumInfo();
        info.parse(itemData);
        return info;
    }

    @Override
    protected void parseExtension(JSONObject extData) {
        super.parseExtension(extData);
        if (extData == null) {
            return;
        }

        unlockRouter = extData.optString("unlockrouter");

        // The lock object maps a TV id, written as a string, to a boolean. If it is missing, an
        // empty object is used, so every TV counts as unlocked.
        JSONObject lockObj = extData.optJSONObject("lock");
        if (lockObj == null) {
            lockObj = new JSONObject();
        }

        JSONArray tvGroupArray = extData.optJSONArray("tv");
        if (tvGroupArray != null) {
            for (int i = 0; i < tvGroupArray.length(); ++i) {
                JSONObject groupJson = tvGroupArray.optJSONObject(i);
                if (groupJson != null) {
                    // A group with no numeric "id" falls under key 0.
                    long id = groupJson.optLong("id");
                    JSONArray tvArray = groupJson.optJSONArray("tvs");
                    if (tvArray != null) {
                        ArrayList<VideoItem> videoItems = new ArrayList<>();
                        for (int iTv = 0; iTv < tvArray.length(); ++iTv) {
                            VideoItem item = new VideoItem();
                            item.parse(tvArray.optJSONObject(iTv));
                            // For example, with lock {"42": true} the item whose TV id is 42 is
                            // locked, and any id not listed reads as false.
                            item.setLocked(lockObj.optBoolean(String.valueOf(item.getTvId())));
                            videoItems.add(item);
                        }

                        // A later group with the same id replaces the earlier list.
                        this.tvGroups.put(id, videoItems);
                    }
                }
            }
        }
    }

    /**
     * Unlocks only the first item whose TV id matches and then stops searching the remaining
     * groups. An unknown id leaves everything unchanged.
     */
    public void unlockTv(long tvId) {
        for (int i = 0; i < tvGroups.size(); ++i) {
            long id = tvGroups.keyAt(i);
            ArrayList<VideoItem> videoItems = tvGroups.get(id);
            boolean found = false;
            for (VideoItem item : videoItems) {
                if (item.getTvId() == tvId) {
                    found = true;
                    item.setLocked(false);
                    break;
                }
            }

            if (found) {
                return;
            }
        }
    }
}
