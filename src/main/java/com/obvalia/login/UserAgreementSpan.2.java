package com.obvalia.login;

import android.view.View;

import cn.cydevex.webview.WebViewActivity;

import app.network.BaseUrlHolder;

class UserAgreementSpan extends LandingActivity.LinkSpan {
    final LandingActivity landingActivity;
    UserAgreementSpan(LandingActivity landingActivity) {
        // LinkSpan is an inner class of LandingActivity, so construction needs the outer instance
        // through this call.
        landingActivity.super();
        this.landingActivity = landingActivity;
    }

    @Override
    public void onClick(View widget) {
        // Opens the user service agreement page relative to the current base URL.
        WebViewActivity.open(landingActivity, BaseUrlHolder.getInstance().getBaseUrl() + "/daltenix/i18n/user-service-agreement.html");
    }
}
