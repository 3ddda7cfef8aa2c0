package com.alvevel.reading.profile.user;

import app.network.ApiClient;
import app.network2.ApiResponse;
import app.network2.NetTask;
import im.core.model.group.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileLoader {

    public interface LoadCallback {
        void onLoaded(ReadUserProfile profile);
        void onError(String err);
    }

    /**
     * Posts userId to the profile endpoint and reports through callback, which may be null. The
     * profile comes from data.ent and the groups from ext.groups.
     */
    public static void load(long userId, LoadCallback callback) {
        JSONObject post = new JSONObject();
        try {
            // A failed put is ignored, and the request is still sent.
            post.put("userid", userId);
        } catch (JSONException e) {
        }
        ApiClient.postLegacy("/ugc/daltenix/profile/get", post, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
                ApiResponse.ResponseData response = task.response;
                if (response.success) {
                    JSONObject ent = response.data.optJSONObject("ent");
                    ReadUserProfile profile = new ReadUserProfile().parse(ent);
                    JSONObject ext = task.response.data.optJSONObject("ext");
                    if (ext != null) {
                        ArrayList<GroupInfo> groups = new ArrayList<>();
                        JSONArray array = ext.optJSONArray("groups");
                        // Groups are set only for a non-empty array; otherwise the profile keeps
                        // its empty list. Null entries are skipped.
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
                        callback.onError(response.errorMessage());
                    }
                }
            }
        });
    }

}
