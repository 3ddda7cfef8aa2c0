/*
 * Changes the account's phone number using a country code, a verification code and an optional
 * password. execute() sends these together with the user token and keeps the task so cancel() can
 * stop it. On success onTaskFinish() stores the phone returned by the server, and the
 * constructor's password when it is non-empty. It then saves the account and notifies the
 * listener. On failure it logs and passes the error message, and the listener is cleared either
 * way.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNumberTask implements HttpTask.Listener {
    public interface  ModifyPhoneNumberListener {
        void onPhoneNumberModified(boolean succ, String errMsg);
    }

    private HttpTask task;
    private ModifyPhoneNumberListener listener;
    private String mPhoneNumber;
    private String mVerifyCode;
    private String mCountryCode;
    private String mPassword;


    /**
     * Parameter order is countryCode, phoneNumber, password, verifycode, which differs from the
     * order of the fields.
     */
    public ModifyPhoneNumberTask(String countryCode, String phoneNumber,String password, String verifycode, ModifyPhoneNumberListener listener) {
        this.mPhoneNumber = phoneNumber;
        this.mVerifyCode = verifycode;
        this.mCountryCode = countryCode;
        this.mPassword = password;
        this.listener = listener;
    }

    private void changeAccountData(JSONObject register) {

        // The phone is taken from the reply; a reply without it gives null to updatePhone.
        String phone = register.optString("phone", null);
        // A non-empty password from the constructor is stored locally as given; an empty or null
        // one leaves the stored password unchanged.
        if (!TextUtils.isEmpty(this.mPassword)) {
            AccountManager2.getInstance().setPassword(this.mPassword);
        }
        AccountManager2.getInstance().updatePhone(phone);
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    public void cancel() {
        // Call only after execute(), which assigns task.
        task.cancel();
    }

    public void execute() {
        JSONObject content = new JSONObject();
        try {
            content.put("token", AccountManager2.getInstance().getUserName());
            content.put("phone", this.mPhoneNumber);
            content.put("area", this.mCountryCode);
            content.put("code", this.mVerifyCode);
            // The password goes out exactly as passed in, with no hashing at this step.
            content.put("pw", this.mPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kModifyPhone.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        // Local data is changed and saved only on success, and before the listener is told.
        if (result._succ) {
            JSONObject register = result._data;
            changeAccountData(register);
            saveAccountData();

            if (null != listener) {
                listener.onPhoneNumberModified(true, null);
            }
        } else {
            ErrorLogger.logError("ModifyPhoneNumberTask_onTaskFinish", task);
            if (null != listener) {
                listener.onPhoneNumberModified(false, task.m_result.errMsg());
            }
        }

        // Cleared on both paths, so the listener is called at most once.
        listener = null;
    }
}
