package com.obvalia.login;

import android.view.View;

import cn.cydevex.webview.WebViewActivity;

import app.network.BaseUrlHolder;

class PrivacyPolicySpan extends InputPhoneNumberActivity.LinkSpan {
    final InputPhoneNumberActivity activity;

    PrivacyPolicySpan(InputPhoneNumberActivity activity) {
        // The inner LinkSpan needs its outer activity bound through activity.super().
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The web host is looked up on each click, so the link follows the base URL current at
        // that moment.
        WebViewActivity.open(this.activity, BaseUrlHolder.getBaseUrl().getWebHost() + "/daltenix/i18n/user-privacy-policy.html");
    }
}
