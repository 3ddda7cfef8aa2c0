/*
 * Hosts two tab pages in a TabHost: MainActivity at index 0 and a full-screen DlgWebViewActivity
 * at index 1, whose URL is a decoded route with a pkgid from the A/B config appended. onCreate
 * builds both tabs, opens index 1 and then index 0, and registers on EventBus so that a
 * kShowSmallPkWebDlg event can bring the web tab to the front. Calling finish() while the web tab
 * is current returns to index 0 instead of closing. Activity results go to the current tab's
 * activity when it implements TabActivityResultListener.
 */
package com.alvevel.reading.overseas.app.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TabHost;

import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.webview.WebViewParam;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseTabActivity;
import com.alvevel.business.app.TabActivityResultListener;
import com.alvevel.business.web.DlgWebViewActivity;
import com.alvevel.overseas.push.FcmPushHelper;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.event.OverseaEventType;
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper;
import com.obvalia.daltenix.learn.controller.ScoreManager;

import app.util.TypedValue2;

import abconfig.AbConfigHelper;

import java.net.URLDecoder;

import de.greenrobot.event.EventBus;

@Deprecated
public class MainCacheTabActivity extends BaseTabActivity {

    /**
     * Assigned in onCreate before initTab runs, and every tab method reads it, so none of them may
     * run before onCreate.
     */
    private TabHost mTabhost;

    /**
     * The order of the addTab calls sets the indices: 0 for MainActivity and 1 for the web page.
     * setCardTab, setSmallPkgTab and finish hard-code these indices.
     */
    private void initTab(){
        Intent intent = new Intent(this, MainActivity.class);
        mTabhost.addTab(mTabhost.newTabSpec("tag_main").setIndicator("tag_main").setContent(intent));

        String pkgId = AbConfigHelper.INSTANCE.getString("lesson_bag_pkgid");
        // A null or empty config value falls back to pkgid "1".
        if (TextUtils.isEmpty(pkgId)) {
            pkgId = "1";
        }
        // If decoding throws, the exception is swallowed and url stays empty, so the web tab is
        // still added, with an empty URL. With the fallback pkgId, the decoded route gets
        // "?pkgid=1" appended.
        String url = "";
        try {
            url = URLDecoder.decode(SmallPkgHelper.INSTANCE.getBigDlgRoute(), "utf-8") + "?pkgid=" + pkgId;
        } catch (Exception ignore) {
        }
        WebViewParam param = new WebViewParam();
        param.setUrl(url);
        param.setInPalfish(true);
        param.setRequestCode(1001);
        param.setFullscreen(true);
        param.setDisableBackIcon(true);
        Intent smallGameIntent = new Intent(MainCacheTabActivity.this, DlgWebViewActivity.class);
        smallGameIntent.putExtra("ext_webview_param", param);

        mTabhost.addTab(mTabhost.newTabSpec("tag_small_pkg_big_dlg").setIndicator("tag_small_pkg_big_dlg").setContent(smallGameIntent));
    }

    private void setCardTab(){
        mTabhost.setCurrentTab(0);
    }

    private void setSmallPkgTab(){
        mTabhost.setCurrentTab(1);
    }


    @Override
    public void finish() {
        // Leaving the small package tab goes back to the card tab instead of closing
        if (mTabhost.getCurrentTab() == 1) {
            setCardTab();
        } else {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host receives results for its embedded tab activities, so they are handed on here.
        // If the current tab's activity does not implement the listener, nothing beyond the base
        // handling happens.
        Activity act = getCurrentActivity();
        if (act!= null && (act instanceof TabActivityResultListener)) {
            ((TabActivityResultListener) act).onTabActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.os_act_main_tab);
        StatusBarUtils.reapplyDefault(this);
        // Must run before initTab, which adds tabs through this field.
        mTabhost = getTabHost();
        // Paired with the unregister call in onDestroy, so the bus does not keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().register(this);

        initTab();
        // Show the small package tab once, then switch to the card tab
        setSmallPkgTab();
        setCardTab();

        // Startup side jobs: fetch the score config, then enable or disable the image loader from
        // the "os_enable_oss" flag.
        ScoreManager.getInstance().fetchScoreConfig();
        AppHolder.getInstance().getImageLoader().setEnabled(AbConfigHelper.INSTANCE.getBoolean("os_enable_oss"));

        FcmPushHelper.reportNotificationStatus();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread by method-name convention, so the TabHost can be
     * touched directly. Event types other than kShowSmallPkWebDlg are ignored.
     */
    public void onEventMainThread(TypedValue2 event){
        if (event.getType() == OverseaEventType.kShowSmallPkWebDlg) {
            setSmallPkgTab();
        }
    }

}
