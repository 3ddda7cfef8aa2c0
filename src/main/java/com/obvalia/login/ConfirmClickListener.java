package com.obvalia.login;

import android.view.View;

import app.support.common.Analytics;

/**
 * 确认按钮点击监听器
 */
class ConfirmClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    ConfirmClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * 执行登录操作
     */
    public void performLogin() {
        // loginType 1 logs an analytics event chosen by userRole before phone login, and 2 runs
        // email login; any other value does nothing.
        if (this.loginActivity.loginType == 1) {
            if (this.loginActivity.userRole == 1) {
                Analytics.onEvent(this.loginActivity, "Login_Page", "学生登陆点击");
            } else {
                Analytics.onEvent(this.loginActivity, "Login_Page", "点击老师登陆");
            }
            this.loginActivity.loginWithPhone();
        } else if (this.loginActivity.loginType == 2) {
            this.loginActivity.loginWithEmail();
        }
    }

    @Override
    public void onClick(View v) {
        // The click does not log in directly: it hands checkGuestLink a ConfirmCallback whose
        // onContinue calls performLogin.
        GuestLinkHelper.checkGuestLink(this.loginActivity, true, new ConfirmCallback(this));
    }
}
