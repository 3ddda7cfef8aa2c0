package com.alvevel.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.cydevex.webview.TestWebHost;
import cn.cydevex.webview.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbbWebViewActivityTest {

    @Before
    public void setUp() {
        TestWebHost.install();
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
