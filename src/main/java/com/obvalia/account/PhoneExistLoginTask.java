/*
 * Asks the phone-exist endpoint whether a phone is present and bound, optionally tagged with a
 * registration type. execute sends the request with this object as its listener. onTaskFinish
 * reads the "exist" and "isbind" flags from a successful body into locals and logs whether a body
 * arrived. Failed requests go to ErrorLogger.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneExistLoginTask implements HttpTask.Listener {

    /**
     * -1 means no registration type, and execute then leaves "regtype" out of the body.
     */
    int mRegtype = -1;
    PhoneExistLoginListener mListener;

    public PhoneExistLoginTask(PhoneExistLoginListener phoneExistLoginListener) {
    }

    public PhoneExistLoginTask(int regtype, PhoneExistLoginListener phoneExistLoginListener) {
        mRegtype = regtype;
    }

    HttpTask task;

    /**
     * Nulls the handle after cancelling so repeated calls do nothing.
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void execute() {
        JSONObject postData = new JSONObject();
        try {
            if (mRegtype != -1) {
                postData.put("regtype", mRegtype);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kPhoneLoginExist.value(), postData, this);

    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            JSONObject response = result._data;
            if (response != null) {
                Logger2.debug("User Phone Exist res data is not null");
                // The opt getters yield false when a flag is missing.
                boolean exist = response.optBoolean("exist");
                boolean isbind = response.optBoolean("isbind");
            } else {
                Logger2.debug("User Phone Exist res data is null");
            }
        } else {
            ErrorLogger.log("PhoneExistLoginTask_onTaskFinish", task);
        }
    }


    public interface PhoneExistLoginListener {
    }
}
