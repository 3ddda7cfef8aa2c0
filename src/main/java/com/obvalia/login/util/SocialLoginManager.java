/*
 * Runs one QQ or WeChat third-party login at a time and relays its outcome to the caller's
 * listeners. Each start call first resets any earlier attempt, stores the caller's listeners,
 * builds the matching LoginPlatform with this object as its result listener, and starts it. The
 * platform then calls back here: onSuccess fires the start listener and runs doLogin, while
 * onFailure and onLoginResult forward the outcome and then reset. Because reset clears both
 * listeners and cancels the platform, every attempt has to supply its own listeners.
 */
package com.obvalia.login.util;

import android.app.Activity;

import com.obvalia.account.UserLoginTask;
import com.obvalia.data.SocialConfig;
import com.obvalia.login.thirdlogin.LoginPlatform;
import com.obvalia.login.thirdlogin.LoginResultListener;
import com.obvalia.login.thirdlogin.QqLoginPlatform;
import com.obvalia.login.thirdlogin.WeixinLoginPlatform;

import app.util.Logger2;

public class SocialLoginManager implements LoginResultListener {

    private LoginStartListener loginStartListener;

    private SocialConfig.SocialType socialType;

    private UserLoginTask.ExtendedLoginListener loginListener;

    private LoginPlatform socialLogin;


    public static SocialLoginManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * The holder class is initialized on the first getInstance call, and that initialization
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        static SocialLoginManager get() {
            return SocialLoginManager.SingletonHolder.INSTANCE;
        }

        private static final SocialLoginManager INSTANCE = new SocialLoginManager();
    }

    public interface LoginStartListener {
        void onLoginStart();
    }

    private SocialLoginManager() {
    }

    /**
     * Clears the listener after firing it, so a second onSuccess in the same attempt does not
     * report the start again.
     */
    private void notifyLoginStart() {
        if (this.loginStartListener != null) {
            this.loginStartListener.onLoginStart();
            this.loginStartListener = null;
        }
    }

    private void dispatchLoginResult(boolean success, int reviewType, String json) {
        if (loginListener != null) {
            loginListener.onLoginResult(success, reviewType, json);
        }
    }

    @Override
    public void onSuccess() {
        notifyLoginStart();
        if (socialLogin != null) {
            socialLogin.doLogin();
        }
    }

    @Override
    public void onFailure(int code, String json) {
        // The platform's failure code is passed on in the reviewType slot of onLoginResult.
        dispatchLoginResult(false, code, json);
        reset();
    }

    @Override
    public void onLoginResult(boolean isSuc, int errCode, String resultTip, boolean hasPhone, int hasFinishStudyRight) {
        if (loginListener != null) {
            loginListener.onLoginResultDetail(isSuc, errCode, resultTip, hasPhone, hasFinishStudyRight);
        }
        reset();
    }

    /**
     * Callers can also use this to abandon an attempt; a null platform is skipped, so repeated
     * calls do nothing extra.
     */
    public void reset() {
        loginStartListener = null;
        loginListener = null;
        if (socialLogin != null) {
            socialLogin.cancel();
            socialLogin = null;
        }
    }

    public void loginWithWeChat(String appId, LoginStartListener loginStartListener, UserLoginTask.ExtendedLoginListener loginListener) {
        reset();
        socialType = SocialConfig.SocialType.kWeiXin;
        this.loginListener = loginListener;
        this.loginStartListener = loginStartListener;
        // Unlike login, this variant takes no Activity, passes appId as an extra constructor
        // argument and calls doLogin directly.
        socialLogin = new WeixinLoginPlatform(SocialConfig.getWeiXinAppID(), appId, this);
        socialLogin.doLogin();
    }

    public void login(Activity activity, SocialConfig.SocialType loginType, LoginStartListener loginStartListener, UserLoginTask.ExtendedLoginListener loginListener) {
        Logger2.info("loginType: " + loginType);
        reset();
        socialType = loginType;
        this.loginStartListener = loginStartListener;
        this.loginListener = loginListener;
        switch (loginType) {
            case kQQ:
                socialLogin = new QqLoginPlatform(SocialConfig.getQQAppID(), this);
                break;
            case kWeiXin:
                socialLogin = new WeixinLoginPlatform(SocialConfig.getWeiXinAppID(), this);
                break;
            // An unknown type leaves socialLogin null after the reset above, so nothing starts and
            // no listener is called.
            default:
                Logger2.info("invalid loginType");
        }
        if (socialLogin != null) {
            socialLogin.login(activity);
        }
    }
}
