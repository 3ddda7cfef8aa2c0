/*
 * Requests a verify code after a captcha step. execute builds a JSON body from the constructor
 * values and posts it to the account client's verify-code send endpoint, with this object as the
 * listener. onTaskFinish turns the HTTP result into exactly one VerifyCodeListener callback. The
 * pending HttpTask is kept so cancel can abort it; calling cancel before execute does nothing.
 */
package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTencentCaptchaVerifyCodeTask implements HttpTask.Listener {

    /**
     * Server error code that onTaskFinish reports as its own case, by passing true as the sixth
     * listener argument.
     */
    private static final int ERROR_CODE_REGISTERED = -4;

    private final String mArea;
    private final String mPhone;
    private final int mCate;
    private final String mVType;
    private final String mReqId;
    private final TencentCaptchaResult mCaptchaResult;
    private final GetVerifyCodeV2Task.VerifyCodeListener mListener;

    private HttpTask task;

    public SendTencentCaptchaVerifyCodeTask(String area,
                                            String phone,
                                            int cate,
                                            String vType,
                                            String reqId,
                                            TencentCaptchaResult captchaResult,
                                            GetVerifyCodeV2Task.VerifyCodeListener listener) {
        mArea = area;
        mPhone = phone;
        mCate = cate;
        mVType = vType;
        mReqId = reqId;
        mCaptchaResult = captchaResult;
        mListener = listener;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void execute() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area", mArea);
            jsonObject.put("phone", mPhone);
            jsonObject.put("cate", mCate);
            // ctype is sent as 4 whatever the constructor arguments are.
            jsonObject.put("ctype", 4);
            // A captcha result takes priority: its reqId and randStr are sent and mReqId is
            // ignored. Without one, mReqId is sent only when it is non-empty.
            if (mCaptchaResult != null) {
                jsonObject.put("reqid", mCaptchaResult.reqId);
                jsonObject.put("randstr", mCaptchaResult.randStr);
            } else if (!TextUtils.isEmpty(mReqId)) {
                jsonObject.put("reqid", mReqId);
            }
            if (!TextUtils.isEmpty(mVType)) {
                jsonObject.put("vtype", mVType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountHttpClient.instance().postJson(
                AccountUrlSuffix.kVerifyCodeAfsSend.value(),
                jsonObject,
                this
        );
    }

    @Override
    public void onTaskFinish(HttpTask httpTask) {
        // With no listener, the result is dropped.
        if (mListener == null) {
            return;
        }
        HttpEngine.Result result = httpTask.m_result;
        if (result._succ) {
            JSONObject ent = result._data == null ? null : result._data.optJSONObject("ent");
            // A vtype returned under data.ent overrides the requested type; if data or ent is
            // missing, mVType is reported back.
            String vType = ent == null ? mVType : ent.optString("vtype", mVType);
            mListener.onVerifyCodeResult(true, vType, false, 0L, "", false, null);
            return;
        }
        if (result._errorCode == ERROR_CODE_REGISTERED) {
            mListener.onVerifyCodeResult(false, "", false, 0L, "", true, result.errMsg());
            return;
        }
        mListener.onVerifyCodeResult(false, "", false, 0L, "", false, result.errMsg());
    }
}
