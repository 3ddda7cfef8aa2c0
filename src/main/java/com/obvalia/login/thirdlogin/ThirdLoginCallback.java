package com.obvalia.login.thirdlogin;

/**
 * What a third-party login handler reports back to the login screen: the authorised user, a
 * cancelled or failed authorisation, or a user that has to bind a phone.
 */
public interface ThirdLoginCallback {
    void gotThirdUserInfo(String accessToken, String appKey, String nick, String accessKey);

    void onAuthCanceled(String err);

    void onAuthErr(String errMsg);

    void bindPhone(String accessToken, String accessKey);
}
