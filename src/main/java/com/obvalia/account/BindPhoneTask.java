/*
 * Binds a phone number to an account after a third-party login, either with a one-tap token (appId
 * plus accessToken) or with a verification code; both forms send the thirdpartycode. The
 * constructor used fixes mLoginType, which execute() reads twice: to choose the JSON fields and to
 * choose kBindFlashPhone or kBindMessage as the endpoint. onTaskFinish applies and saves any valid
 * logininfo in the reply, then calls the callback once and drops it.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneTask implements HttpTask.Listener {
    private final int FLASH_PHONE_LOGIN = 1;//一键登录类型
    private final int MESSAGE_PHONE_LOGIN = 2;//验证码登录类型

    /**
     * onSuccess receives the reply's isnew, phoneuesd and code fields, which default to false,
     * false and an empty string when absent; onFailure receives the request's error code and
     * message.
     */
    public interface BindPhoneCallback {
        void onSuccess(boolean isNew, boolean phoneHasBinded, String phone);

        void onFailure(int code, String desc);
    }

    BindPhoneCallback mListener;
    /**
     * Handle of the request in flight. It is null before execute() and after cancel(), and a
     * second execute() replaces it without cancelling the first.
     */
    HttpTask task;
    String mAppId;//一键登录appid
    String mAccessToken;//一键登录 accessToken
    String mThirdpartycode;//一键登录thirdpartycode
    int mLoginType;//1=一键登录 2=验证码登录
    String mPhone;//电话号码
    String mArea;//电话号码所属国家
    String mCode;//验证码
    String mVtype;//验证码类型

    public BindPhoneTask(String appId, String accessToken, String thirdpartycode, BindPhoneCallback listener) {
        mAppId = appId;
        mAccessToken = accessToken;
        mThirdpartycode = thirdpartycode;
        mLoginType = FLASH_PHONE_LOGIN;
        mListener = listener;
    }

    public BindPhoneTask(String phone, String area, String code, String vtype, String thirdpartycode, BindPhoneCallback listener) {
        mPhone = phone;
        mArea = area;
        mCode = code;
        mVtype = vtype;
        mThirdpartycode = thirdpartycode;
        mLoginType = MESSAGE_PHONE_LOGIN;
        mListener = listener;
    }

    /**
     * Nulling task makes a repeated cancel a no-op; mListener is kept.
     */
    public void cancel() {
        if (null != task) {
            task.cancel();
            task = null;
        }
    }

    public void execute() {
        JSONObject jsonParam = new JSONObject();
        try {
            if (mLoginType == FLASH_PHONE_LOGIN) {
                jsonParam.put("appId", mAppId);
                jsonParam.put("accessToken", mAccessToken);
                jsonParam.put("thirdpartycode", mThirdpartycode);
            } else {
                jsonParam.put("phone", mPhone);
                jsonParam.put("area", mArea);
                jsonParam.put("code", mCode);
                jsonParam.put("vtype", mVtype);
                jsonParam.put("thirdpartycode", mThirdpartycode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mLoginType == FLASH_PHONE_LOGIN) {
            task = AccountManager2.getEnvironment().startRequest(
                    AccountUrlSuffix.kBindFlashPhone.value(),
                    jsonParam,
                    this);
        } else {
            task = AccountManager2.getEnvironment().startRequest(
                    AccountUrlSuffix.kBindMessage.value(),
                    jsonParam,
                    this);
        }
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // On failure the error is logged and reported, then the listener is cleared so this task
        // reports at most once.
        if (!task.m_result._succ) {
            ErrorLogger.log("BindPhoneTask_onTaskFinish", task);
            if (null != mListener) {
                mListener.onFailure(task.m_result._errorCode, task.m_result.errMsg());
                mListener = null;
            }
            return;
        }

        JSONObject j = task.m_result._data;
        boolean isNew = j.optBoolean("isnew", false);//是否为新用户 已有用户为false，新用户为true
        boolean phoneHasBinded = j.optBoolean("phoneuesd", false);//bool值 是否已经绑定手机号
        String newPhone = j.optString("code");//新用户手机号码
        JSONObject liJson = j.optJSONObject("logininfo");
        // Account state changes only when logininfo passes isValidAccount; otherwise onSuccess is
        // still called and the current account stays as it was. The data is applied before
        // saveCurrentAccount so the saved account includes it, and login type 1 is recorded last.
        if (AccountUtils.isValidAccount(liJson)) {
            AccountUtils.applyAccountJson(liJson);
            AccountManager2.getInstance().updateMemberInfo(liJson);
            AccountUtils.saveCurrentAccount();
            AccountManager2.getInstance().saveLastLoginType(1);
        }
        if (null != mListener) {
            mListener.onSuccess(isNew, phoneHasBinded, newPhone);
        }
        mListener = null;
    }
}
