/*
 * A singleton that runs one third-party login at a time and passes the provider's outcome to a
 * PhoneDetailedLoginListener. login picks a QQ or WeChat provider from the channel and calls its
 * login. loginByPhone always builds a WeChat provider with a token and calls requestLogin
 * directly. Both entry points call reset first, which cancels the previous provider and drops its
 * callbacks. As the providers' callback, the manager finishes the one-key helper when a token
 * arrives and then requests login. After a final result or error it notifies the listener and
 * resets.
 */
package com.obvalia.login.bindphone;

import android.app.Activity;

import com.obvalia.login.thirdparty.LoginProvider;
import com.obvalia.login.thirdparty.LoginProviderCallback;
import com.obvalia.login.thirdparty.QqLoginProvider;
import com.obvalia.login.thirdparty.WechatLoginProvider;
import app.util.Logger2;

import lib.core.account.AccountLogin.PhoneDetailedLoginListener;
import lib.core.platform.AppConfig;

/**
 * desc：登陆管理器
 */

public class LoginManager implements LoginProviderCallback {
    public interface LoginCallback {
        void onFinish();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    private LoginProvider currentLogin;
    private LoginCallback oneKeyHelper;
    private PhoneDetailedLoginListener loginListener;

    private LoginManager() {
    }

    /**
     * The field is cleared after onFinish, so each registered helper is finished at most once.
     */
    private void cancelOneKeyHelper() {
        if (oneKeyHelper != null) {
            oneKeyHelper.onFinish();
            oneKeyHelper = null;
        }

    }

    private void notifyLoginResult(boolean success, int errCode, String errMsg) {
        if (loginListener != null) {
            loginListener.onLoginResult(success, errCode, errMsg);
        }
    }

    @Override
    public void onLoginResult(boolean success, int errCode, String errMsg, boolean isActive, int activeState) {
        if (loginListener != null) {
            loginListener.onDetailedLoginResult(success, errCode, errMsg, isActive, activeState);
        }
        reset();
    }

    @Override
    public void onTokenReceived() {
        // The helper is finished before the provider is asked to complete the login with the
        // received token.
        cancelOneKeyHelper();
        if (currentLogin != null) {
            currentLogin.requestLogin();
        }
    }

    @Override
    public void onLoginError(int statusCode, String reason) {
        notifyLoginResult(false, statusCode, reason);
        reset();
    }

    /**
     * The helper is dropped here without calling onFinish, unlike cancelOneKeyHelper. The active
     * provider is cancelled and released.
     */
    public void reset() {
        oneKeyHelper = null;
        loginListener = null;
        if (currentLogin != null) {
            currentLogin.cancel();
            currentLogin = null;
        }
    }

    public void loginByPhone(String token, LoginCallback oneKeyHelper, PhoneDetailedLoginListener listener) {
        AppConfig.ShareChannel loginType = AppConfig.ShareChannel.kWeiXin;
        // reset must run before the new listener and helper are stored, because it clears both
        // fields.
        reset();
        this.loginListener = listener;
        this.oneKeyHelper = oneKeyHelper;
        currentLogin = new WechatLoginProvider(AppConfig.getWechatConfig(), token, this);
        currentLogin.requestLogin();
    }

    public void login(Activity activity, AppConfig.ShareChannel loginType,
                      LoginCallback oneKeyHelper,
                      PhoneDetailedLoginListener listener) {
        Logger2.debug("loginType: " + loginType);
        reset();
        this.oneKeyHelper = oneKeyHelper;
        this.loginListener = listener;
        switch (loginType) {
            case kQQ:
                currentLogin = new QqLoginProvider(AppConfig.getQqConfig(), this);
                break;
            case kWeiXin:
                currentLogin = new WechatLoginProvider(AppConfig.getWechatConfig(), this);
                break;
            // An unknown channel leaves currentLogin null after reset, so no login starts and the
            // listener gets no result.
            default:
                Logger2.debug("invalid loginType");
        }
        if (currentLogin != null) {
            currentLogin.login(activity);
        }
    }
}
