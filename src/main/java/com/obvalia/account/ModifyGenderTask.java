/*
 * Sends a new gender value and, on success, merges the reply into member info and saves the
 * account. execute() sends token and gender and keeps the task so cancel() can stop it. On failure
 * onTaskFinish() only logs the error.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGenderTask implements HttpTask.Listener {

    public interface ModifyGenderListener {
    }

    private HttpTask task;
    private ModifyGenderListener listener;

    /**
     * Sent unchanged under gender; unlike the register tasks, zero is not filtered out.
     */
    private int mGender;


    public ModifyGenderTask(int gender, ModifyGenderListener listener) {
        this.mGender = gender;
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
            content.put("gender", this.mGender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kModifyGender.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("ModifyGenderTask_onTaskFinish", task);
            return;
        }

        // Local state follows the server's reply rather than mGender.
        JSONObject register = result._data;
        changeAccountData(register);
        saveAccountData();
    }
}
