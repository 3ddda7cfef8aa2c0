/*
 * Checks a phone verification code with the server and reports the outcome through
 * CheckVerifyCodeCallback. A constructor either names the endpoint outright or takes a
 * KVerifyCodeType, uses the default kCheckVerifyCode path and adds a vtype field. onTaskFinish
 * copies the reply's ext object into a map for the callback and flags error code -4 as a wrong
 * code. Unlike the email variant, it also logs failed requests through ErrorLogger.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVerifyCodeTask implements HttpTask.Listener {
    public interface CheckVerifyCodeCallback {
        void onResult(boolean bOK, String strVerifyCode, boolean bVerifyCodeError, String strMsg, HashMap<String, Object> ext);
    }

    HttpTask task;
    private String suffixUrl;
    private CheckVerifyCodeCallback listener;
    private String area;
    private String phone;
    private String verifyCode;
    private GetVerifyCodeTask.KVerifyCodeType type;

    /**
     * Leaves type null, so no vtype is sent.
     */
    public CheckVerifyCodeTask(String area, String phone, String verifyCode, String suffixUrl, CheckVerifyCodeCallback listener) {
        this.suffixUrl = suffixUrl;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.area = area;
        this.listener = listener;
    }

    /**
     * Leaves suffixUrl null, so the request goes to the default kCheckVerifyCode path.
     */
    public CheckVerifyCodeTask(String area, String phone, String verifyCode, GetVerifyCodeTask.KVerifyCodeType type, CheckVerifyCodeCallback listener) {
        this.phone = phone;
        this.type = type;
        this.verifyCode = verifyCode;
        this.area = area;
        this.listener = listener;
    }

    public void cancel() {
        if (null != task) {
            task.cancel();
        }
    }

    public void execute() {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("area", area);
            if (null != type) {
                body.put("vtype", type.toString());
            }
            // version is always 1, and code is read from the field at execute time.
            body.put("version", 1);
            body.put("code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task = AccountManager2.getEnvironment().startRequest(
                (TextUtils.isEmpty(suffixUrl) ? AccountUrlSuffix.kCheckVerifyCode.value() : suffixUrl),
                body,
                this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Created up front so every callback, on success or failure, gets a map; it stays empty
        // unless a successful reply has ext.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (task.m_result._succ) {
            JSONObject result = task.m_result._data;
            if (null != result) {
                JSONObject ent = result.optJSONObject("ent");
                boolean ok = ent.optBoolean("ok");
                JSONObject ext = result.optJSONObject("ext");
                if (null != ext) {
                    Iterator<String> it = ext.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object values = ext.opt(key);
                        map.put(key, values);
                    }
                }

                if (ok) {
                    listener.onResult(true, verifyCode, false, null, map);
                    return;
                }
            }
            // Null data and a false ok both end here as plain failure, with no message and no
            // wrong-code flag.
            listener.onResult(false, verifyCode, false, null, map);
            return;
        }

        ErrorLogger.log("CheckVerifyCodeTask_onTaskFinish", task);

        // Example: error code -4 gives (false, code, true, message, map); any other failure gives
        // the same with false in third place.
        if (task.m_result._errorCode == -4) {
            listener.onResult(false, verifyCode, true, task.m_result.errMsg(), map);
        } else {
            listener.onResult(false, verifyCode, false, task.m_result.errMsg(), map);
        }
    }

    /**
     * Lets the caller retry on the same task with a corrected code. The callback reads this field
     * when the reply arrives, so a change made while a request is in flight shows in that reply's
     * callback.
     */
    public void setVerifyCode(String code) {
        verifyCode = code;
    }
}
