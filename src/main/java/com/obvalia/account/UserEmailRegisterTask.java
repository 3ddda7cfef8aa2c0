/*
 * Registers an account by email from an AccountRegisterFields bundle. When the server returns a
 * positive "mid", the returned session becomes the signed-in user. execute builds the request
 * body, adds optional fields only when they are set, and sends it with this object as its
 * listener. onTaskFinish updates the session and member info, saves, records last-login type 1 and
 * notifies the listener once.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEmailRegisterTask implements HttpTask.Listener{
    public interface RegisterListener{
        public void onRegisterFinished(boolean succ, String errMsg);
    }

    RegisterListener listener;
    AccountRegisterFields accountRegisterFields ;
    HttpTask task;

    public UserEmailRegisterTask(AccountRegisterFields accountRegisterFields, RegisterListener listener){
        this.accountRegisterFields = accountRegisterFields;
        this.listener = listener;
    }


    /**
     * Sets mid, token and the server's "pw" in the session; onTaskFinish merges member info
     * separately afterwards.
     */
    private void changeAccountData(JSONObject response){
        long userID = response.optLong("mid");
        String token = response.optString("token");
        String pw = response.optString("pw");

        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.updateSession(false, userID, pw, token);
    }

    private void saveAccountData(){
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.saveAccount();
    }

    private boolean parseBasicAccountInfo(JSONObject response){
        return response.optLong("mid") > 0;
    }


    public void execute(){
        JSONObject postData = new JSONObject();
        try {
            // The current user ID is sent as "mid" only when positive; an ID of 0 or less omits
            // it.
            long userId = AccountManager2.getInstance().getUserId();
            if (userId > 0) {
                postData.put("mid", userId);
            }

            postData.put("email", accountRegisterFields.email);
            postData.put("area", accountRegisterFields.area);
            postData.put("code", accountRegisterFields.code);
            // The password is half-MD5 hashed for sending, while the session later stores the "pw"
            // the server returns instead of this hash.
            postData.put("pw", Md5Utils.md5Half(accountRegisterFields.password));
            postData.put("name", accountRegisterFields.name);
            postData.put("version", accountRegisterFields.version);

            // Gender is sent only when positive and birthday only when not -1; gender 0 with
            // birthday 5 sends just the birthday.
            if (accountRegisterFields.gender > 0) {
                postData.put("gender", accountRegisterFields.gender);
            }
            if (accountRegisterFields.birthday != -1) {
                postData.put("birthday", accountRegisterFields.birthday);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kEmailRegister.value(), postData, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if(result._succ){
            JSONObject response = result._data;

            if(parseBasicAccountInfo(response)){
                // Session first, then member info, then save, so the persisted account holds both.
                changeAccountData(response);
                AccountManager2 mgr = AccountManager2.getInstance();
                mgr.updateMemberInfo(response);
                saveAccountData();
                AccountManager2.getInstance().saveLastLoginType(1);

                if(listener != null){
                    listener.onRegisterFinished(true, null);
                }
            }else{
                // A successful request without a positive "mid" reports a fixed parse-failure
                // message and changes no account data.
                if(listener != null){
                    listener.onRegisterFinished(false, "解析数据失败");
                }
            }
        }else{
            ErrorLogger.log("UserEmailRegisterTask_onTaskFinish", task);
            if(listener != null){
                listener.onRegisterFinished(false, task.m_result.errMsg());
            }
        }
        // Cleared after every outcome so the listener is notified once.
        listener = null;
    }

}
