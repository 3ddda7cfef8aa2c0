/*
 * Wraps five POST requests to the server's perusal endpoints. Each one builds a JSON body from its
 * arguments and sends it through ApiClient.postWithTag using the application context rather than
 * the passed Activity. The parsed result goes to a callback interface supplied by the caller. The
 * unlock, refresh and position calls read the "perusalinfo" object nested in the response's "ent"
 * object into a Perusalinfo, while the entry and level-list calls map "ent" itself into HomeEntry
 * or DailyLearnList. Calls share no state, and each parses with its own Gson instance.
 */
package com.alvevel.reading.overseas.app.home.api;

import android.app.Activity;

import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.home.model.DailyLearnList;
import com.alvevel.reading.overseas.app.home.model.HomeEntry;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.google.gson.Gson;

import app.network.ApiClient;
import app.network2.ApiResponse;
import app.network2.NetTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerusalApi {

    /**
     * Sends changebreath, level and sequence, then on success passes the Perusalinfo read from
     * data.ent.perusalinfo to the callback; a null callback is allowed and just skipped.
     */
    public static void unlockLevel(Activity activityId, boolean changebreath, int level, int sequence, final UnlockCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("changebreath", changebreath);
            jsonObject.put("level", level);
            jsonObject.put("sequence", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postWithTag(AppController.instance().getApplication(), "/ugc/daltenix/perusal/level/unlock", jsonObject, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse.ResponseData data = task.response;
                // When success is false the callback is never invoked, so callers get no signal
                // that the request failed.
                if (data.success) {
                    JSONObject ent = data.data.optJSONObject("ent");

                    JSONObject jsonObject = ent.optJSONObject("perusalinfo");
                    Perusalinfo info = new Gson().fromJson(jsonObject.toString(), Perusalinfo.class);

                    // Checking info together with callback means onUnlocked is never handed a null
                    // Perusalinfo.
                    if (callback != null && info != null) {
                        callback.onUnlocked(info);
                    }
                }
            }
        });
    }

    /**
     * Invoked only after a successful unlock response with a non-null Perusalinfo.
     */
    public interface UnlockCallback {
        void onUnlocked(Perusalinfo perusalinfo);
    }

    /**
     * A null perusalTypes leaves "perusaltype" out and sends an empty body; an empty array still
     * sends the key as []. For example, {1, 3} becomes {"perusaltype":[1,3]}.
     */
    public static void fetchHomeEntry(Activity activity, int[] perusalTypes, final EntryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (perusalTypes != null) {
                for (int type : perusalTypes) {
                    jsonArray.put(type);
                }
                jsonObject.put("perusaltype", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWithTag(AppController.instance().getApplication(), "/ugc/daltenix/perusal/entry", jsonObject, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse.ResponseData data = task.response;
                if (data.success) {
                    JSONObject ent = data.data.optJSONObject("ent");
                    // Maps the whole "ent" object rather than a nested field. Unlike the
                    // Perusalinfo calls, entry is passed on without a null check.
                    HomeEntry entry = new Gson().fromJson(ent.toString(), HomeEntry.class);
                    if (callback != null) {
                        callback.onHomeEntryLoaded(entry);
                    }
                }
            }
        });
    }

    /**
     * Receives the HomeEntry built from the response's "ent" object.
     */
    public interface EntryCallback {
        void onHomeEntryLoaded(HomeEntry entry);
    }

    /**
     * Posts an empty JSON object, since this request carries no parameters, and handles the reply
     * the same way as unlockLevel.
     */
    public static void refreshLesson(Activity activity, final LessonRefreshCallback callback) {
        JSONObject jsonObject = new JSONObject();

        ApiClient.postWithTag(AppController.instance().getApplication(), "/ugc/daltenix/perusal/lesson/refresh", jsonObject, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse.ResponseData data = task.response;
                if (data.success) {
                    JSONObject ent = data.data.optJSONObject("ent");

                    JSONObject jsonObject = ent.optJSONObject("perusalinfo");
                    Perusalinfo info = new Gson().fromJson(jsonObject.toString(), Perusalinfo.class);

                    if (callback != null && info != null) {
                        callback.onLessonRefreshed(info);
                    }
                }
            }
        });
    }

    /**
     * Invoked only on success with a non-null Perusalinfo.
     */
    public interface LessonRefreshCallback {
        void onLessonRefreshed(Perusalinfo perusalinfo);
    }

    /**
     * Sends nodeid, level and sequence; the reply is read through the same "ent" then
     * "perusalinfo" path as unlockLevel.
     */
    public static void reportPosition(Activity activity, int nodeid, int level, int sequence, final PositionCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nodeid", nodeid);
            jsonObject.put("level", level);
            jsonObject.put("sequence", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The path string is sent exactly as written, so it must match the server route character
        // for character.
        ApiClient.postWithTag(AppController.instance().getApplication(), "/ugc/daltenix/perusal/report/postion", jsonObject, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse.ResponseData data = task.response;
                if (data.success) {
                    JSONObject ent = data.data.optJSONObject("ent");

                    JSONObject jsonObject = ent.optJSONObject("perusalinfo");
                    Perusalinfo info = new Gson().fromJson(jsonObject.toString(), Perusalinfo.class);

                    if (callback != null && info != null) {
                        callback.onPositionReported(info);
                    }
                }
            }
        });
    }

    /**
     * Invoked only on success with a non-null Perusalinfo from the position report.
     */
    public interface PositionCallback {
        void onPositionReported(Perusalinfo perusalinfo);
    }

    /**
     * Sends dir, level and sequence unchanged; on success the whole "ent" object is mapped into a
     * DailyLearnList.
     */
    public static void fetchLevelList(Activity activity, int dir, int level, int sequence, final LevelListCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dir", dir);
            jsonObject.put("level", level);
            jsonObject.put("sequence", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWithTag(AppController.instance().getApplication(), "/ugc/daltenix/perusal/level/list", jsonObject, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse.ResponseData data = task.response;
                if (data.success) {
                    JSONObject ent = data.data.optJSONObject("ent");
                    DailyLearnList list = new Gson().fromJson(ent.toString(), DailyLearnList.class);
                    // As with fetchHomeEntry, only the callback is null-checked, so the list is
                    // delivered as Gson produced it.
                    if (callback != null) {
                        callback.onLevelListLoaded(list);
                    }
                }
            }
        });
    }

    /**
     * Receives the DailyLearnList for the requested dir, level and sequence.
     */
    public interface LevelListCallback {
        void onLevelListLoaded(DailyLearnList list);
    }
}
