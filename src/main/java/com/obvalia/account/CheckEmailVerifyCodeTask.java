/*
 * Checks an email verification code with the server and reports the outcome through
 * CheckEmailVerifyCodeCallback. One constructor names the endpoint outright; the other uses the
 * default kCheckEmailVerifyCode path and adds a vtype field. onTaskFinish copies the reply's ext
 * object into a map and tells a wrong code (error code -4) apart from other failures. The listener
 * is never cleared, and setVerifyCode lets the same task run again with a new code.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailVerifyCodeTask implements HttpTask.Listener {
    public interface CheckEmailVerifyCodeCallback {
        /**
         * bOK mirrors ent.ok, strVerifyCode echoes the code field at callback time,
         * bVerifyCodeError is true only for error code -4, and ext is never null.
         */
        void onResult(boolean bOK, String strVerifyCode, boolean bVerifyCodeError, String strMsg, HashMap<String, Object> ext);
    }

    HttpTask task;
    private CheckEmailVerifyCodeCallback listener;
    private String suffixUrl;
    private String email;
    private String verifyCode;
    private GetVerifyCodeTask.KVerifyCodeType type;

    public CheckEmailVerifyCodeTask(String email, String verifyCode, String suffixUrl, CheckEmailVerifyCodeCallback listener) {
        this.email = email;
        this.suffixUrl = suffixUrl;
        this.verifyCode = verifyCode;
        this.listener = listener;
    }

    public CheckEmailVerifyCodeTask(String email, String verifyCode, GetVerifyCodeTask.KVerifyCodeType type, CheckEmailVerifyCodeCallback listener) {
        this.email = email;
        this.verifyCode = verifyCode;
        this.listener = listener;
        this.type = type;
    }

    public void cancel() {
        if (null != task) {
            task.cancel();
        }
    }

    public void execute() {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            if (null != type) {
                body.put("vtype", type.toString());
            }
            body.put("version", 1);
            body.put("code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or null suffixUrl means the default path. For example, the type constructor
        // leaves suffixUrl null, so that request goes to kCheckEmailVerifyCode.
        task = AccountManager2.getEnvironment().startRequest(
                TextUtils.isEmpty(suffixUrl) ? AccountUrlSuffix.kCheckEmailVerifyCode.value() : suffixUrl,
                body,
                this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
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
            // Reached when data is null or ok is false; both report plain failure with no message
            // and no wrong-code flag.
            listener.onResult(false, verifyCode, false, null, map);
            return;
        }

        if (task.m_result._errorCode == -4) {
            listener.onResult(false, verifyCode, true, task.m_result.errMsg(), map);
        } else {
            listener.onResult(false, verifyCode, false, task.m_result.errMsg(), map);
        }
    }

    /**
     * onTaskFinish echoes the field, not the code that was sent, so changing it while a request is
     * in flight makes that reply report the new code.
     */
    public void setVerifyCode(String code) {
        verifyCode = code;
    }
}
