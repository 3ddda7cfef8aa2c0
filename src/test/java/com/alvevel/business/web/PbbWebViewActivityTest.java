package com.alvevel.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.util.AppContextHolder;
import app.util.StoragePaths;

import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.BaseWebViewDelegate;
import cn.cydevex.webview.WebViewDelegate;
import cn.cydevex.webview.WebViewExtension;
import cn.cydevex.webview.WebViewFragment;
import cn.cydevex.webview.WebViewManager;

import com.obvalia.data.SocialConfig;
import com.obvalia.log.JsonMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class PbbWebViewActivityTest {

    /** What the app's host registers for each web view. */
    static class HostExtension implements WebViewExtension {
        @Override public void release() { }
        @Override public void onPause() { }
        @Override public void onResume() { }
        @Override public boolean canDismissDlg() { return true; }
        @Override public boolean handleAppLink(String url) { return false; }
        @Override public void share(JsonMap jsonParams, WebBridge.ShareListener listener, SocialConfig.SocialType shareType) { }
        @Override public void doNavShare(Serializable data) { }
        @Override public String getAllowHost() { return null; }
        @Override public WebViewExtension newInstance(Activity activity, BaseWebView webView) { return new HostExtension(); }
    }

    static class HostDelegate extends BaseWebViewDelegate {
        HostDelegate(Activity activity, WebViewFragment fragment) {
            super(activity, fragment);
        }

        @Override
        public WebViewDelegate newInstance(FragmentActivity activity, WebViewFragment fragment) {
            return new HostDelegate(activity, fragment);
        }
    }

    @Before
    public void setUp() {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        StoragePaths.getInstance().init(RuntimeEnvironment.getApplication(), false);
        WebViewManager.getInstance().init(new HostExtension(), new HostDelegate(null, null), new WebViewManager.WebViewStyle());
    }

    @Test
    public void openUrlShowsThePageInTheFullScreenContainer() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pages.app.example/store/index.html";

        PbbWebViewActivity.openUrl(caller, url);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(PbbWebViewActivity.class.getName(), started.getComponent().getClassName());
        PbbWebViewActivity page = Robolectric.buildActivity(PbbWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment fragment = page.getFragment();
        assertNotNull(fragment);
        assertEquals(url + "?inpalfish=1", shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
