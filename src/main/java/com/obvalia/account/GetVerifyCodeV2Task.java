/*
 * Requests a verification code through the second version of the API, which adds an account
 * category and returns the code type the server chose. The caller passes area, phone, cate, an
 * optional type and captcha values. execute posts them to kVerifyCodeV2 or to a given suffix, and
 * onTaskFinish turns the reply into one VerifyCodeV2Listener call. KVerifyCodeType here is a
 * separate enum from the one in GetVerifyCodeTask and has different integer codes.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码 v2
 */
public class GetVerifyCodeV2Task implements HttpTask.Listener {
    /**
     * 手机验证码类型的枚举定义
     */
    public enum KVerifyCodeType {
        kRegister(1),
        kResetPassword(2),
        kModifyPhoneNumber(3),
        kCloseParentControl(4),
        /**
         * The integer codes differ from GetVerifyCodeTask.KVerifyCodeType. Easy login is 5 here
         * but 8 there, and parent control is 9 here but 7 there, so an int from one enum must not
         * be decoded with the other's valueOf.
         */
        kEasyLogin(5),
        kWithDraw(6),
        kMultiway(7),
        kReglogin(8),
        kParentControl(9);

        private int value;
        private KVerifyCodeType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        @Override
        public String toString() {
            // All nine constants have a branch, so null is returned only for a constant added
            // without one.
            if (equals(kRegister)) {
                return "register";
            } else if (equals(kResetPassword)) {
                return "reset_passwd";
            } else if (equals(kModifyPhoneNumber)) {
                return "upphone";
            } else if (equals(kCloseParentControl)) {
                return "close_class_check";
            } else if (equals(kEasyLogin)) {
                return "easy_login";
            } else if (equals(kWithDraw)) {
                return "withdraw";
            } else if (equals(kMultiway)) {
                return "multiway";
            } else if (equals(kReglogin)) {
                return "reglogin";
            } else if (equals(kParentControl)) {
                return "security_check";
            }

            return null;
        }

        /**
         * Searches by integer code: valueOf(8) gives kReglogin, and any code outside 1 to 9 gives
         * null.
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


    public interface VerifyCodeV2Listener {
        void onVerifyCodeResult(boolean succeed, String type, boolean needPictureCode, long pictureCodeID,
                                String pictureCodeURL, boolean already_register, String errorMsg);
    }

    VerifyCodeV2Listener listener;

    /**
     * 国际区号
     */
    String mArea;
    /**
     * 手机号
     */
    String mPhone;
    /**
     * 账户类型
     */
    int mCate;
    /**
     * 验证码类型
     */
    KVerifyCodeType mType;
    /**
     * 图形验证码ID
     */
    long mCaptchaid;
    /**
     * 图形验证码值
     */
    String mCaptchacode;

    private String mSuffixUrl;
    private static final String KEY_PICTURE_CODE_ID = "captchaid";
    private static final int ERROR_CODE_REGISTERED = -4;
    HttpTask task;

    public GetVerifyCodeV2Task(String area, String phone, int cate, KVerifyCodeType type,
                             long capcharid, String capcharcode,
                             VerifyCodeV2Listener listener) {
        this.mArea = area;
        this.mPhone = phone;
        this.mCate = cate;
        this.mType = type;
        this.mCaptchaid = capcharid;
        this.mCaptchacode = capcharcode;
        this.listener = listener;
    }

    /**
     * Unlike the suffix constructor of GetVerifyCodeTask, this one still takes a type, so a custom
     * endpoint can receive vtype as well.
     */
    public GetVerifyCodeV2Task(String area, String phone, int cate, String suffixUrl, KVerifyCodeType type,
                             long capcharid, String capcharcode,
                             VerifyCodeV2Listener listener) {
        this.mArea = area;
        this.mPhone = phone;
        this.mCate = cate;
        this.mType = type;
        this.mCaptchaid = capcharid;
        this.mCaptchacode = capcharcode;
        this.mSuffixUrl = suffixUrl;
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
            obj.put("area", mArea);
            obj.put("phone", mPhone);
            obj.put("cate", mCate);
            // The captcha id is sent on every request, as 0 when no picture code has been issued.
            // GetVerifyCodeTask, by contrast, sends it only once an id exists.
            obj.put("captchaid", mCaptchaid);
            obj.put("captchacode", mCaptchacode);
            if (mType != null) {
                obj.put("vtype", mType.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //默认请求：kVerifyCodeV2
        task = AccountManager2.getEnvironment().startRequest(TextUtils.isEmpty(mSuffixUrl) ?
                AccountUrlSuffix.kVerifyCodeV2.value() : mSuffixUrl, obj, this);
    }

    @Override
    public void onTaskFinish(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.m_result;
        if (result._succ) {
            if (result._data != null) {
                JSONObject infoObj = result._data.optJSONObject("ent");
                // A status of 1 means a picture captcha is required. The returned id then goes
                // into a later task's capcharid, with the user's answer as capcharcode.
                boolean needPictureCode = (1 == infoObj.optInt("status"));
                Logger2.debug("need picture code: " + needPictureCode);
                long pictureCodeID = infoObj.optLong(KEY_PICTURE_CODE_ID);
                String pictureCode = infoObj.optString("captchaurl");
                // The reply's vtype is passed on as a raw string, not mapped back to
                // KVerifyCodeType, and is "" when the field is absent.
                String type = infoObj.optString("vtype");

                if (listener != null) {
                    listener.onVerifyCodeResult(true, type, needPictureCode, pictureCodeID, pictureCode, false, null);
                }
            }
        } else {
            ErrorLogger.log("GetVerifyCodeV2Task_onTaskFinish", httpTask);

            // Error -4 marks the number as already registered; both failure paths report type ""
            // and no captcha.
            if (ERROR_CODE_REGISTERED == result._errorCode) {
                if (listener != null) {
                    listener.onVerifyCodeResult(false, "", false, 0, "", true, result.errMsg());
                }
            } else {
                if (listener != null) {
                    listener.onVerifyCodeResult(false, "", false, 0, "", false, result.errMsg());
                }
            }
        }
        // Released after the single callback.
        listener = null;
    }
}
