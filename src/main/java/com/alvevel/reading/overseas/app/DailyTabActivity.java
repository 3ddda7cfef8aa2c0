/*
 * Hosts two embedded activities in a TabHost: the store at index 0 and a full-screen web view for
 * the AI course at index 1. onCreate fixes portrait orientation, sets the layout, builds both tabs
 * and then selects one according to DailyTabHelper. Activity results that reach this host are
 * passed on to the current tab's activity when it accepts them.
 */
package com.alvevel.reading.overseas.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TabHost;

import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.webview.WebViewParam;

import com.alvevel.business.app.BaseTabActivity;
import com.alvevel.business.app.TabActivityResultListener;
import com.alvevel.business.web.PbbWebViewActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.card.controller.DailyTabHelper;
import com.alvevel.reading.overseas.store.StoreActivity;

public class DailyTabActivity extends BaseTabActivity implements TabActivityResultListener {
    private TabHost mTabhost;

    /**
     * The order of addTab calls fixes the indices, store 0 and web 1, and switchTab depends on
     * this order.
     */
    private void initTab() {
        tabDaily();
        tabAIWeb();
    }

    private void switchTab() {
        if (DailyTabHelper.INSTANCE.isShowAITab()) {
            mTabhost.setCurrentTab(1);
        } else {
            mTabhost.setCurrentTab(0);
        }

    }

    private void tabAIWeb() {
        // The web tab opens the decoded course URL full screen without navigation bar, back icon
        // or rotation, and marks itself as a home page.
        Intent IntentTab1 = new Intent(this, PbbWebViewActivity.class);
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.setUrl(DailyTabHelper.INSTANCE.getDecodeAICourseUrl());
        webViewParam.setInPalfish(true);
        webViewParam.setAllowOrientationSwitch(false);
        webViewParam.setFullscreen(true);
        webViewParam.setHideNav(true);
        webViewParam.setDisableBackIcon(true);
        IntentTab1.putExtra("ext_webview_param", webViewParam);
        IntentTab1.putExtra("ext_is_home_page", true);
        mTabhost.addTab(mTabhost.newTabSpec("ai_web").setIndicator("ai_web").setContent(IntentTab1));
    }

    private void tabDaily() {
        Intent IntentTab2 = new Intent(this, StoreActivity.class);
        mTabhost.addTab(mTabhost.newTabSpec("store").setIndicator("store").setContent(IntentTab2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving at this host are forwarded to the visible tab's activity only when it
        // implements TabActivityResultListener.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null && currentActivity instanceof TabActivityResultListener) {
            ((TabActivityResultListener)currentActivity).onTabActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.os_act_daily_tab);

        StatusBarUtils.setTranslucent(this, false);
        // mTabhost must be assigned after setContentView and before initTab, since both tab
        // builders add to it.
        mTabhost = getTabHost();
        initTab();
        switchTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
