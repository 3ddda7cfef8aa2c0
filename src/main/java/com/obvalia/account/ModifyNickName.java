/*
 * Sends a new nickname and reports the outcome to ModifyNickNameListener. execute() sends token
 * and name and keeps the task for cancel(). On success onTaskFinish() merges the reply into member
 * info and saves it before notifying; on failure it logs and passes the result's error message. In
 * both cases it clears the listener afterwards.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickName implements HttpTask.Listener {

    public interface ModifyNickNameListener {
        /**
         * On success succ is true and errMsg is null; on failure errMsg is the result's errMsg().
         */
        void onNickNameModified(boolean succ, String errMsg);
    }

    private HttpTask task;
    private ModifyNickNameListener listener;

    private String mNickName;

    public ModifyNickName(String nickName, ModifyNickNameListener listener) {
        this.mNickName = nickName;
        this.listener = listener;
    }

    private void changeAccountData(JSONObject register) {
        AccountManager2.getInstance().updateMemberInfo(register);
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
            content.put("name", this.mNickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kModifyNickName.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        // Local data is updated only on success, and before the listener is told.
        if (result._succ) {
            JSONObject register = result._data;
            changeAccountData(register);
            saveAccountData();

            if (null != listener) {
                listener.onNickNameModified(true, null);
            }
        } else {
            ErrorLogger.logError("ModifyNickName_onTaskFinish", task);
            if (null != listener) {
                listener.onNickNameModified(false, task.m_result.errMsg());
            }
        }

        // Cleared on both paths, so the listener is called at most once.
        listener = null;
    }
}
