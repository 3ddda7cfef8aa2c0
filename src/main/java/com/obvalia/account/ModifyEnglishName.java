/*
 * Sends a new English name and, on success, merges the server's reply into member info and saves
 * the account. execute() sends token and enname and keeps the task so cancel() can stop it. On
 * failure onTaskFinish() only logs the error.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyEnglishName implements HttpTask.Listener {

    public interface ModifyEnglishNameListener {
    }

    private HttpTask task;
    private ModifyEnglishNameListener listener;
    /**
     * Sent as enname; the stored value changes only through the reply merged in onTaskFinish.
     */
    private String mEnglishName;

    public ModifyEnglishName(String englishName, ModifyEnglishNameListener listener) {
        this.mEnglishName = englishName;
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
            content.put("enname", this.mEnglishName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kModifyEnglishName.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("ModifyEnglishName_onTaskFinish", task);
            return;
        }

        // Member info is updated from the server's reply, not from mEnglishName, and then saved.
        JSONObject register = result._data;
        changeAccountData(register);
        saveAccountData();
    }
}
