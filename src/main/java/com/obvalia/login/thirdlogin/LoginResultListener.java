/*
 * Takes the authorisation outcome first, then the server login outcome through onLoginResult.
 */
package com.obvalia.login.thirdlogin;

public interface LoginResultListener {
    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onLoginResult(boolean bSucc, int errType, String errMsg,
                       boolean needBind, int loginType);
}
