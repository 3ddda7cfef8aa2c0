/*
 * Downloads files described in OnlineConfig's resource object for keys that callers have
 * requested, and tells listeners when a download finishes. Each resource entry gives a url and an
 * md5. The file is saved under the data directory, named by its md5, so a new md5 means a new
 * file. The manager registers itself with OnlineConfig, and each config update re-checks every
 * requested key.
 */
package com.alvevel.business.util.onlineconfig;

import com.alvevel.business.app.AppHolder;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/** 在线资源更新管理器
 */
public class OnlineResourceManager implements OnlineConfig.OnlineConfigUpdateListener {

    private final HashSet listeners = new HashSet();

    public interface ResourceListener {
        void onResourceUpdated(String key);
    }

    public static OnlineResourceManager getInstance() {
        return ResourceManagerHolder.get();
    }

    private static class ResourceManagerHolder {
        private static final OnlineResourceManager instance = new OnlineResourceManager();

        public static OnlineResourceManager get() {
            return instance;
        }
    }

    /**
     * Every key ever passed to requestResource. Each is kept once and never removed, so later
     * config updates refresh them all.
     */
    private ArrayList requestedKeys = new ArrayList();
    /**
     * Maps a key to its in-flight download; the finish listener removes the entry.
     */
    private HashMap downloadTasks = new HashMap();

    private OnlineResourceManager() {
        OnlineConfig.getInstance().registerOnlineConfigUpdateListener(this);
    }

    public void requestResource(String key) {
        if (requestedKeys.contains(key)) {
            return;
        }

        requestedKeys.add(key);
        refreshResource(key);
    }

    public void registerListener(ResourceListener listener) {
        listeners.add(listener);
    }

    public String getResourcePath(String key) {
        JSONObject resource = OnlineConfig.getInstance().resource().optJSONObject(key);

        if (resource == null) {
            return null;
        }

        // E.g. md5 "ab12" gives the data directory plus "ab12.txt". A missing md5 returns null,
        // and then no download happens.
        String md5 = resource.optString("md5", null);
        if (md5 == null) {
            return null;
        }

        return AppHolder.getInstance().getPathManager().getDataDir() + md5 + ".txt";
    }

    public void refreshAll() {
        for (String key : (ArrayList<String>)requestedKeys) {
            refreshResource(key);
        }
    }

    private void refreshResource(final String key) {
        String path = getResourcePath(key);
        DownloadEntry entry = (DownloadEntry) downloadTasks.get(key);
        if (entry != null) {
            String oldPath = entry.path;
            // The same path means the same md5 is already downloading, so that download is kept;
            // otherwise the older download is cancelled.
            if (path != null && path.equals(oldPath)) {
                return;
            }

            HttpTask oldTask = entry.task;
            if (oldTask != null) {
                oldTask.cancel();
            }
        }

        String url = getResourceUrl(key);
        // An existing file under the md5 name means that version is already on disk.
        if (path == null || url == null || new File(path).exists()) {
            return;
        }

        HttpTask task = new DownloadTask(url, AppHolder.getInstance().getHttpEngine(), path, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // The entry is removed and listeners are told whenever the task finishes; this
                // code does not check whether the download succeeded.
                downloadTasks.remove(key);
                notifyListeners(key);
            }
        }).execute();

        entry = new DownloadEntry();
        entry.path = path;
        entry.task = task;
        downloadTasks.put(key, entry);
    }

    private String getResourceUrl(String key) {
        JSONObject resource = OnlineConfig.getInstance().resource().optJSONObject(key);

        if (resource == null) {
            return null;
        }

        return resource.optString("url", null);
    }

    private void notifyListeners(String key) {
        ArrayList<ResourceListener> snapshot = new ArrayList<>(listeners);
        for (ResourceListener listener : snapshot) {
            listener.onResourceUpdated(key);
        }
    }

    private static class DownloadEntry {
        String path;
        HttpTask task;
    }

    @Override
    public void onOnlineConfigUpdate() {
        refreshAll();
    }
}
