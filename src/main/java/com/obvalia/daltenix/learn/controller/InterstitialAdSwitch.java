/*
 * A singleton switch that decides, from the signed-in user's AB test group, whether interstitial
 * ads may show. When the class first initialises it reports that group to analytics once, as
 * NOTSHOW, SHOW or fallback.
 */
package com.obvalia.daltenix.learn.controller;

import android.text.TextUtils;

import abtest.ABTestHelper;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;

/**
 * app插页式广告，显示开关
 */
public final class InterstitialAdSwitch {
    public static final InterstitialAdSwitch INSTANCE = new InterstitialAdSwitch();

    private static final String EVENT_KEY = "ADMOB_INTERSTITIALAD_SHOW";
    private static final String STATUS_NOT_SHOW = "NOTSHOW";
    private static final String STATUS_SHOW = "SHOW";
    private static final String STATUS_FALLBACK = "fallback";
    private InterstitialAdSwitch() {
    }

    private final String getShowStatus() {
        // The group is looked up by the current account's user id as a string, so the answer
        // depends on who is signed in at the moment of the call.
        return ABTestHelper.getInstance().getGroup(EVENT_KEY, String.valueOf(AppHolder.getInstance().getAccount().getUserId()));
    }

    public final boolean shouldShowInterstitial() {
        // Any group other than NOTSHOW, including null or an unknown value, counts as show,
        // because TextUtils.equals treats null as unequal to a non-null string.
        return !TextUtils.equals(STATUS_NOT_SHOW, getShowStatus());
    }

    static {
        // This block runs once, at class initialisation. INSTANCE is assigned before it because
        // static initialisers run in textual order, so INSTANCE is never null here.
        String status = INSTANCE.getShowStatus();
        if (TextUtils.equals(status, STATUS_NOT_SHOW)) {
            UMAnalyticsHelper.reportEvent(EVENT_KEY, STATUS_NOT_SHOW);
        }else if (TextUtils.equals(status, STATUS_SHOW)) {
            UMAnalyticsHelper.reportEvent(EVENT_KEY, STATUS_SHOW);
        }else {
            UMAnalyticsHelper.reportEvent(EVENT_KEY, STATUS_FALLBACK);
        }
    }
}
