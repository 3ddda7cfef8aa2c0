package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account by phone with the SMS code; on success the new account becomes the
 * signed-in one and is saved.
 */
public class UserRegisterTask implements HttpTask.Listener {

    public interface RegisterCallback {
        void onRegisterFinished(boolean succ, String errMsg);
    }

    AccountRegisterFields accountRegisterFields;
    RegisterCallback listener;
    String passwordMd5;
    HttpTask task;

    public UserRegisterTask(AccountRegisterFields accountRegisterFields, RegisterCallback listener) {
        this.accountRegisterFields = accountRegisterFields;
        this.listener = listener;
        this.passwordMd5 = Md5Utils.md5Half(accountRegisterFields.password);
    }

    public void execute() {
        JSONObject postData = new JSONObject();
        try {
            long userId = AccountManager2.getInstance().getUserId();
            if (userId > 0) {
                postData.put("mid", userId);
            }
            postData.put("phone", accountRegisterFields.phone);
            postData.put("area", accountRegisterFields.area);
            postData.put("code", accountRegisterFields.code);
            postData.put("pw", passwordMd5);
            postData.put("name", accountRegisterFields.name);
            if (accountRegisterFields.version > 0) {
                postData.put("version", accountRegisterFields.version);
            }
            if (accountRegisterFields.gender > 0) {
                postData.put("gender", accountRegisterFields.gender);
            }
            if (accountRegisterFields.birthday != -1) {
                postData.put("birthday", accountRegisterFields.birthday);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kRegister.value(), postData, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ && result._data != null && result._data.optLong("mid") > 0) {
            JSONObject response = result._data;
            AccountManager2 accountManager = AccountManager2.getInstance();
            accountManager.updateSession(false, response.optLong("mid"), passwordMd5, response.optString("token"));
            accountManager.updateMemberInfo(response);
            accountManager.saveAccount();
            accountManager.saveLastLoginType(1);
            if (listener != null) {
                listener.onRegisterFinished(true, null);
            }
        } else {
            ErrorLogger.log("UserRegisterTask_onTaskFinish", task);
            if (listener != null) {
                listener.onRegisterFinished(false, task.m_result.errMsg());
            }
        }
        listener = null;
    }
}
