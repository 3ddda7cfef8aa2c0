package com.alvevel.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URLEncoder;

import cn.cydevex.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.alvevel.business.app.TestAppHolder;

@RunWith(RobolectricTestRunner.class)
public class PbbWebViewActivityTest {

    @Test
    public void openUrlShowsThePageInTheFullScreenContainer() {
        String url = "https://pages.app.example/store/index.html";
        PbbWebViewActivity page = TestAppHolder.open(PbbWebViewActivity.class, caller -> PbbWebViewActivity.openUrl(caller, url));
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment fragment = page.getFragment();
        assertNotNull(fragment);
        assertEquals(url + "?inpalfish=1", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void bottomDialogRouteShowsThePageInTheDialogContainer() throws Exception {
        String url = "https://pages.app.example/game/index.html";
        DlgWebViewActivity page = TestAppHolder.openRoute("/webview/bottomDialog/fullscreen?url="
                + URLEncoder.encode(url, "utf-8"), DlgWebViewActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment fragment = page.getFragment();
        assertNotNull(fragment);
        assertTrue(shadowOf(fragment.webView).getLastLoadedUrl().startsWith(url));
    }
}
