/*
 * Asks the server to send a verification code to an email address and reports whether a picture
 * captcha must be solved first. The caller builds the task with either a code type or a custom URL
 * suffix. execute posts the email, an optional vtype and any captcha answer, and onTaskFinish
 * turns the reply into one onVerifyCodeResult call. The task handle is kept so that cancel can
 * stop the request while it runs.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEmailVerifyCodeTask implements HttpTask.Listener {

    private EmailVerifyCodeListener listener;
    private String email;
    private GetVerifyCodeTask.KVerifyCodeType type;
    private String suffixUrl;
    private String code;
    private long pictureCodeID;
    private String pictureCode;

    private static final String KEY_PICTURE_CODE_ID = "captchaid";
    /**
     * Server error code for an address that is already registered; onTaskFinish turns it into
     * already_register = true.
     */
    private static final int ERROR_CODE_REGISTERED = -4;
    HttpTask task;

    public interface EmailVerifyCodeListener {
        void onVerifyCodeResult(boolean succeed, boolean needPictureCode, long pictureCodeID, String url, boolean already_register, String errorMsg);
    }

    public GetEmailVerifyCodeTask(String code, String email, GetVerifyCodeTask.KVerifyCodeType type,
                                  long pictureCodeID, String pictureCode,
                                  EmailVerifyCodeListener listener) {
        this.email = email;
        this.type = type;
        this.code = code;
        this.pictureCodeID = pictureCodeID;
        this.pictureCode = pictureCode;
        this.listener = listener;
    }

    /**
     * Posts to suffixUrl instead of the default email endpoint, unless suffixUrl is null or empty.
     */
    public GetEmailVerifyCodeTask(String code, String email, String suffixUrl,
                                  long pictureCodeID, String pictureCode,
                                  EmailVerifyCodeListener listener) {
        this.email = email;
        this.code = code;
        this.suffixUrl = suffixUrl;
        this.pictureCodeID = pictureCodeID;
        this.pictureCode = pictureCode;
        this.listener = listener;
    }

    public void cancel() {
        if (null != task) {
            task.cancel();
        }
    }

    public void execute() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", email);
            // the suffixUrl constructor leaves type unset
            if (type != null) {
                obj.put("vtype", type.toString());
            }
            // A captcha id of 0 means no picture code has been issued, so both captcha fields are
            // left out. Once the server hands out an id, a retry sends that id together with the
            // user's answer.
            if (0 != pictureCodeID) {
                obj.put(KEY_PICTURE_CODE_ID, pictureCodeID);
                obj.put("captchacode", pictureCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // TextUtils.isEmpty treats null and "" alike, so both fall back to kEmailVerifyCode.
        task = AccountManager2.getEnvironment().startRequest(TextUtils.isEmpty(suffixUrl) ?
                AccountUrlSuffix.kEmailVerifyCode.value() : suffixUrl, obj, this);
    }

    @Override
    public void onTaskFinish(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.m_result;
        if (result._succ) {
            if (result._data != null) {
                JSONObject infoObj = result._data.optJSONObject("ent");
                // A status of 1 asks for a picture captcha; any other value, or a missing field
                // read as 0, means none is needed. The captcha id and captchaurl are passed on so
                // the caller can show the image and send the id back on a retry.
                boolean needPictureCode = (1 == infoObj.optInt("status"));
                long pictureCodeID = infoObj.optLong(KEY_PICTURE_CODE_ID);
                String pictureCode = infoObj.optString("captchaurl");

                if (listener != null) {
                    listener.onVerifyCodeResult(true, needPictureCode, pictureCodeID, pictureCode, false, null);
                }
            }
        } else {
            ErrorLogger.log("GetEmailVerifyCodeTask_onTaskFinish", httpTask);

            if (ERROR_CODE_REGISTERED == result._errorCode) {
                if (listener != null) {
                    listener.onVerifyCodeResult(false, false, 0, "", true, result.errMsg());
                }
            } else {
                if (listener != null) {
                    listener.onVerifyCodeResult(false, false, 0, "", false, result.errMsg());
                }
            }
        }
        // The listener is released after its single callback.
        listener = null;
    }
}
