package cn.cydevex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app web page: WebViewActivity.open starts the screen, whose fragment loads the url in the
 * app's web view under its navigation bar.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        TestWebHost.install();
    }

    @Test
    public void openShowsTheUrlInTheWebView() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pages.app.example/help/index.html";

        WebViewActivity.open(caller, url);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment fragment = page.getFragment();
        assertNotNull(fragment);
        assertNotNull(fragment.navigationBar);
        // Pages opened from the app are told so by the inpalfish flag.
        assertEquals(url + "?inpalfish=1", shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
