/*
 * Hosts a single RalveNoFragment in the fragment container and reports a page-entry analytics
 * event in initData. Any result with request code 1402 asks the fragment to refresh its enroll
 * state, whatever the result code.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.app.Activity;
import android.content.Intent;

import core.AppConfig2;
import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.ralveno.RalveNoFragment;
import app.util.AppContextHolder;

import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.obvalia.data.UMAnalyticsHelper;

/**
 * Talent show entry page hosting RalveNoFragment. The right nav icon opens the seek web page.
 */
public class RalveNoActivity extends BaseActivity {

    private RalveNoFragment ralveNoFragment;

    public static void openByRoute(Activity activity) {
        Intent intent = new Intent(activity, RalveNoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppConfig2.activityRalveNo;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Spotlight_Palfish", "页面进入");
        return true;
    }

    @Override
    protected void initViews() {
        mNavBar.setRightImageResource(DrawableIds.navRightIcon);

        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of losing this transaction if state is restored.
        ralveNoFragment = RalveNoFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(ResourceIdsNine.fragmentContainer, ralveNoFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check skips the refresh when a result arrives before initViews has created the
        // fragment.
        if (requestCode == 1402) {
            if (null != ralveNoFragment) {
                ralveNoFragment.refreshEnrollState();
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Same page as RalveNoEnrollActivity.seekPagePath, joined to the hard-coded base app
        // URL.
        String url = HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl() + "/klian/web/dist/daltenix/seek.html";
        // The URL is built on every click from the current hard-coded base URL.
        WebViewActivity.start(RalveNoActivity.this, url);
    }
}
