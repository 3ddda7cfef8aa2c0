/*
 * Contract for the QQ and Weixin logins: authorise, run the server login, cancel it.
 */
package com.obvalia.login.thirdlogin;

import android.app.Activity;

public interface LoginPlatform {
    void login(Activity activity);
    void doLogin();
    void cancel();
}
