/*
 * Resets a password from an email address and a verification code, and on success signs the user
 * in with the returned session. The constructor half-MD5 hashes the new password once. That same
 * hash is sent to the server and stored as the session password. When the reply has a positive
 * "mid", onTaskFinish updates and saves the account, then notifies the listener once and drops it.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordByEmailTask implements HttpTask.Listener {

    public interface ResetPasswordListener{
        public void onResetFinished(boolean succ, String errMsg);
    }

    ResetPasswordListener listener;
    String email;
    String verifyCode;
    String newPassword;

    HttpTask task;

    public ResetPasswordByEmailTask(String email, String verifyCode, String newPassword, ResetPasswordListener listener){
        this.email = email;
        this.verifyCode = verifyCode;
        this.listener = listener;
        // Hashed here so execute and changeAccountData use the identical value.
        this.newPassword = Md5Utils.md5Half(newPassword);
    }


    /**
     * The stored password is the local hash, not a field from the reply.
     */
    private void changeAccountData(JSONObject response){
        long userID = response.optLong("mid");
        String token = response.optString("token");
        String pw = newPassword;

        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.updateSession(false, userID, pw, token);
        accountManager.updateMemberInfo(response);
    }

    private void saveAccountData(){
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.saveAccount();
    }

    /**
     * A missing or non-numeric "mid" reads as 0 and counts as failure.
     */
    private boolean parseBasicAccountInfo(JSONObject response){
        return response.optLong("mid") > 0;
    }


    public void execute(){
        JSONObject postData = new JSONObject();
        try {
            postData.put("email", email);
            postData.put("code", verifyCode);
            postData.put("passwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kResetPasswordByEmail.value(), postData, this);
    }


    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if(result._succ){
            JSONObject response = result._data;

            if(parseBasicAccountInfo(response)){
                changeAccountData(response);
                saveAccountData();
                // Records last-login type 4, the same value the email login task records.
                AccountManager2.getInstance().saveLastLoginType(4);

                if(listener != null){
                    listener.onResetFinished(true, null);
                }
            }else{
                // A successful request without a positive "mid" reports a fixed parse-failure
                // message and changes no account data.
                if(listener != null){
                    listener.onResetFinished(false, "解析数据失败");
                }
            }
        }else{
            ErrorLogger.log("ResetPasswordByEmailTask_onTaskFinish", task);
            if(listener != null){
                listener.onResetFinished(false, task.m_result.errMsg());
            }
        }
        // Cleared after every outcome so the listener is notified only once.
        listener = null;
    }
}
