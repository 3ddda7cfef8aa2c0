/*
 * Changes the password. execute() sends the user token, the md5Half of the new password and the
 * stored old value. On success onTaskFinish() stores the pw returned by the server, saves the
 * account and notifies the listener with true. On failure it logs and passes the error message.
 * The listener is cleared after either outcome.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassWordTask implements HttpTask.Listener {

    public interface ModifyPassWordListener {
        void onPassWordModified(boolean succ, String errMsg);
    }

    private HttpTask task;
    private ModifyPassWordListener listener;

    private String mPassword;

    public ModifyPassWordTask(String password, ModifyPassWordListener listener) {
        this.mPassword = password;
        this.listener = listener;
    }

    private void changeAccountData(JSONObject register) {
        // The stored password comes from the reply, not from mPassword; a reply without pw yields
        // null, and that null is passed to setPassword.
        String pw = register.optString("pw", null);

        AccountManager2.getInstance().setPassword(pw);
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    public void cancel() {
        // Call only after execute(), which assigns task.
        task.cancel();
    }

    public void execute() {
        JSONObject content = new JSONObject();
        try {
            content.put("token", AccountManager2.getInstance().getUserName());
            // The new password is hashed with md5Half, while old_pw is sent exactly as
            // getPassword2() returns it.
            content.put("pw", Md5Utils.md5Half(this.mPassword));
            content.put("old_pw", AccountManager2.getInstance().getPassword2());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kModifyPassword.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        // The account is updated and saved before the listener hears of success.
        if (result._succ) {
            JSONObject register = result._data;
            changeAccountData(register);
            saveAccountData();

            if (null != listener) {
                listener.onPassWordModified(true, null);
            }
        } else {
            ErrorLogger.logError("ModifyPassWordTask_onTaskFinish", task);
            if (null != listener) {
                listener.onPassWordModified(false, task.m_result.errMsg());
            }
        }

        // Cleared on both paths, so the listener is called at most once.
        listener = null;
    }
}
