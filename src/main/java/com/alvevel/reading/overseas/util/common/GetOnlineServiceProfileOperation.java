/*
 * Posts an empty JSON body to the online-service endpoint and passes the result to the caller's
 * callback, which may be null. On success it reads ent.onlineservice from the response data and
 * parses it into a UserInfo; on failure it passes on the response's error message.
 */
package com.alvevel.reading.overseas.util.common;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class GetOnlineServiceProfileOperation {

    private static final String GET_USERINFO_SUFFIX = "/ugc/daltenix/onlineservice/get";

    public interface OnGetOnlineServiceInfo {
        void onGetOnlineServiceInfoSuccess(UserInfo result);
        void onGetOnlineServiceInfoFailed(String error);
    }

    public static void getProfile(final OnGetOnlineServiceInfo onGetOnlineServiceInfo) {
        JSONObject jsonObject = new JSONObject();
        // The listener runs when the HTTP task finishes, and it calls back at most once: either
        // success or failure.
        ServerHelper.post(GET_USERINFO_SUFFIX, jsonObject, new HttpTask.Listener() {
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    JSONObject onlineObject = result._data.optJSONObject("ent").optJSONObject("onlineservice");
                    UserInfo userInfo = new UserInfo().parse(onlineObject);
                    if (onGetOnlineServiceInfo != null) {
                        onGetOnlineServiceInfo.onGetOnlineServiceInfoSuccess(userInfo);
                    }
                    return;
                }
                if (onGetOnlineServiceInfo != null) {
                    onGetOnlineServiceInfo.onGetOnlineServiceInfoFailed(result.errMsg());
                }
            }
        });
    }
}
