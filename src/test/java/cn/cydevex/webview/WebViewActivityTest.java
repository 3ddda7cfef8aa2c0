package cn.cydevex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.alvevel.business.app.TestAppHolder;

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
        String url = "https://pages.app.example/help/index.html";
        WebViewActivity page = TestAppHolder.open(WebViewActivity.class, caller -> WebViewActivity.open(caller, url));
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment fragment = page.getFragment();
        assertNotNull(fragment);
        assertNotNull(fragment.navigationBar);
        // Pages opened from the app are told so by the inpalfish flag.
        assertEquals(url + "?inpalfish=1", shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
