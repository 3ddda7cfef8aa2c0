package com.obvalia.login;

import android.view.View;

import app.support.common.Analytics;

/**
 * 忘记密码链接点击
 */
class ForgotPasswordSpan extends LoginActivity.LinkSpan {
    final LoginActivity loginActivity;

    ForgotPasswordSpan(LoginActivity loginActivity) {
        // Supplies the enclosing instance that the inner LinkSpan class requires.
        loginActivity.super();
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View widget) {
        Analytics.onEvent(this.loginActivity, "Login_Page", "点击忘记密码");
        // Reset type 1 for phone mode, 2 for anything else.
        if (this.loginActivity.loginType == 1) {
            FindPasswordInputPhoneNumberActivity.openResetPasswordWithType(this.loginActivity, 2, 1);
        } else {
            FindPasswordInputPhoneNumberActivity.openResetPasswordWithType(this.loginActivity, 2, 2);
        }
    }
}
