/*
 * Wraps two requests to the show endpoints: enrollRalveNo posts a uid and product id to join, and
 * queryHasEnroll asks whether the current session has joined. Both report back only through their
 * listener interfaces, from inside the HTTP callback, and each accepts a null listener.
 */
package com.obvalia.daltenix.ralveno.model;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RalveNoOperation {

    public static void enrollRalveNo(long uid
            , long productid
            , final OnEnrollRalveNo onEnrollRalveNo) {
        JSONObject subjectData = new JSONObject();
        try {
            subjectData.put("uid", uid);
            subjectData.put("productid", productid);
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the listener is never called.
            return;
        }

        ServerHelper.post("/ugc/daltenix/product/show/uid/join", subjectData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Success or failure depends only on the result flag; the response body is not
                // read.
                if (task.m_result._succ) {
                    if (onEnrollRalveNo != null) {
                        onEnrollRalveNo.onEnrollSucc();
                    }
                } else {
                    if (onEnrollRalveNo != null) {
                        onEnrollRalveNo.onEnrollFail();
                    }
                }
            }
        });
    }

    public interface OnEnrollRalveNo {
        void onEnrollSucc();

        void onEnrollFail();
    }

    public static void queryHasEnroll(final OnQueryEnroll onQueryEnroll) {
        // Posts an empty body; no uid or product id is sent.
        JSONObject subjectData = new JSONObject();

        ServerHelper.post("/ugc/daltenix/product/show/isjoin", subjectData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.m_result._succ) {
                    JSONObject entObj = task.m_result._data.optJSONObject("ent");
                    // Nothing is reported on a failed request or when "ent" is missing, so in
                    // those cases the listener is never called.
                    if (entObj != null) {
                        boolean hasEnroll = entObj.optBoolean("status");
                        long lastModify = entObj.optLong("endtime");
                        if (hasEnroll) {
                            if (onQueryEnroll != null) {
                                onQueryEnroll.onHasEnroll();
                            }
                        } else {
                            if (onQueryEnroll != null) {
                                // "endtime" is scaled by 1000 before being passed on; e.g. 120
                                // becomes 120000.
                                onQueryEnroll.onHasNotEnroll(lastModify * 1000);
                            }
                        }
                    }
                }
            }
        });
    }

    public interface OnQueryEnroll {
        void onHasEnroll();

        void onHasNotEnroll(long lastModifyTimeStamp);
    }
}
