package com.obvalia.login;

import android.view.View;

import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.server.HardcodeBaseUrlHelper;

class PrivacyPolicySpan extends LandingActivity.LinkSpan {
    final LandingActivity landingActivity;

    PrivacyPolicySpan(LandingActivity landingActivity) {
        // LinkSpan is an inner class of LandingActivity, so construction needs the outer instance
        // through this call.
        landingActivity.super();
        this.landingActivity = landingActivity;
    }

    @Override
    public void onClick(View widget) {
        // The app host is looked up on each click, so the link follows the base URL current at
        // that moment.
        WebViewActivity.start(landingActivity, HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl() + "/mobile/user-privacy-policy/");
    }
}
