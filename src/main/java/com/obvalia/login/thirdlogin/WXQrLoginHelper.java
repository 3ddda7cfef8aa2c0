/*
 * Runs WeChat QR-code login through the DiffDevOAuth API. startLogin stores appId and the
 * listener, then posts the appId to the server for noncestr, timestamp and signature, and passes
 * these to auth with scope snsapi_userinfo and this object as the OAuthListener. The SDK then
 * delivers the QR image and later the auth code, and both are forwarded to QrLoginListener; every
 * failure path goes to onError. The fields are shared, so a second startLogin replaces the
 * listener of the first.
 */
package com.obvalia.login.thirdlogin;

import android.text.TextUtils;

import com.alvevel.business.server.ServerHelper;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WXQrLoginHelper implements OAuthListener {

    private String appId;
    private QrLoginListener callback;

    public WXQrLoginHelper() {

    }

    public void startLogin(String appId, QrLoginListener callback) {
        this.appId = appId;
        this.callback = callback;
        requestSignature();
    }

    private void requestSignature() {
        JSONObject params = new JSONObject();
        try {
            // A JSONException is only printed, and the request is still sent.
            params.put("appid", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerHelper.post("/base/account/login/sdktsign", params, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                // When the request fails or the response has no "ent" object, control falls
                // through to onError with the server message.
                if (httpTask.m_result._succ) {
                    JSONObject data = httpTask.m_result._data;
                    JSONObject ent = data.optJSONObject("ent");
                    if (null != ent) {
                        String noncestr = ent.optString("noncestr");
                        // Missing keys become empty strings and are passed on unchecked.
                        String signature = ent.optString("signature");
                        String timestamp = ent.optString("timestamp");
                        startDiffDevAuth(noncestr, timestamp, signature);
                        return;
                    }
                }
                if (null != callback) {
                    callback.onError(httpTask.m_result.errMsg());
                }
            }
        });
    }

    private void startDiffDevAuth(String noncestr, String timestamp, String signature) {
        DiffDevOAuthFactory.getDiffDevOAuth().auth(appId, "snsapi_userinfo",
                noncestr, timestamp, signature,
                this);
    }

    @Override
    public void onAuthGotQrcode(String s, byte[] bytes) {
        // A null or empty image is reported as an authorisation failure.
        if (null == bytes || bytes.length == 0) {
            if (null != callback) {
                callback.onError("授权失败");
            }
        } else {
            if (null != callback) {
                callback.onQrCode(bytes);
            }
        }
    }

    @Override
    public void onQrcodeScanned() {

    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String s) {
        // Only an OK code with a non-empty auth code succeeds; any other outcome gets the same
        // generic message.
        if (oAuthErrCode == OAuthErrCode.WechatAuth_Err_OK
                && !TextUtils.isEmpty(s)) {
            if (null != callback) {
                callback.onAuthCode(s);
            }
        } else {
            if (null != callback) {
                callback.onError("授权失败");
            }
        }
    }

    public interface QrLoginListener {
        void onQrCode(byte[] bitmap);

        void onError(String errorMsg);

        void onAuthCode(String code);
    }
}
