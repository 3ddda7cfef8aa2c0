package com.obvalia.login;

import com.obvalia.account.GetVerifyCodeTask;

/**
 * A sent verification code as the code-entry screen needs it: the account it went to (country
 * code, phone or e-mail, and the password typed with it), its type, and what the server answered
 * about a picture code. InputVerifyCodeActivity.launchVerifyCode reads it by these getters.
 */
public class VerifyCodeRequest {
    private final String countryCode;
    private final String phone;
    private final String password;
    private final GetVerifyCodeTask.KVerifyCodeType verifyCodeType;
    private boolean needPictureCode;
    private long pictureCodeId;
    private String pictureCodeUrl;

    public VerifyCodeRequest(String countryCode, String phone, String password,
                             GetVerifyCodeTask.KVerifyCodeType verifyCodeType) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.password = password;
        this.verifyCodeType = verifyCodeType;
    }

    /**
     * The server's answer to the send: whether a picture code must be entered, and its id and url.
     */
    public void updateResult(boolean needPictureCode, long pictureCodeId, String pictureCodeUrl) {
        this.needPictureCode = needPictureCode;
        this.pictureCodeId = pictureCodeId;
        this.pictureCodeUrl = pictureCodeUrl;
    }

    /** The country code. */
    public String getAccount() {
        return countryCode;
    }

    /** The phone number or e-mail address the code went to. */
    public String getScene() {
        return phone;
    }

    /** The password typed with the number (bind mode), else empty. */
    public String getSign() {
        return password;
    }

    public GetVerifyCodeTask.KVerifyCodeType getVerifyCodeType() {
        return verifyCodeType;
    }

    /** Whether a picture code is needed. */
    public boolean isSuccess() {
        return needPictureCode;
    }

    /** The picture code's id. */
    public long getExpireMillis() {
        return pictureCodeId;
    }

    /** The picture code's url. */
    public String getErrorMessage() {
        return pictureCodeUrl;
    }
}
