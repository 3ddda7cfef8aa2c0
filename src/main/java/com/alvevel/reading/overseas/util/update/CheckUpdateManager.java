/*
 * Sends a version-check request to the server and hands the parsed reply to one registered
 * listener through onTaskFinish. The can-update flag is kept both in a field and in common
 * preferences, and the constructor reloads it, so it survives restarts. VersionData holds the
 * server's version fields and can store itself in preferences as a JSON string and read itself
 * back. Callers use that cached copy to compare the last version they showed with a new reply.
 */
package com.alvevel.reading.overseas.util.update;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateManager implements HttpTask.Listener {

    public interface OnCheckUpdateListener {
        /**
         * result is request success. canUpdate is false and versionData is null when the request
         * failed or no update is offered. errorMsg is passed through as the task gave it.
         */
        void onCheckUpdateFinish(boolean result, boolean canUpdate, VersionData versionData, String errorMsg);
    }

    private CheckUpdateManager() {
        loadCache();
    }

    private static CheckUpdateManager sInstance = null;

    /**
     * Lazy singleton. Synchronisation stops two threads from each building an instance, and so
     * from each reloading the cache.
     */
    public static synchronized CheckUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new CheckUpdateManager();
        }

        return sInstance;
    }

    /**
     * In-memory copy of the stored flag. Change it only through setUpdateAttribute so that the
     * field and the preference stay equal.
     */
    public boolean canUpdate = false;

    private void setUpdateAttribute(boolean canUpdate) {
        this.canUpdate = canUpdate;
        // apply() writes to disk in the background. The field is already updated, so readers of
        // this instance see the new value at once.
        AppInstances.getCommonPreferences().edit().putBoolean("CUM.can_update", this.canUpdate).apply();
    }

    private void loadCache() {
        // The value is false until a successful check has stored one.
        canUpdate = AppInstances.getCommonPreferences().getBoolean("CUM.can_update", false);
    }

    public void execute() {
        JSONObject data = new JSONObject();
        try {
            // Request body: product is the package name with "_android" added, ver is the
            // installed version name, and supportforce tells the server that force updates are
            // supported.
            data.put("product", AppController.instance().getApplication().getPackageName() + "_android");
            data.put("ver", MiscUtils.getVersionName(AppController.instance().getApplication()));
            data.put("supportforce", true);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // This manager is the HTTP listener, so the reply arrives in onTaskFinish.
        ServerHelper.post("/appconfig/version_check", data, this);
    }

    public void setOnCheckUpdateListener(OnCheckUpdateListener listener) {
        // Only one listener is kept. A later call replaces the earlier one.
        checkUpdateListener = listener;
    }

    private OnCheckUpdateListener checkUpdateListener;

    @Override
    public void onTaskFinish(HttpTask task) {
        boolean canUpdate = false;
        VersionData versionData = null;
        // The stored flag is rewritten only on success. A failed request leaves the last stored
        // value in place.
        if (task.m_result._succ) {
            JSONObject data = task.m_result._data;
            // A missing "update" key reads as false, so VersionData is not built.
            canUpdate = data.optBoolean("update");
            setUpdateAttribute(canUpdate);

            if (canUpdate) {
                versionData = new VersionData();
                // The server keys ver, detail, link and action are copied. Missing keys become
                // empty strings through optString.
                versionData.versionName = data.optString("ver");
                versionData.details = data.optString("detail");
                versionData.url = data.optString("link");
                versionData.action = data.optString("action");
            }
        }

        if (null != checkUpdateListener) {
            // The success flag and error message go to the listener whether or not the request
            // succeeded.
            checkUpdateListener.onCheckUpdateFinish(task.m_result._succ, canUpdate, versionData, task.m_result.errMsg());
        }
    }

    public static class VersionData {
        /**
         * Preference key under which the last handled VersionData is stored as JSON.
         */
        private static final String kSaveKeyVersionData = "CUM.ver_data";

        /**
         * These are the JSON keys of the cached copy. They differ from the server's reply keys, so
         * the two formats must not be mixed.
         */
        private static final String kKeyVersionName = "ver_name";
        private static final String kKeyDetails = "details";
        private static final String kKeyUrl = "url";
        private static final String kKeyAction = "action";

        // 每次都提示
        public static final String kActionAlwaysShowAlert = "alert";

        // 强制更新
        public static final String kActionShowForceAlert = "force";

        // 仅提示一次
        public static final String kActionShowAlertOnce = "alertone";

        // 出现红点
        public static final String kActionShowRedDotOnce = "redone";

        /**
         * Returns null when nothing is stored or the string does not parse. Fields missing from a
         * parsed object come back as empty strings.
         */
        public static VersionData getFromCache() {
            String string = AppInstances.getCommonPreferences().getString(kSaveKeyVersionData, "");
            if (!TextUtils.isEmpty(string)) {
                try {
                    JSONObject object = new JSONObject(string);
                    VersionData data = new VersionData();
                    data.versionName = object.optString(kKeyVersionName);
                    data.details = object.optString(kKeyDetails);
                    data.url = object.optString(kKeyUrl);
                    data.action = object.optString(kKeyAction);
                    return data;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        }

        public String versionName;
        public String details;
        public String url;
        public String action;

        /**
         * Overwrites any earlier cached version. The JSON is stored even if a put failed, so it
         * may lack that field.
         */
        public void cache() {
            JSONObject object = new JSONObject();
            try {
                object.put(kKeyVersionName, this.versionName);
                object.put(kKeyDetails, this.details);
                object.put(kKeyUrl, this.url);
                object.put(kKeyAction, this.action);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = AppInstances.getCommonPreferences().edit();
            editor.putString(kSaveKeyVersionData, object.toString());
            editor.apply();
        }

    }
}
