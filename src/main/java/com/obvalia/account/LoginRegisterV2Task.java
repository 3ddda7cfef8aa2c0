/*
 * Runs the second registration flow: it sends phone, code and profile fields, then installs the
 * returned account and reports the outcome to a listener. execute() builds the body from
 * AccountRegisterFieldsV2. Password, refer code and source go in only when non-empty, and gender
 * and birthday only when set. onTaskFinish() calls onRegisterFinished at most once. On failure it
 * passes false with the server message; with a valid logininfo it passes true and the isnew flag;
 * otherwise it passes false with a fixed message. The listener is cleared afterwards.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterV2Task implements HttpTask.Listener {
    /**
     * Source of every request field; it is read only in execute().
     */
    AccountRegisterFieldsV2 mAccountRegisterFields;

    HttpTask task;
    /**
     * Notified at most once and then set to null, so a repeated onTaskFinish reports nothing.
     */
    LoginRegisterV2Listener mListener;

    public LoginRegisterV2Task(AccountRegisterFieldsV2 accountRegisterFields, LoginRegisterV2Listener listener) {
        this.mAccountRegisterFields = accountRegisterFields;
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
            content.put("area", this.mAccountRegisterFields.area);
            content.put("cate", this.mAccountRegisterFields.cate);
            // The type field goes out under the key atype.
            content.put("atype", this.mAccountRegisterFields.type);
            content.put("phone", this.mAccountRegisterFields.phone);
            content.put("code", this.mAccountRegisterFields.code);
            content.put("vtype", this.mAccountRegisterFields.vtype);
            // Only the Md5Utils.md5Half value of the password is sent; an empty password leaves pw
            // out.
            if (!TextUtils.isEmpty(mAccountRegisterFields.password)) {
                content.put("pw", Md5Utils.md5Half(this.mAccountRegisterFields.password));
            }
            if (!TextUtils.isEmpty(mAccountRegisterFields.referCode)) {
                content.put("refer_code", this.mAccountRegisterFields.referCode);
            }
            if (!TextUtils.isEmpty(mAccountRegisterFields.srcReg)) {
                content.put("srcreg", this.mAccountRegisterFields.srcReg);
            }

            // gender is sent only when positive, while birthday is left out only for the -1
            // marker.
            int gender = mAccountRegisterFields.gender;
            if(gender > 0) {
                content.put("gender", gender);
            }

            int birthday = mAccountRegisterFields.birthday;
            if (birthday != -1)
                content.put("birthday", birthday);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kLoginRegisterV2.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("LoginRegisterV2Task_onTaskFinish", task);

            // On failure isNew is reported as false and the server's error text is passed on.
            if (null != mListener) {
                mListener.onRegisterFinished(false, false, task.m_result.errMsg());
                mListener = null;
            }
            return;
        }

        JSONObject dataObj = result._data;

        // Defaults to true when the reply has no isnew flag, so a missing flag reports a new user.
        boolean isNew = dataObj.optBoolean("isnew", true);

        JSONObject accountObj = dataObj.optJSONObject("logininfo");
        if (AccountUtils.isValidAccount(accountObj)) {
            AccountUtils.applyAccountJson(accountObj);
            AccountManager2.getInstance().updateMemberInfo(accountObj);
            AccountUtils.saveCurrentAccount();

            AccountManager2.getInstance().saveLastLoginType(1);

            if (null != mListener) {
                mListener.onRegisterFinished(true, isNew, null);
            }
        } else {
            // A successful request without a valid logininfo is still reported as failure, with a
            // fixed message instead of a server one.
            if (null !=mListener) {
                mListener.onRegisterFinished(false, false, "解析数据失败");
            }
        }

        // Cleared on both the success and the parse-failure paths, so the listener is released and
        // not called again.
        mListener = null;
    }
    public interface LoginRegisterV2Listener {
        /**
         * succ is true only when the account was applied, and errMsg is null in that case; isNew
         * is false on every failure.
         */
        void onRegisterFinished(boolean succ, boolean isNew, String errMsg);
    }
}
