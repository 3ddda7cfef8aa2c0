/*
 * Exchanges an app id and an access token for a login and, when the reply holds a valid account,
 * makes it the current one. execute() builds the two-field JSON body, starts the request and
 * stores the task so cancel() can stop it. onTaskFinish() logs and stops on failure; otherwise it
 * reads the nested logininfo object, then applies, merges and saves it and records login type 1.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlashPhone implements HttpTask.Listener {
    String mAppId;
    String mAccessToken;

    HttpTask task;
    LoginFlashPhoneListener mListener;

    public LoginFlashPhone(String appid, String accesstoken, LoginFlashPhoneListener listener) {
        super();
        this.mAppId =appid;
        this.mAccessToken = accesstoken;
    }

    public void cancel() {
        if (null != task) {
            task.cancel();
            task = null;
        }
    }

    public void execute() {
        JSONObject content = new JSONObject();
        try {
            content.put("appId", this.mAppId);
            content.put("accessToken", this.mAccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kLoginFlash.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("LoginFlashPhone_onTaskFinish", task);
            return;
        }

        JSONObject dataObj = result._data;
        boolean isNew = dataObj.optBoolean("isnew", false);

        // optJSONObject returns null when logininfo is absent or is not an object; the account is
        // applied only if isValidAccount accepts the value.
        JSONObject accountObj = dataObj.optJSONObject("logininfo");
        if (AccountUtils.isValidAccount(accountObj)) {
            AccountUtils.applyAccountJson(accountObj);
            AccountManager2.getInstance().updateMemberInfo(accountObj);
            AccountUtils.saveCurrentAccount();

            // Recorded only after the account is saved, so a rejected reply leaves the last login
            // type unchanged.
            AccountManager2.getInstance().saveLastLoginType(1);
        }
    }

    public interface LoginFlashPhoneListener {
    }
}
