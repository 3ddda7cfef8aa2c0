/*
 * Resets an account password with a phone number and verification code and, if the server returns
 * an account, logs that account in locally. The constructor hashes the new password once, and
 * execute posts phone, area, code and the hashed password to the kFindPassword endpoint. The
 * network layer then calls onTaskFinish with the result. On success the returned account fields go
 * into the shared AccountManager2 session, the session is saved, and the listener gets a single
 * result.
 */
package com.obvalia.account;

import app.util.Md5Utils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordTask implements HttpTask.Listener {
    String phone;
    String countryCode;
    String verifyCode;
    String newPassword;
    FindPasswordListener listener;
    HttpTask task;

    public interface FindPasswordListener {
        void onResult(boolean result, String errorMsg);
    }

    public FindPasswordTask(final String countryCode, final String phone,
                            final String verifyCode, final String newPassword,
                            FindPasswordListener listener) {
        this.phone = phone;
        this.countryCode = countryCode;
        this.verifyCode = verifyCode;
        this.listener = listener;
        // Only the Md5Utils.md5Half output is kept, so the request body and the stored session
        // both carry that value and never the raw password.
        this.newPassword = Md5Utils.md5Half(newPassword);
    }

    private void changeAccountData(JSONObject accountObj) {
        long uid = accountObj.optLong("mid");
        String token = accountObj.optString("token");

        AccountManager2 accountManager = AccountManager2.getInstance();

        accountManager.updateSession(false, uid, newPassword, token);
        accountManager.updateMemberInfo(accountObj);
    }

    private boolean parseBasicAccountInfo(JSONObject accountObj) {
        long uid = accountObj.optLong("mid");
        // optLong yields 0 when "mid" is absent or not a number, so a reply such as {"mid":0} or
        // one with no id counts as a parse failure.
        if (uid > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    public void execute() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("phone", phone);
            obj.put("area", this.countryCode);
            obj.put("code", verifyCode);
            obj.put("pw", newPassword);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        task = AccountManager2.getEnvironment().startRequest(
                AccountUrlSuffix.kFindPassword.value(), obj, this);

    }

    @Override
    public void onTaskFinish(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.m_result;
        if (result._succ) {
            JSONObject userObj = result._data;
            boolean parseSuccess = parseBasicAccountInfo(userObj);
            if (parseSuccess) {
                changeAccountData(userObj);
                saveAccountData();
                // Records login type 1 for this flow; the Google and Line login tasks record 5 and
                // 7.
                AccountManager2.getInstance().saveLastLoginType(1);
                if (listener != null) {
                    listener.onResult(true, null);
                }
            } else {
                if (listener != null) {
                    listener.onResult(false, "解析数据失败");
                }
            }
        } else {
            ErrorLogger.log("FindPasswordTask_onTaskFinish", httpTask);
            if (listener != null) {
                listener.onResult(false, httpTask.m_result.errMsg());
            }
        }
        // With the listener dropped, a later onTaskFinish on this instance reports nothing.
        listener = null;
    }
}
