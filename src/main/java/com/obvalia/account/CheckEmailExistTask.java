/*
 * Asks the server whether an email address is already registered: execute() posts {"email": ...}
 * to the kCheckEmailExist path. onTaskFinish reports ent.exist through the callback, or false plus
 * the server's error message when the request fails.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailExistTask implements HttpTask.Listener {
    public interface CheckEmailExistCallback {
        void onResult(boolean exist, String desc);
    }

    HttpTask task;
    private CheckEmailExistCallback listener;
    private String email;

    public CheckEmailExistTask(String email, CheckEmailExistCallback listener) {
        this.email = email;
        this.listener = listener;
    }

    /**
     * Unlike cancel() in BindPhoneTask, task is kept after cancelling.
     */
    public void cancel() {
        if (null != task) {
            task.cancel();
        }
    }

    public void execute() {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task = AccountManager2.getEnvironment().startRequest(
                AccountUrlSuffix.kCheckEmailExist.value(),
                body,
                this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {
            JSONObject result = task.m_result._data;
            // A successful reply without data calls no callback at all, yet the listener is still
            // cleared below.
            if (null != result) {
                JSONObject ent = result.optJSONObject("ent");
                // A missing exist flag reads as false.
                boolean exist = ent.optBoolean("exist");
                if (null != listener) {
                    listener.onResult(exist, null);
                }
            }
        } else {
            ErrorLogger.log("CheckEmailExistTask_onTaskFinish", task);
            if (null != listener) {
                listener.onResult(false, task.m_result.errMsg());
            }
        }

        listener = null;
    }
}
