/*
 * Sends a code-based login request and, when the reply holds a valid account, makes it the current
 * login. execute() packs the four constructor values into a JSON body, starts the request through
 * the account environment and keeps the returned HttpTask so cancel() can stop it. onTaskFinish()
 * then gets the result: on failure it only logs, and on success the data object is applied, merged
 * into member info, saved and recorded as login type 1.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodeTask implements HttpTask.Listener {
    /**
     * Constructor values sent unchanged as the cate, code, atype and codetype fields of the
     * request body.
     */
    private int mCate;
    private String mCode;
    private int mAtype;
    private int mCodetype;

    /**
     * Handle of the running request; it is null before execute() and again after cancel().
     */
    HttpTask task;
    LoginCodeListener mListener;

    public LoginCodeTask(int cate, String code, int atype, int codetype, LoginCodeListener listener) {
        this.mCate = cate;
        this.mCode = code;
        this.mAtype = atype;
        this.mCodetype = codetype;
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
            content.put("cate", this.mCate);
            content.put("code", this.mCode);
            content.put("atype", this.mAtype);
            content.put("codetype", this.mCodetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passes this as the listener, so onTaskFinish runs when the request completes.
        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kLoginCode.value(), content, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            ErrorLogger.logError("LoginCodeTask_onTaskFinish", task);
            return;
        }

        JSONObject dataObj = result._data;

        // Unlike the flash-phone and register flows, the account record here is the data object
        // itself, not a nested logininfo object.
        JSONObject accountObj = dataObj;
        if (AccountUtils.isValidAccount(accountObj)) {
            AccountUtils.applyAccountJson(accountObj);
            AccountManager2.getInstance().updateMemberInfo(accountObj);
            AccountUtils.saveCurrentAccount();
            AccountManager2.getInstance().saveLastLoginType(1);
        }
    }

    public interface LoginCodeListener {
    }
}
