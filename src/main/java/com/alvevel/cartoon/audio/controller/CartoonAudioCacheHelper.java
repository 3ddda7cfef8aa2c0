/*
 * Keeps a short queue of audio URLs to prefetch and downloads them one at a time through the URL
 * proxy into a folder under the data directory. preloadQueue puts new items at the front, trims
 * the queue to ten and calls downloadNext. Each finished task clears currentTask and starts the
 * next one, so at most one download runs. isCached and findPlayable ask UrlProxyHelper about cache
 * state after converting URLs with VoicePlayer.toHttpsUrl.
 */
package com.alvevel.cartoon.audio.controller;

import cn.cydevex.web.VoicePlayer;

import com.alvevel.business.app.AppHolder;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import proxy.UrlProxyHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class CartoonAudioCacheHelper {
    private String cacheDir = AppHolder.getInstance().getPathManager().getDataDir() + "/cartoon_audio_cache";
    private DownloadTask currentTask;
    private LinkedList pendingUrls = new LinkedList<>();

    private void downloadNext() {
        // Returns when nothing is queued or a download is already running; the running task's
        // listener calls this again when it ends.
        if (this.pendingUrls.size() == 0 || this.currentTask != null) {
            return;
        }

        String url = (String) this.pendingUrls.remove(0);
        // Cached URLs are dropped by recursing to the next entry, which is at most ten deep after
        // preloadQueue's trim.
        if (UrlProxyHelper.isCached(url)) {
            this.downloadNext();
            return;
        }

        this.currentTask = new DownloadTask(UrlProxyHelper.getProxyUrl(url), HttpEngine.getInstance(), cacheDir, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                // Whatever the task's result, currentTask is cleared first so that the guard in
                // downloadNext lets the next URL start.
                CartoonAudioCacheHelper.this.currentTask = null;
                CartoonAudioCacheHelper.this.downloadNext();
            }
        });
        this.currentTask.execute();
    }

    public CartoonMultimedia findPlayable(ArrayList playlist, int currentIndex) {
        for (int i = 0; i < playlist.size(); i++) {
            // Scans every item once, starting at currentIndex and wrapping around: with 4 items
            // and currentIndex 2 it checks 2, 3, 0, 1. It returns null for an empty list.
            int index = (i + currentIndex) % playlist.size();
            if (isCached((CartoonMultimedia) playlist.get(index))) {
                return (CartoonMultimedia) playlist.get(index);
            }
        }

        return null;
    }

    public boolean isCached(CartoonMultimedia cartoonMultimedia) {
        String url = VoicePlayer.toHttpsUrl(cartoonMultimedia.getUrl());
        return UrlProxyHelper.isCached(url);
    }

    public void preloadQueue(ArrayList data) {
        for (int i = data.size() - 1; i >= 0; i--) {
            String url = VoicePlayer.toHttpsUrl(((CartoonMultimedia) data.get(i)).getUrl());
            // 放在最前逆序插入，优先从头下载
            this.pendingUrls.add(0, url);
        }

        // 始终下载最新的前n首，其它的删掉
        int max = 10;
        // For example, 7 queued plus 5 new makes 12, so the two entries at the tail, the oldest,
        // are dropped; when the size is below ten the count is negative and the loop does not run.
        int needRemove = this.pendingUrls.size() - max;
        for (int i = 0; i < needRemove; i++) {
            this.pendingUrls.removeLast();
        }

        this.downloadNext();
    }
}
