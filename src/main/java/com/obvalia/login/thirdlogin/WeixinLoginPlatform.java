package com.obvalia.login.thirdlogin;

import android.app.Activity;

import com.alvevel.business.share.WxShareManager;
import com.obvalia.account.UserLoginTask;
import com.obvalia.account.WeixinLoginTask;

/**
 * Logs in through WeChat. login registers this object in WeixinCallbackHolder and asks
 * WxShareManager to send the authorisation request. doLogin runs a WeixinLoginTask with appId and
 * appSecret and forwards its outcome to the listener's onLoginResult. As with QQ, at most one task
 * runs at a time, since loginTask stays set from start until a result or cancel.
 */
public class WeixinLoginPlatform implements LoginPlatform, WeixinCallbackHolder.WeixinCallback {

    private LoginResultListener listener;

    private String appId;
    private String appSecret;

    private WeixinLoginTask loginTask;

    /**
     * With this constructor appSecret stays null and is passed to the task as null.
     */
    public WeixinLoginPlatform(String appId, LoginResultListener listener) {
        this.listener = listener;
        this.appId = appId;
    }

    public WeixinLoginPlatform(String appId, String secret,LoginResultListener listener) {
        this.appSecret = secret;
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public void login(Activity activity) {
        // The callback is registered before the request is sent, so it is already in place when
        // the response comes back.
        WeixinCallbackHolder.setCallback(this);
        WxShareManager.getInstance().sendLoginRequest();
    }

    @Override
    public void doLogin() {
        if (null != loginTask) {
            return;
        }
        loginTask = new WeixinLoginTask(appId, appSecret,new UserLoginTask.ExtendedLoginListener() {
            @Override
            public void onLoginResult(boolean bSucc, int errType, String errMsg) {
                // Cleared before notifying, so the listener can call doLogin again; the short
                // result reports needBind false and loginType 0.
                loginTask = null;
                if (null != listener) {
                    listener.onLoginResult(bSucc, errType, errMsg, false, 0);
                }
            }

            @Override
            public void onLoginResultDetail(boolean bSucc, int errType, String errMsg,
                                            boolean needBind, int loginType) {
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
            loginTask = null;
        }
    }
}
