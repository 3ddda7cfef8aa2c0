/*
 * Registers or logs in by phone and verification code, then stores the session the server returns.
 * execute() builds the request body from AccountRegisterFields. It adds the current user id only
 * when one is set, and each optional field only when it holds a usable value. onTaskFinish() logs
 * and drops failed replies, and drops replies whose mid is not positive. Otherwise it updates the
 * session from mid, pw and token, merges member info, saves the account and records login type 1.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterTask implements HttpTask.Listener {
    AccountRegisterFields accountRegisterFields;

    HttpTask task;
    LoginRegisterListener listener;

    public LoginRegisterTask(AccountRegisterFields accountRegisterFields, LoginRegisterListener listener) {
        this.accountRegisterFields = accountRegisterFields;
    }

    /**
     * A reply counts as an account only when its mid is positive; optLong yields 0 for a missing
     * or non-numeric mid, so such a reply is rejected.
     */
    private boolean parseBasicAccountInfo(JSONObject accountInfo) {
        long mid = accountInfo.optLong("mid");
        return mid > 0;
    }

    /**
     * Reads mid, pw and token from the reply and hands them to updateSession; optString turns a
     * missing pw or token into an empty string rather than null.
     */
    private void changeAccountData(JSONObject register) {
        long mid = register.optLong("mid");
        String password = register.optString("pw");
        String token = register.optString("token");

        AccountManager2.getInstance().updateSession(false, mid, password, token);
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    public void execute() {
        JSONObject content = new JSONObject();
        try {
            // A positive id means a user is already known, so it is sent as mid; with 0 or less
            // the field is left out.
            long mid = AccountManager2.getInstance().getUserId();
            if (mid > 0) {
                content.put("mid", mid);
            }
            content.put("phone", this.accountRegisterFields.phone);
            content.put("area", this.accountRegisterFields.area);
            content.put("code", this.accountRegisterFields.code);
            // Only the Md5Utils.md5Half value of the password goes out; an empty or null password
            // leaves pw out entirely.
            if (!TextUtils.isEmpty(accountRegisterFields.password)) {
                content.put("pw", Md5Utils.md5Half(this.accountRegisterFields.password));
            }
            if (!TextUtils.isEmpty(accountRegisterFields.name)) {
                content.put("name", this.accountRegisterFields.name);
            }

            // Zero or negative version and gender count as unset and are left out of the body.
            int version = this.accountRegisterFields.version;
            if(version > 0) {
                content.put("version", version);
            }

            int gender = accountRegisterFields.gender;
            if(gender > 0) {
                content.put("gender", gender);
            }

            // -1 is the unset marker for birthday; any other value, 0 included, is sent.
            int birthday = accountRegisterFields.birthday;
            if (birthday != -1)
                content.put("birthday", birthday);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kLoginRegister.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("LoginRegisterTask_onTaskFinish", task);
            return;
        }

        JSONObject register = result._data;
        // A successful reply without a positive mid is rejected before any account state is
        // touched.
        if (!parseBasicAccountInfo(register)) {
            return;
        }

        // The session is updated first, then member info, then the account is saved, and the login
        // type is recorded last.
        changeAccountData(register);
        AccountManager2.getInstance().updateMemberInfo(register);
        saveAccountData();
        AccountManager2.getInstance().saveLastLoginType(1);
    }

    public interface LoginRegisterListener {
    }
}
