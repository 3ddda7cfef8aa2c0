package cn.cydevex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.webview.ReadingWebViewImplHelper;

/**
 * The in-app web page: WebViewActivity.open starts the screen, whose fragment loads the url in the
 * app's web view under its navigation bar, with the host that the app registers at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void openShowsTheUrlInTheWebView() {
        String url = "https://pages.app.example/help/index.html";
        WebViewActivity page = TestAppHolder.open(WebViewActivity.class, caller -> WebViewActivity.open(caller, url));
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment fragment = page.getFragment();
        assertNotNull(fragment);
        assertNotNull(fragment.navigationBar);
        assertTrue(fragment.webView.getIWebViewHelper() instanceof ReadingWebViewImplHelper);
        // Pages opened from the app are told so by the inpalfish flag.
        assertEquals(url + "?inpalfish=1", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void aBackgroundColourWithoutTheHashStillOpensThePage() {
        String url = "https://pages.app.example/help/index.html?bg_color=ffffff";
        WebViewActivity page = TestAppHolder.open(WebViewActivity.class, caller -> WebViewActivity.open(caller, url));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(url + "&inpalfish=1", shadowOf(page.getFragment().webView).getLastLoadedUrl());
    }
}
