/*
 * A clickable forgot-password link that reports an analytics event and then opens the
 * reset-password flow, passing the login type along.
 */
package com.obvalia.login;

import android.view.View;

import com.obvalia.data.UMAnalyticsHelper;

/**
 * 忘记密码链接点击
 */
class ForgotPasswordSpan extends LoginActivity.LinkSpan {
    final LoginActivity loginActivity;

    ForgotPasswordSpan(LoginActivity loginActivity) {
        // LinkSpan is an inner class of LoginActivity, so it needs this qualified super call with
        // an enclosing instance.
        loginActivity.super();
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View widget) {
        UMAnalyticsHelper.reportEvent(this.loginActivity, "Login_Page", "点击忘记密码");
        // Any loginType other than 1, including email, takes the second branch.
        if (this.loginActivity.loginType == 1) {
            FindPasswordInputPhoneNumberActivity.openResetPasswordWithCode(this.loginActivity, 2, 1);
        } else {
            FindPasswordInputPhoneNumberActivity.openResetPasswordWithCode(this.loginActivity, 2, 2);
        }
    }
}
