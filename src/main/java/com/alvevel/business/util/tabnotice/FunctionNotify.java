/*
 * Keeps two stores of per-function timestamps: serverStore holds the value received from the
 * server for each function key, and clientStore holds the value copied over when the user visits
 * that function. recordVisit copies one key's server value into the client store, writes the
 * client store as JSON under the app root directory and posts a kRedPointUpdate event on the
 * default EventBus. Same-package static accessors let FunctionNotifyListener refill the server
 * store, save it to its own file and post the same event. Both stores start empty when the
 * singleton is built.
 */
package com.alvevel.business.util.tabnotice;

import com.alvevel.business.app.AppHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.FileUtils;
import app.util.TypedValue2;

public class FunctionNotify implements Serializable {

    private final NotifyStore clientStore = new NotifyStore();
    private final NotifyStore serverStore = new NotifyStore();

    private static FunctionNotify instance = null;

    private FunctionNotify() {
    }

    // accessors used by FunctionNotifyListener
    static NotifyStore getServerStore(FunctionNotify owner) {
        return owner.serverStore;
    }

    static String readServerPath(FunctionNotify owner) {
        return owner.getServerPath();
    }

    static void notifyUpdated(FunctionNotify owner) {
        owner.postUpdateEvent();
    }

    static void saveJsonTo(FunctionNotify owner, String path, JSONObject jsonObject) {
        owner.writeJson(path, jsonObject);
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static FunctionNotify getInstance() {
        if (null == instance) {
            instance = new FunctionNotify();
        }

        return instance;
    }


    /**
     * The root directory string is joined directly to the file name, so it has to end with a path
     * separator.
     */
    private String getClientPath() {
        return AppHolder.getInstance().getPathManager().getRootDir() + "FunctionNotifyClient.dat";
    }


    private String getServerPath() {
        return AppHolder.getInstance().getPathManager().getRootDir() + "FunctionNotifyServer.dat";
    }


    /**
     * A key the server store lacks yields 0, so the client store then records 0 for it; e.g. with
     * server "me"→1, recordVisit("me") sets client "me" to 1.
     */
    public void recordVisit(String function) {
        long timeStamp = serverStore.getTimestamp(function);
        clientStore.update(function, timeStamp);
        writeJson(getClientPath(), clientStore.toJson());
        postUpdateEvent();
    }

    /**
     * A null object writes nothing; otherwise the whole store is written as UTF-8 JSON.
     */
    private void writeJson(String path, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        FileUtils.writeJsonObject(jsonObject, new File(path), "utf-8");
    }

    private void postUpdateEvent() {
        TypedValue2 event = new TypedValue2(EventType.kRedPointUpdate);
        EventBus.getDefault().post(event);
    }

    /**
     * One key/timestamp pair, stored in JSON under "key" and "ct".
     */
    private static class NotifyItem {
        private long timestamp;
        private String key;

        static String getKey(NotifyItem notifyItem) {
            return notifyItem.key;
        }

        static long getTimestamp(NotifyItem notifyItem) {
            return notifyItem.timestamp;
        }

        static void setKey(NotifyItem notifyItem, String key) {
            notifyItem.key = key;
        }

        static void setTimestamp(NotifyItem notifyItem, long timestamp) {
            notifyItem.timestamp = timestamp;
        }

        /**
         * Missing fields fall back to 0 and the empty string; this object is filled and returned,
         * so a call can be chained after new.
         */
        public NotifyItem fromJson(JSONObject jsonObject) {
            timestamp = jsonObject.optLong("ct", 0);
            key = jsonObject.optString("key", "");
            return this;
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("ct", timestamp);
                jsonObject.put("key", key);
            } catch (JSONException e) {
                // ignore
            }

            return jsonObject;
        }

    }

    /**
     * Ordered list of NotifyItem entries. update keeps keys unique, but loadFromJson adds whatever
     * the array holds, and lookups use the first match.
     */
    static class NotifyStore {

        /**
         * Raw list whose elements are all NotifyItem; readers cast on the way out.
         */
        private final ArrayList items = new ArrayList();

        public NotifyStore() {
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0, count = items.size(); i < count; i++) {
                    jsonArray.put(((NotifyItem) items.get(i)).toJson());
                }
                jsonObject.put("items", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        /**
         * Replaces the whole contents. A missing "items" array leaves the store empty, and array
         * elements that are not objects are skipped.
         */
        NotifyStore loadFromJson(JSONObject jsonObject) {
            items.clear();
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            if (jsonArray != null) {
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null) {
                        items.add(new NotifyItem().fromJson(item));
                    }
                }
            }
            return this;
        }

        /**
         * Linear scan. A null key throws NullPointerException because equals is called on it.
         */
        public NotifyItem findEntry(String key) {
            for (int i = 0, size = items.size(); i < size; i++) {
                NotifyItem notifyItem = (NotifyItem) items.get(i);
                if (key.equals(NotifyItem.getKey(notifyItem))) {
                    return notifyItem;
                }
            }
            return null;
        }

        /**
         * An absent key gives 0, the same value as a key stored with timestamp 0.
         */
        public long getTimestamp(String key) {
            NotifyItem notifyItem = findEntry(key);
            if (notifyItem != null) {
                return NotifyItem.getTimestamp(notifyItem);
            }
            return 0;
        }

        /**
         * Overwrites the first entry with this key, or appends a new entry at the end.
         */
        public void update(String key, long timestamp) {
            NotifyItem notifyItem = findEntry(key);
            if (notifyItem != null) {
                NotifyItem.setTimestamp(notifyItem, timestamp);
            } else {
                notifyItem = new NotifyItem();
                NotifyItem.setKey(notifyItem, key);
                NotifyItem.setTimestamp(notifyItem, timestamp);
                items.add(notifyItem);
            }
        }

    }

    public enum EventType {
        kRedPointUpdate
    }
}
