/*
 * Logs in with a single code and reports the outcome through UserLoginTask.LoginListener.
 * execute() sends the code and keeps the task so cancel() can stop it. onTaskFinish() reports
 * failure with the result's error code and message when the request fails, when islogin is false,
 * or when logininfo is not a valid account. Only a valid account is applied, merged, saved and
 * recorded as login type 1, and then success is reported with code 0. Every path leaves the
 * listener null afterwards.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUidTask implements HttpTask.Listener {
    String mCode;
    HttpTask task;
    UserLoginTask.LoginListener mListener;

    public LoginUidTask(String v, UserLoginTask.LoginListener listener) {
        this.mCode = v;
        this.mListener = listener;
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
            content.put("code", this.mCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kLoginUID.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("LoginUidTask_onTaskFinish", task);

            if (mListener != null) {
                mListener.onLoginResult(false, result._errorCode, task.m_result.errMsg());
                mListener = null;
            }
            return;
        }

        JSONObject dataObj = result._data;
        // optBoolean gives false when islogin is missing, which sends the reply down the failure
        // branch even though the request itself succeeded.
        boolean isLogined = dataObj.optBoolean("islogin");
        if (isLogined) {
            JSONObject accountObj = dataObj.optJSONObject("logininfo");
            if (AccountUtils.isValidAccount(accountObj)) {
                AccountUtils.applyAccountJson(accountObj);
                AccountManager2.getInstance().updateMemberInfo(accountObj);
                AccountUtils.saveCurrentAccount();
                AccountManager2.getInstance().saveLastLoginType(1);

                if (null != mListener) {
                    mListener.onLoginResult(true, 0, null);
                }
            } else if (null != mListener) {
                // The request succeeded here, so the error code and message passed on are whatever
                // the successful result holds.
                mListener.onLoginResult(false, result._errorCode, task.m_result.errMsg());
            }

            mListener = null;
        } else {
            if (null != mListener) {
                mListener.onLoginResult(false, result._errorCode, task.m_result.errMsg());
                mListener = null;
            }
        }
    }
}
