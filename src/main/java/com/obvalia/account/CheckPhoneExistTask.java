/*
 * Asks the server whether a phone number in a given area is already registered: execute() posts
 * phone and area to the kCheckPhoneExist path. onTaskFinish reports ent.exist, or false plus the
 * error message when the request fails.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneExistTask implements HttpTask.Listener {
    public interface CheckPhoneExistCallback {
        void onResult(boolean exist, String desc);
    }

    HttpTask task;
    private CheckPhoneExistCallback listener;
    private String phone;
    private String zone;

    public CheckPhoneExistTask(String phone, String zone, CheckPhoneExistCallback listener) {
        this.phone = phone;
        this.zone = zone;
        this.listener = listener;
    }

    public void cancel() {
        if (null != task) {
            task.cancel();
        }
    }

    /**
     * zone is sent under the key area.
     */
    public void execute() {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("area", zone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task = AccountManager2.getEnvironment().startRequest(
                AccountUrlSuffix.kCheckPhoneExist.value(),
                body,
                this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {
            JSONObject result = task.m_result._data;
            // A successful reply without data reports nothing, and a missing exist flag reads as
            // false.
            if (null != result) {
                JSONObject ent = result.optJSONObject("ent");
                boolean exist = ent.optBoolean("exist");
                if (null != listener) {
                    listener.onResult(exist, null);
                }
            }
        } else {
            ErrorLogger.log("CheckPhoneExistTask_onTaskFinish", task);
            if (null != listener) {
                listener.onResult(false, task.m_result.errMsg());
            }
        }

        // Cleared on every outcome, so a second onTaskFinish on this task reports nothing.
        listener = null;
    }
}
