/*
 * Logs in through QQ in two steps. login asks QqShareManager to authorise, keeps openid and
 * access_token from a JSON response, and reports onSuccess only when both are non-empty, otherwise
 * onFailure with code 0. doLogin then sends appId, openId and accessToken through an OpenLoginTask
 * and forwards its outcome to onLoginResult, so it depends on a successful login having filled
 * those fields. At most one task runs at a time: loginTask stays non-null while a task is in
 * flight and is cleared on a result or on cancel.
 */
package com.obvalia.login.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.alvevel.business.share.QqShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obvalia.account.OpenLoginTask;
import com.obvalia.account.UserLoginTask;

import app.util.Logger2;

import org.json.JSONObject;

public class QqLoginPlatform implements LoginPlatform {

    /**
     * May be null; every callback checks it before use.
     */
    private LoginResultListener listener;

    /**
     * Written by login's callback and read by doLogin.
     */
    private String openId;
    private String accessToken;

    private String appId;

    private OpenLoginTask loginTask;

    public QqLoginPlatform(String appId, LoginResultListener listener) {
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    public void login(Activity activity) {
        QqShareManager.getInstance().loginQq(activity, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Logger2.info("onComplete: " + o.toString());
                if (o instanceof JSONObject) {
                    JSONObject responseData = (JSONObject) o;
                    // optString yields an empty string for a missing key, so the isEmpty check
                    // below also catches absent fields.
                    openId = responseData.optString("openid");
                    accessToken = responseData.optString("access_token");
                    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                        if (null != listener) {
                            listener.onFailure(0, "QQ返回数据不合法");
                        }
                    } else {
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onFailure(0, "QQ返回数据格式错误");
                    }
                }
            }

            @Override
            public void onCancel() {
                Logger2.info("onCancel");
                if (null != listener) {
                    // Cancellation arrives as a failure with an empty message, unlike the
                    // non-empty messages of the error paths.
                    listener.onFailure(0, "");
                }
            }

            @Override
            public void onError(UiError uiError) {
                Logger2.warn("onError: " + uiError);
                if (null != listener) {
                    listener.onFailure(0, "授权失败");
                }
            }
        });
    }

    @Override
    public void doLogin() {
        // A call made while a task is in flight is ignored.
        if (null != loginTask) {
            return;
        }
        loginTask = new OpenLoginTask(1,
                appId,
                openId,
                accessToken, new UserLoginTask.ExtendedLoginListener() {
            @Override
            public void onLoginResult(boolean bSucc, int errType, String errMsg) {
                // Cleared before notifying, so the listener may start doLogin again from inside
                // the callback.
                loginTask = null;
                if (null != listener) {
                    // The short callback carries no bind data, so needBind is passed as false and
                    // loginType as 0.
                    listener.onLoginResult(bSucc, errType, errMsg, false, 0);
                }
            }

            @Override
            public void onLoginResultDetail(boolean bSucc, int errType, String errMsg, boolean needBind, int loginType) {
                loginTask = null;
                if (null != listener) {
                    listener.onLoginResult(bSucc, errType, errMsg, needBind, loginType);
                }
            }
        });
        loginTask.execute();
    }

    @Override
    public void cancel() {
        if (null != loginTask) {
            loginTask.cancel();
            // Dropping the reference lets a later doLogin start a new task.
            loginTask = null;
        }
    }
}
