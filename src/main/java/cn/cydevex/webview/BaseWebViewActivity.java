/*
 * Hosts a web page fragment in a FragmentActivity and forwards web view callbacks, key presses,
 * activity results and orientation changes to a WebViewDelegate. The delegate is obtained lazily
 * in showFragment from WebViewManager. WebViewManager also supplies the style read by
 * updateOrientation, so WebViewManager.init must run before this activity is created. Until
 * showFragment succeeds the delegate is null, and every forwarding method then does nothing or
 * falls back to the superclass. Subclasses provide the layout and the WebViewParam; showFragment
 * must be given a container id present in that layout.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.media2.PermissionManager;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;

import com.obvalia.network.HttpTask;

import java.lang.reflect.Method;

/**
 * WebView activity基类
 */

public abstract class BaseWebViewActivity extends FragmentActivity implements WebViewDelegate {

    /**
     * WebView相关的回调处理
     */
    public WebViewDelegate delegate;

    /**
     * Static, so one listener is shared by every instance of every subclass and stays set until
     * replaced.
     */
    private static BeforeCreateListener beforeCreateListener;

    public static void setBeforeCreateListener(BeforeCreateListener beforeCreateListener) {
        BaseWebViewActivity.beforeCreateListener = beforeCreateListener;
    }

    /**
     * An orientation of SENSOR or BEHIND is left untouched. Otherwise forceLandscape wins, then
     * tablets with autoOrientation get UNSPECIFIED, and everything else is locked to portrait.
     */
    protected void updateOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            if (WebViewManager.getInstance().getCurrentActivity().forceLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (DeviceUtils.isTablet(this) && WebViewManager.getInstance().getCurrentActivity().autoOrientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 添加WebView Fragment
     */
    public void showFragment(int containerViewId) {
        // Without parameters there is nothing to show, so no fragment is attached.
        if (getWebViewParam() == null) {
            return;
        }

        // Skips fragment transactions on an activity that is already destroyed.
        if (ActivityUtil.isActivityDestroyed(this)) {
            return;
        }

        // The delegate is created only once. attachDelegate reuses a fragment already registered
        // under the tag, e.g. after recreation, instead of adding a second one.
        if (delegate == null) {
            delegate = WebViewManager.getInstance().attachDelegate(this, containerViewId, getWebViewParam(), "webveiw_fragment_tag");
        }
        Fragment fragment = delegate.getFragment();
        if (fragment != null && fragment.isHidden()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(fragment);
            // Allows the commit even after the state has been saved, at the cost of losing this
            // change if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public WebViewFragment getFragment() {
        if (delegate == null) {
            return null;
        }
        return delegate.getFragment();
    }

    @Override
    public void handleOrientationSetting(String orientationSettings, boolean hasFocus) {
        if (delegate == null) {
            return;
        }
        delegate.handleOrientationSetting(orientationSettings, hasFocus);
    }

    @Override
    public void handleScreenChange(boolean isLandscape) {
        if (delegate == null) {
            return;
        }
        delegate.handleScreenChange(isLandscape);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getWebViewParam() == null) {
            return;
        }
        // Re-applies content padding from the parameter's landscape flag after each configuration
        // change, such as a rotation.
        handleScreenChange(getWebViewParam().isLandscape());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the listener acts before any fragment state is restored.
        if (beforeCreateListener != null) {
            beforeCreateListener.beforeOnCreate();
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        try {
            // A WebViewParam extra decides whether the orientation is set. A missing extra, a
            // different type, or an exception while reading it all fall back to setting the
            // orientation.
            Object o = getIntent().getSerializableExtra("ext_webview_param");
            if (o instanceof cn.cydevex.webview.WebViewParam) {
                WebViewParam webViewParam = (WebViewParam) getIntent().getSerializableExtra("ext_webview_param");
                if (webViewParam.needSetOrientation()) {
                    updateOrientation();
                }

            } else {
                updateOrientation();
            }
        } catch (Exception e) {
            updateOrientation();
        }
    }

    /**
     * 布局id
     *
     * @return layout id
     */
    public abstract int getLayoutId();

    /**
     * webview参数
     *
     * @return 参数
     */
    public abstract WebViewParam getWebViewParam();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to HttpTask.cancelAll as the activity ends.
        HttpTask.cancelAll(this);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a delegate, the key goes straight to super.
        if (delegate == null) {
            return super.onKeyDown(keyCode, event);
        }
        // A true result from the delegate consumes the key; with the default delegate that is a
        // back press while the page can go back.
        if (delegate.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Looks up the analytics class by name, so the call happens only when that class is on
            // the classpath. Any failure in lookup or invocation is ignored.
            Class<?> MobclickAgent = Class.forName("com.umeng.analytics.MobclickAgent");
            Method onPause = MobclickAgent.getDeclaredMethod("onPause", Context.class);
            onPause.setAccessible(true);
            onPause.invoke(null, this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to the shared PermissionManager, without the request code.
        PermissionManager.getInstance().onPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Class<?> MobclickAgent = Class.forName("com.umeng.analytics.MobclickAgent");
            Method onResume = MobclickAgent.getDeclaredMethod("onResume", Context.class);
            onResume.setAccessible(true);
            onResume.invoke(null, this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWebViewCreate(cn.cydevex.webview.BaseWebView webView) {
        // The extension is attached to every created web view even before a delegate exists; only
        // the forwarding depends on the delegate.
        webView.setWebViewHelper(WebViewManager.getInstance().createExtension(this, webView));

        if (delegate == null) {
            return;
        }
        delegate.onWebViewCreate(webView);
    }

    @Override
    public void responseFinish() {
        if (delegate == null) {
            return;
        }
        delegate.responseFinish();
    }


    @Override
    public WebViewDelegate newInstance(FragmentActivity activity, WebViewFragment fragment) {
        // Always returns null; delegates are built by the factory passed to WebViewManager.init,
        // not by the activity.
        return null;
    }

    /**
     * Called at the start of onCreate when set with setBeforeCreateListener.
     */
    public interface BeforeCreateListener {
        void beforeOnCreate();
    }
}
