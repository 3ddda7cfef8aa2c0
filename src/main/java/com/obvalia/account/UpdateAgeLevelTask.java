/*
 * Sends a new age level to the server. When the request succeeds, it merges the returned member
 * info into AccountManager2 and saves the account. execute starts the request with this object as
 * its listener, and onTaskFinish handles the result. Failures are only logged through ErrorLogger,
 * and neither outcome triggers a callback.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAgeLevelTask implements HttpTask.Listener{
    UpdateAgeLevelListener mListener;
    HttpTask mTask;

    /**
     * Sent as "agelevel" exactly as passed to the constructor, with no checking.
     */
    private String mAgeLevel = "";

    public interface UpdateAgeLevelListener{
    }

    public UpdateAgeLevelTask(String age_level, UpdateAgeLevelListener listener){
    	mAgeLevel = age_level;
    }

    private void changeAccountData(JSONObject response){
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.updateMemberInfo(response);
    }

    private void saveAccountData(){
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.saveAccount();
    }

    /**
     * Cancels the request if one was started; mTask keeps its reference afterwards.
     */
    public void cancel(){
        if(mTask != null){
            mTask.cancel();
        }
    }

    public void execute(){
        JSONObject postData = new JSONObject();
        try {
            // As in the avatar task, "token" carries getUserName().
            postData.put("token", AccountManager2.getInstance().getUserName());
            postData.put("agelevel", mAgeLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mTask = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.KUpdateAgeLevel.value(), postData, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if(result._succ){
            JSONObject response = result._data;

            // The reply is merged and saved without any "mid" check.
            changeAccountData(response);
            saveAccountData();
        }else{
            ErrorLogger.log("UpdateAgeLevelTask_onTaskFinish", task);
        }
    }

}
