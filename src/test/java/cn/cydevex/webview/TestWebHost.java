package cn.cydevex.webview;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.data.SocialConfig;
import com.obvalia.log.JsonMap;

import java.io.Serializable;

import org.robolectric.RuntimeEnvironment;

import app.util.AppContextHolder;
import app.util.StoragePaths;
import cn.cydevex.web.WebBridge;

/**
 * What the app's host (ReadingWebViewImplHelper) registers for each web view, for tests that open
 * web pages.
 */
public final class TestWebHost {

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

    private TestWebHost() {
    }

    /** Sets the app context and storage paths and registers the host with WebViewManager. */
    public static void install() {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        StoragePaths.getInstance().init(RuntimeEnvironment.getApplication(), false);
        WebViewManager.getInstance().init(new HostExtension(), new HostDelegate(null, null), new WebViewManager.WebViewStyle());
    }
}
