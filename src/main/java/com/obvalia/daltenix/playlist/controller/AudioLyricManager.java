/*
 * Fetches song lyrics from the server and keeps them in memory per item. getLyric answers from
 * lyricCache when it can; otherwise requestLyric posts the item's id and type and records the task
 * in pendingTasks. The response callback then removes that entry, caches a parsed LyricInfo on
 * success and tells the listener either way. Both maps are keyed by PlayableItem, so lookups
 * depend on that class's equals and hashCode.
 */
package com.obvalia.daltenix.playlist.controller;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.daltenix.playlist.model.LyricInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioLyricManager {
    /**
     * An entry exists only while a request for that item is in flight; every branch of the
     * response callback removes it, so an item whose request failed can be requested again.
     */
    public final HashMap pendingTasks = new HashMap<PlayableItem, HttpTask>();

    // audio -> LyricInfo
    public final HashMap lyricCache = new HashMap<PlayableItem, LyricInfo>();

    public interface LyricListener {
        void onLyricFailed(PlayableItem item);
        void onLyricLoaded(PlayableItem item, LyricInfo lyric);
    }

    /**
     * Cached lyrics are delivered synchronously; when a request for the item is already pending,
     * this call returns without calling cb, and only the listener that started the request hears
     * the result.
     */
    public void getLyric(PlayableItem item, LyricListener cb) {
        LyricInfo lyric = (LyricInfo) lyricCache.get(item);
        if (lyric != null) {
            cb.onLyricLoaded(item, lyric);
            return;
        }

        HttpTask task = (HttpTask) pendingTasks.get(item);
        if (task == null) {
            requestLyric(item, cb);
        }
    }

    private void requestLyric(PlayableItem item, LyricListener cb) {
        if (item == null) return;

        JSONObject data = new JSONObject();
        try {
            data.put("audioid", item.getId());
            data.put("audiotype", item.getType());
        } catch (JSONException e) {}

        PostTask task = ServerHelper.post("/ugc/album/single/lyric/get", data, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                // Success needs both a successful result and an "ent" object; a missing "ent" is
                // reported as a failure and nothing is cached.
                if (result._succ) {
                    JSONObject ent = result._data.optJSONObject("ent");
                    if (ent != null) {
                        JSONObject infoJson = ent.optJSONObject("info");
                        LyricInfo info = new LyricInfo();
                        info.parse(infoJson);

                        pendingTasks.remove(item);
                        lyricCache.put(item, info);
                        if (cb != null) cb.onLyricLoaded(item, info);
                    } else {
                        if (cb != null) cb.onLyricFailed(item);
                        pendingTasks.remove(item);
                    }
                } else {
                    pendingTasks.remove(item);
                    if (cb != null) cb.onLyricFailed(item);
                }
            }
        });

        pendingTasks.put(item, task);
    }
}
