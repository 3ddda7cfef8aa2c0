/*
 * Fetches lyrics for playable items over the network and keeps them in memory. loadLyric answers
 * from lyricCache when it can, and ignores items whose request is still in pendingRequests.
 * Otherwise it calls requestLyric, which posts the item's id and type and records the task as
 * pending. When the task finishes, the item leaves pendingRequests; on success its parsed lyric
 * goes into the cache and onLyricLoaded is called, otherwise onLyricFailed is called.
 */
package com.obvalia.daltenix.playlist.controller;

import com.obvalia.daltenix.playlist.model.LyricInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;

import app.network.ApiClient;
import app.network2.ApiResponse;
import app.network2.JsonHttpTask;
import app.network2.NetTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricLoader {

    public interface LyricCallback {
        void onLyricLoaded(PlayableItem item, LyricInfo lyricInfo);
        void onLyricFailed(PlayableItem item);
    }

    private void requestLyric(final PlayableItem item, final LyricCallback callback) {
        if (item == null) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("audioid", item.getId());
            params.put("audiotype", item.getType());
        } catch (JSONException ignored) {
        }

        JsonHttpTask task = ApiClient.postLegacy("/ugc/album/single/lyric/get", params, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse.ResponseData response = task.response;
                // A successful response without an ent object is still treated as a failure.
                if (response.success) {
                    JSONObject data = response.data.optJSONObject("ent");
                    if (data != null) {
                        JSONObject infoJson = data.optJSONObject("info");
                        LyricInfo lyricInfo = new LyricInfo();
                        lyricInfo.parse(infoJson);
                        // The lyric is cached before the callback runs, so a loadLyric call made
                        // from inside onLyricLoaded is served from the cache.
                        pendingRequests.remove(item);
                        lyricCache.put(item, lyricInfo);
                        if (callback != null) {
                            callback.onLyricLoaded(item, lyricInfo);
                        }
                    }
                    else {
                        if (callback != null) {
                            callback.onLyricFailed(item);
                        }
                        pendingRequests.remove(item);
                    }
                }
                else {
                    pendingRequests.remove(item);
                    if (callback != null) {
                        callback.onLyricFailed(item);
                    }
                }
            }
        });

        // Marking the item as pending stops loadLyric from sending a second request for it until
        // this one finishes.
        pendingRequests.put(item, task);
    }


    public void loadLyric(final PlayableItem item, final LyricCallback callback) {
        LyricInfo cached = lyricCache.get(item);
        if (cached != null) {
            // The callback is called here without a null check, so a cache hit needs a non-null
            // callback.
            callback.onLyricLoaded(item, cached);
            return;
        }

        NetTask existingTasks = pendingRequests.get(item);
        // When a request is already in flight, this caller's callback is not registered and is
        // never called for that request.
        if (existingTasks != null) {
            return;
        }
        requestLyric(item, callback);
    }

    /**
     * Both maps are keyed by PlayableItem, so lookups depend on its equals and hashCode.
     */
    public final HashMap<PlayableItem, NetTask> pendingRequests = new HashMap<>();
    public final HashMap<PlayableItem, LyricInfo> lyricCache = new HashMap<>();
}
