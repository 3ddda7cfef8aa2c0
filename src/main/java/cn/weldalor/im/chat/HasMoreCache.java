/*
 * Keeps a per-account map from chat id to whether the server still has older messages. The map is
 * stored as a JSON array file in GBK. getInstance swaps in a freshly loaded instance when the file
 * path, which holds the current user id, changes. getEntry creates a missing entry with hasMore
 * true and saves at once. A caller that later changes an entry with setHasMore must call save to
 * persist it.
 */
package cn.weldalor.im.chat;

import app.util.FileUtils;
import app.util.StoragePaths;

import com.obvalia.account.AccountManager2;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话点开是否有更多缓存
 */
public class HasMoreCache {
    /**
     * Keys are autoboxed Long chat ids; values are HasMoreEntry.
     */
    private HashMap cache = new HashMap();
    /**
     * Path of the file this instance was loaded from; save writes back to it.
     */
    private String loadedPath;
    private static HasMoreCache instance;

    public HasMoreCache() {
        load();
    }

    /**
     * The path holds the current user id, so each account has its own file. The id is read again
     * on every load and when getInstance checks for an account change.
     */
    private String getCacheFilePath() {
        StringBuilder path = new StringBuilder();
        path.append(StoragePaths.getInstance().getDataDir())
                .append(AccountManager2.getInstance().getUserId())
                .append("_chat_server_has_more.dat");
        return path.toString();
    }

    public static HasMoreCache getInstance() {
        // On an account switch, the old instance is replaced without a save.
        if (instance == null || !instance.loadedPath.equals(instance.getCacheFilePath())) {
            instance = new HasMoreCache();
        }
        return instance;
    }

    private void load() {
        loadedPath = getCacheFilePath();
        File file = new File(loadedPath);
        // If the read yields null, the cache stays empty; for duplicate chat ids below, the first
        // entry wins.
        JSONArray jsonArray = FileUtils.readJsonArray(file, "GBK");
        if (jsonArray == null) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            HasMoreEntry entry = new HasMoreEntry();
            entry.fromJson(jsonArray.optJSONObject(i));
            if (!cache.containsKey(entry.chatId())) {
                cache.put(entry.chatId(), entry);
            }
        }
    }

    /**
     * An unknown chat is assumed to have more history, and the whole file is rewritten to store
     * it.
     */
    public HasMoreEntry getEntry(long chatId) {
        if (cache.containsKey(chatId)) {
            return (HasMoreEntry) cache.get(chatId);
        }
        HasMoreEntry entry = new HasMoreEntry(chatId, true);
        cache.put(chatId, entry);
        save();
        return entry;
    }

    public void save() {

        JSONArray jsonArray = new JSONArray();
        // Rebuilds the array from every entry, in HashMap order, and overwrites the loaded file.
        for (Object o : cache.values()) {
            HasMoreEntry entry = (HasMoreEntry) o;
            JSONObject json = entry.toJson();
            jsonArray.put(json);
        }

        File file = new File(loadedPath);
        FileUtils.writeJsonArray(jsonArray, file, "GBK");
    }

    public static class HasMoreEntry implements Serializable {
        private boolean hasMore;
        private long chatId;
        public HasMoreEntry() {

        }

        public HasMoreEntry(long chatId, boolean hasMore) {
            this.chatId = chatId;
            this.hasMore = hasMore;
        }

        public HasMoreEntry fromJson(JSONObject jsonObject) {
            // Missing keys read as 0 and false.
            chatId = jsonObject.optLong("chat_id");
            hasMore = jsonObject.optBoolean("has_more");
            return this;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public long chatId() {
            return chatId;
        }

        public boolean hasMore() {
            return hasMore;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("chat_id", chatId);
                json.put("has_more", hasMore);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
