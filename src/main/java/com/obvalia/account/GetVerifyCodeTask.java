/*
 * Requests an SMS verification code for a phone number and reports whether a picture captcha is
 * needed first. KVerifyCodeType maps each purpose to the vtype string the server expects. execute
 * builds the JSON body and posts it either to the default kVerifyCode endpoint or to a suffix the
 * caller supplies. onTaskFinish parses the reply into exactly one VerifyCodeListener call. A
 * captcha id returned by one run can be given to a new task together with the user's answer.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeTask implements HttpTask.Listener {
    //手机验证码类型的枚举定义
    public enum KVerifyCodeType {
        kRegister(1),
        kResetPassword(2),
        kModifyPhoneNumber(3),
        kCloseParentControl(4),
        kEmailRegister(5),
        kEmailResetPassword(6),
        kParentControl(7),
        KEasyLogin(8);

        /**
         * The integer code of each constant, read only by toInt and valueOf(int); the server
         * receives the string from toString instead.
         */
        private int value;
        private KVerifyCodeType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        @Override
        public String toString() {
            // Every current constant has a branch, so the final null is reached only by a constant
            // added without one. execute would then leave out vtype, because JSONObject.put with a
            // null value removes the key.
            if (equals(kRegister)) {
                return "register";
            } else if (equals(kResetPassword)) {
                return "reset_passwd";
            } else if (equals(kModifyPhoneNumber)) {
                return "upphone";
            } else if (equals(kCloseParentControl)) {
                return "close_class_check";
            } else if (equals(kEmailRegister)) {
                return "email_register";
            } else if (equals(kEmailResetPassword)) {
                return "email_reset_passwd";
            } else if (equals(kParentControl)) {
                return "security_check";
            } else if (equals(KEasyLogin)) {
                return "easy_login";
            }

            return null;
        }

        /**
         * Searches values() for a matching integer code: valueOf(6) gives kEmailResetPassword,
         * while 0 or 9 gives null. It overloads the enum's built-in valueOf(String) rather than
         * replacing it.
         */
        public static KVerifyCodeType valueOf(int value) {
            for (KVerifyCodeType type : KVerifyCodeType.values()) {
                if (type.toInt() == value) {
                    return type;
                }
            }

            return null;
        }
    };


    public interface VerifyCodeListener {
        void onVerifyCodeResult(boolean succeed, boolean needPictureCode, long pictureCodeID, String url, boolean already_register, String errorMsg);
    }

    private VerifyCodeListener listener;
    private String phone;
    private String code;
    private KVerifyCodeType type;
    private String suffixUrl;
    private long pictureCodeID;
    private String pictureCode;

    private static final String KEY_PICTURE_CODE_ID = "captchaid";
    /**
     * Error code for a phone number that is already registered, reported to the listener as
     * already_register = true.
     */
    private static final int ERROR_CODE_REGISTERED = -4;
    HttpTask task;

    public GetVerifyCodeTask(String code, String phone, KVerifyCodeType type,
                             long pictureCodeID, String pictureCode,
                             VerifyCodeListener listener) {
        this.phone = phone;
        this.type = type;
        this.code = code;
        this.pictureCodeID = pictureCodeID;
        this.pictureCode = pictureCode;
        this.listener = listener;
    }

    /**
     * Takes a URL suffix in place of a type, so execute omits vtype and posts to that suffix
     * unless it is null or empty.
     */
    public GetVerifyCodeTask(String code, String phone, String suffixUrl,
                             long pictureCodeID, String pictureCode,
                             VerifyCodeListener listener) {
        this.phone = phone;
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
            obj.put("phone", phone);
            // The field named code holds the area code and is sent under "area".
            obj.put("area", code);
            if (type != null) {
                obj.put("vtype", type.toString());
            }
            // The captcha fields are sent only once a non-zero picture-code id exists.
            if (0 != pictureCodeID) {
                obj.put(KEY_PICTURE_CODE_ID, pictureCodeID);
                obj.put("captchacode", pictureCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(TextUtils.isEmpty(suffixUrl) ?
                AccountUrlSuffix.kVerifyCode.value() : suffixUrl, obj, this);
    }

    @Override
    public void onTaskFinish(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.m_result;
        if (result._succ) {
            if (result._data != null) {
                JSONObject infoObj = result._data.optJSONObject("ent");
                // A status of 1 means a picture captcha is required; a missing status reads as 0
                // and means it is not.
                boolean needPictureCode = (1 == infoObj.optInt("status"));
                long pictureCodeID = infoObj.optLong(KEY_PICTURE_CODE_ID);
                String pictureCode = infoObj.optString("captchaurl");

                if (listener != null) {
                    listener.onVerifyCodeResult(true, needPictureCode, pictureCodeID, pictureCode, false, null);
                }
            }
        } else {
            ErrorLogger.log("GetVerifyCodeTask_onTaskFinish", httpTask);

            // Failures always report the captcha values as false, 0 and "", so on failure only
            // already_register and errorMsg carry information.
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
        // Cleared so that the listener is called at most once and is not held after the reply.
        listener = null;
    }
}
