/*
 * Sends a new signature text and, on success, merges the reply into member info and saves the
 * account. execute() sends token and sign and keeps the task so cancel() can stop it. On failure
 * onTaskFinish() only logs, choosing the log tag by error code.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifySignTask implements HttpTask.Listener {

    public interface ModifySignListener {
    }

    /**
     * Error code 2 is logged under the _1 tag and any other code under the _2 tag.
     */
    private static final int Err_Contains_Sensitive = 2;

    private HttpTask task;
    private ModifySignListener listener;

    private String mSign;


    public ModifySignTask(String sign, ModifySignListener listener) {
        this.mSign = sign;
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
            content.put("sign", this.mSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kModifySign.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            // Both failure branches only log, and neither changes local data.
            if (result._errorCode == Err_Contains_Sensitive) {
                ErrorLogger.logError("ModifySignTask_onTaskFinish_1", task);
            } else {
                ErrorLogger.logError("ModifySignTask_onTaskFinish_2", task);
            }
        } else {
            // Member info follows the server's reply, not mSign, and is then saved.
            JSONObject register = result._data;
            changeAccountData(register);
            saveAccountData();
        }
    }
}
