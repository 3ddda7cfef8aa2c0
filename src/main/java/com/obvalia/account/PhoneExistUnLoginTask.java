/*
 * Posts an area code, phone number and category to the phone-exist endpoint, adding a registration
 * type when one was given, and inspects the reply. execute sends the request with this object as
 * its listener. onTaskFinish reads the "exist" and "isbind" flags from a successful body and logs
 * whether a body arrived. Failed requests are passed to ErrorLogger.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneExistUnLoginTask implements HttpTask.Listener {

    String mArea;
    String mPhone;
    int mCate;
    /**
     * Stays -1 with the four-argument constructor, which makes execute omit "regtype"; passing -1
     * to the five-argument constructor has the same effect.
     */
    int mRegtype = -1;
    PhoneExistUnLoginListener mListener;

    public PhoneExistUnLoginTask(String area, String phone, int cate, int regtype,PhoneExistUnLoginListener phoneExistUnLoginListener) {
        mArea = area;
        mPhone = phone;
        mCate = cate;
        mRegtype = regtype;
    }

    public PhoneExistUnLoginTask(String area, String phone, int cate, PhoneExistUnLoginListener phoneExistUnLoginListener) {
        mArea = area;
        mPhone = phone;
        mCate = cate;
    }

    HttpTask task;

    /**
     * Nulls the handle after cancelling so a second call does nothing.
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
            // Area and phone are put as given; with org.json a null value drops the key instead of
            // throwing.
            postData.put("area", mArea);
            postData.put("phone", mPhone);
            postData.put("cate", mCate);
            if (mRegtype != -1) {
                postData.put("regtype", mRegtype);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kPhoneUnLoginExist.value(), postData, this);

    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            JSONObject response = result._data;
            if (response != null) {
                Logger2.debug("Phone Exist res data is not null");
                // Missing flags read as false.
                boolean exist = response.optBoolean("exist");
                boolean isbind = response.optBoolean("isbind");
            } else {
                Logger2.debug("Phone Exist res data is null");
            }
        } else {
            ErrorLogger.log("PhoneExistUnLoginTask_onTaskFinish", task);

        }


    }


    public interface PhoneExistUnLoginListener {
    }


}
