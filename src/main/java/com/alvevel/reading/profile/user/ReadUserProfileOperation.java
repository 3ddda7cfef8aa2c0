/*
 * Fetches one user's profile from the server by id and hands it to a listener, parsed into a
 * ReadUserProfile together with any chat groups the response lists. The request carries only the
 * id under "userid". The reply is handled asynchronously in the HttpTask listener, so results
 * reach the caller later.
 */
package com.alvevel.reading.profile.user;

import cn.weldalor.im.base.Group;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReadUserProfileOperation {
    public ReadUserProfileOperation() {
    }

    public static void fetchUserProfile(long uid, GetUserInfoListener onGetUserInfo) {
        JSONObject params = new JSONObject();

        try {
            params.put("userid", uid);
        } catch (JSONException e) {
            ;
        }

        ServerHelper.post("/ugc/daltenix/profile/get", params, new HttpTask.Listener() {
            public void onTaskFinish(HttpTask task) {
                if (task.m_result._succ) {
                    // The profile sits under "ent" and the groups under "ext". The two are read
                    // independently, so a response without "ext" still yields a profile.
                    JSONObject jsonObject = task.m_result._data.optJSONObject("ent");
                    ReadUserProfile profile=new ReadUserProfile().parse(jsonObject);
                    JSONObject optJSONObject = task.m_result._data.optJSONObject("ext");
                    if (optJSONObject != null) {
                        ArrayList<Group> groups=new ArrayList<>();
                        JSONArray jsonArray = optJSONObject.optJSONArray("groups");
                        // Entries that are not JSON objects are skipped. When the array is missing
                        // or empty, setGroups is not called and the profile keeps the empty list
                        // its constructor made.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jSONObject = jsonArray.optJSONObject(i);
                                if (jSONObject != null) {
                                    Group group = new Group();
                                    group.updateFrom(jSONObject);
                                    groups.add(group);
                                }
                            }
                            profile.setGroups(groups);
                        }
                    }

                    // With a null listener the result is dropped; a failure passes the server's
                    // error message through unchanged.
                    if (onGetUserInfo != null) {
                        onGetUserInfo.onSuccess(profile);
                    }
                } else if (onGetUserInfo != null) {
                    onGetUserInfo.onFailure(task.m_result.errMsg());
                }

            }
        });
    }

    public interface GetUserInfoListener {
        void onSuccess(ReadUserProfile profile);

        void onFailure(String errMsg);
    }
}
