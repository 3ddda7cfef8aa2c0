/*
 * Fetches one user's reading profile from the server and hands it to a caller-supplied callback.
 * load puts the user id into a JSON body and posts it through ServerHelper. On success the
 * listener parses the "ent" object into a ReadUserProfile and attaches groups read from
 * "ext.groups". On failure the response's error message goes to onError instead.
 */
package com.alvevel.reading.profile.user;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import im.core.model.group.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileLoader {

    /**
     * For each finished request exactly one of these is called, and neither is called when the
     * callback is null.
     */
    public interface LoadCallback {
        void onLoaded(ReadUserProfile profile);
        void onError(String err);
    }

    public static void load(long userId, LoadCallback callback) {
        JSONObject post = new JSONObject();
        // If put throws a JSONException it is swallowed, so the request is still sent.
        try {
            post.put("userid", userId);
        } catch (JSONException e) {
        }
        ServerHelper.post("/ugc/daltenix/profile/get", post, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result response = task.m_result;
                if (response._succ) {
                    // optJSONObject returns null rather than throwing when "ent" is missing or is
                    // not an object.
                    JSONObject ent = response._data.optJSONObject("ent");
                    ReadUserProfile profile = new ReadUserProfile().parse(ent);
                    JSONObject ext = task.m_result._data.optJSONObject("ext");
                    if (ext != null) {
                        ArrayList<GroupInfo> groups = new ArrayList<>();
                        JSONArray array = ext.optJSONArray("groups");
                        // Groups are set only when the array has at least one entry; a missing or
                        // empty list leaves the profile's groups unset. Non-object entries are
                        // skipped, so three entries with one null give two groups.
                        if (array != null && array.length() > 0) {
                            int lens = array.length();
                            for(int i = 0; i < lens; ++i) {
                                JSONObject obj = array.optJSONObject(i);
                                if (obj != null) {
                                    GroupInfo group = new GroupInfo();
                                    group.parse(obj);
                                    groups.add(group);
                                }
                            }
                            profile.setGroups(groups);
                        }
                    }
                    if(null != callback){
                        callback.onLoaded(profile);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.errMsg());
                    }
                }
            }
        });
    }

}
