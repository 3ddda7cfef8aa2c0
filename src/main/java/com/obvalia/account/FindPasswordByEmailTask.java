/*
 * Resets an account password with an email verification code. The constructor hashes the new
 * password with Md5Utils.md5Half, so the hashed value is what execute() puts into the body as pw
 * and what the session is given. On a successful result with a positive mid, onTaskFinish updates
 * the session and member info, saves the account and records login type 4.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordByEmailTask implements HttpTask.Listener {
    /**
     * Shared key for reading the member id in changeAccountData and parseBasicAccountInfo.
     */
    private static final String MID = "mid";

    public interface FindPasswordCallback {}

    HttpTask task;
    FindPasswordCallback listener;
    String email;
    String verifyCode;
    String newPassword;

    public FindPasswordByEmailTask(String email, String verifyCode, String newPassword,
                              FindPasswordCallback listener) {
        this.email = email;
        this.verifyCode = verifyCode;
        this.newPassword = Md5Utils.md5Half(newPassword);
    }

    private void changeAccountData(JSONObject json) {
        long memberId = json.optLong(MID);
        String token = json.optString("token");
        AccountManager2 accountManager = AccountManager2.getInstance();
        // The session key is the locally hashed password, not a pw value from the reply.
        accountManager.updateSession(false, memberId, newPassword, token);
        accountManager.updateMemberInfo(json);
    }

    private boolean parseBasicAccountInfo(JSONObject json) {
        long memberId = json.optLong(MID);
        return memberId > 0;
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    public void execute() {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("code", verifyCode);
            body.put("pw", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {
            JSONObject json = task.m_result._data;
            // A successful result whose mid is missing or not positive leaves the account
            // unchanged and reports nothing.
            if (parseBasicAccountInfo(json)) {
                changeAccountData(json);
                saveAccountData();
                AccountManager2.getInstance().saveLastLoginType(4);
            }
        }
    }
}
