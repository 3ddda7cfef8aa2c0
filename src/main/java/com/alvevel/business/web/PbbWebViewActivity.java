/*
 * Web-view host activity plus static launchers that pack a WebViewParam into the ext_webview_param
 * extra. onCreate finishes on a missing param or empty URL; otherwise it sets full-screen and
 * status-bar styling from the param, shows the web-view fragment, registers with EventBus and
 * reports an "open" analytics event, while onDestroy unregisters and reports "close". A
 * kNewUserLogin event sets a flag that makes the next onResume reload the web view. On a page
 * started as home page, leaving takes two back presses within two seconds, and leaving puts the
 * orientation back to portrait when the activity started in portrait or unspecified.
 */
package com.alvevel.business.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.webview.BaseWebViewActivity;
import cn.cydevex.webview.WebViewFragment;
import cn.cydevex.webview.WebViewParam;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.BaseEventType;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import callback.BooleanCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import locale.LocaleHelper;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import router.Router;
import stats.DalteNixStats;
import res.LayoutResources;
import ui.ResourceIds;
import app.util.Logger2;
import app.util.TypedValue2;

public class PbbWebViewActivity extends BaseWebViewActivity {

    /**
     * Largest gap, in milliseconds, between the two back presses that close a home page.
     */
    private static final Long backPressIntervalMs = 2000L;

    /**
     * -1 means no back press is pending; otherwise the uptime of the last press that showed the
     * exit hint.
     */
    private long lastBackTime = -1;

    /**
     * Set by a login event and cleared by the onResume that reloads.
     */
    private boolean loginRefreshed = false;

    private WebViewParam webViewParam;

    /**
     * Receives every window focus change in onWindowFocusChanged when set.
     */
    private BooleanCallback windowFocusListener;

    private FrameLayout container;

    /**
     * Requested orientation captured at the start of onCreate; restoreOrientation compares against
     * it.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Read from the ext_is_home_page extra, false when absent; turns on the two-press exit.
     */
    private boolean homePage;

    /**
     * Climbs the superclass chain to the class named "Activity", reads its private mFragments
     * field by reflection and calls noteStateNotSaved on it, clearing the saved-state mark that
     * onSaveInstanceState set. If no such class is found, getSuperclass eventually returns null
     * and the resulting exception is caught and logged like any other reflection failure.
     */
    private void noteFragmentStateNotSaved() {
        try {
            Class clazz = getClass();
            do {
                clazz = clazz.getSuperclass();
            } while (!"Activity".equals(clazz.getSimpleName()));
            Field fragments = clazz.getDeclaredField("mFragments");
            fragments.setAccessible(true);
            Object mFragments = fragments.get(this);
            Method noteStateNotSaved = mFragments.getClass().getDeclaredMethod("noteStateNotSaved");
            noteStateNotSaved.invoke(mFragments);
            Logger2.debug("Successful call for noteStateNotSaved!!!");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("Exception on worka FM.noteStateNotSaved");
        }

    }

    private void applyNavigationBarPadding() {
        BaseActivity.setNavigationBarPadding(this, container);
    }

    /**
     * 拉起原生WebViewActivity
     *
     * @param activity 当前展示的activity
     * @param webViewParam webView相关参数
     * @param requestCode requestCode
     * @param isBackToClose 是否需要左上角返回修正为"x"的image
     */
    public static void start(Activity activity, WebViewParam webViewParam, int requestCode, boolean isBackToClose) {
        // A null activity launches nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PbbWebViewActivity.class);
        intent.putExtra("ext_webview_param", webViewParam);
        // onResume checks this and swaps the left button for the close icon.
        intent.putExtra("ext_key_is_back_to_close", isBackToClose);
        // A negative requestCode starts without expecting a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }


    public static void openUrl(Context context, String url) {
        // No source, in-app, no nav button or extra, and -1 so no result is expected.
        openWebView(context, url, "", true, null, null, -1);
    }

    public static void openWebView(
            Context context,
            String url,
            String source,
            boolean inApp,
            WebViewFragment.NavButton navButton,
            Serializable extra,
            int requestCode) {
        Activity activity = ActivityUtil.getActivity(context);
        if (activity == null) {
            return;
        }
        // The encoded copy is only recorded in the Router; the intent still gets the raw URL. If
        // encoding throws, the raw URL is recorded instead.
        String encodedUrl = url;
        try {
            encodedUrl = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            //nothing to do
        }
        Router.getInstance().push(new Pair<>(PbbWebViewActivity.class.getName(), encodedUrl));
        openWithParams(activity, url, source, inApp, navButton, extra, requestCode);
    }

    /**
     * 拉起WebViewActivity，允许切换横竖屏
     *
     * @param activity activity
     * @param url url
     * @param requestCode requestCode
     */
    public static void openTitledUrl(
            Activity activity,
            String url,
            int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PbbWebViewActivity.class);
        WebViewParam param = new WebViewParam();
        param.setUrl(url);
        param.setInPalfish(true);
        // Unlike openWithParams, orientation changes are allowed here, and nothing is recorded in
        // the Router.
        param.setAllowOrientationSwitch(true);
        intent.putExtra("ext_webview_param", param);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Extra types are checked at run time: a callback that is not a NavButton and an extra that is
     * not Serializable are dropped without error.
     */
    public static void openWithParams(
            Activity activity,
            String url,
            String source,
            boolean inApp,
            Object anyCallback,
            Object extra,
            int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PbbWebViewActivity.class);
        WebViewParam param = new WebViewParam();
        param.setSource(source);
        param.setUrl(url);
        param.setInPalfish(inApp);
        // Orientation switching stays off for pages opened through this path.
        param.setAllowOrientationSwitch(false);
        if (anyCallback != null
                && anyCallback instanceof WebViewFragment.NavButton) {
            param.setCallback((WebViewFragment.NavButton) anyCallback);
        }
        if (extra != null
                && (extra instanceof Serializable)) {
            param.setExtra((Serializable) extra);
        }
        intent.putExtra("ext_webview_param", param);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 设置全屏
     */
    private void toggleFullScreen(boolean fullScreen) {
        Window window = getWindow();
        final WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        // Without an insets controller the window is left unchanged.
        if (insetsControllerCompat == null) {
            return;
        }
        // Sets both the legacy full-screen flag and the systemBars visibility (status and
        // navigation bars) so the two stay in agreement.
        if (fullScreen) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            insetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            insetsControllerCompat.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context first and the locale wrapper goes outside it, so
        // resources resolve with the chosen locale.
        super.attachBaseContext(LocaleHelper.wrap(ViewPumpContextWrapper.wrap(newBase)));
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.pbbWebViewLayout;
    }

    @Override
    public WebViewParam getWebViewParam() {
        return webViewParam;
    }

    public void restoreOrientation() {
        // Forces portrait only when the current request differs and the saved one was portrait or
        // unspecified; e.g. saved portrait with a page that switched to landscape returns to
        // portrait, while saved landscape is left alone.
        if (getRequestedOrientation() != savedOrientation
                && (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected boolean isHomePage() {
        return homePage;
    }

    /**
     * On a home page the first press records the time and shows the exit hint, and a second press
     * within 2000 ms exits. Example: presses at uptime 10000 and 11500 differ by 1500, which is at
     * most 2000, so the activity finishes; a press at 12500 differs by 2500, so it shows the hint
     * again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (this.isHomePage()) {
            // Logged on every press; on the first press the value is uptime plus one because
            // lastBackTime is -1.
            Logger2.error("SystemClock.uptimeMillis() - lastBacktime "
                    + (SystemClock.uptimeMillis() - lastBackTime));
            if (lastBackTime == -1) {
                lastBackTime = SystemClock.uptimeMillis();
                ToastUtil.show(getString(StringIds.exitHint));
            } else if ((SystemClock.uptimeMillis() - lastBackTime) > backPressIntervalMs) {
                lastBackTime = SystemClock.uptimeMillis();
                ToastUtil.show(getString(StringIds.exitHint));
            } else {
                restoreOrientation();
                finishAfterTransition();
            }
        } else {
            // Other pages restore orientation and then let the base class handle back.
            restoreOrientation();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that later orientation requests during creation don't
        // change the saved value.
        savedOrientation = this.getRequestedOrientation();
        super.onCreate(savedInstanceState);
        container = findViewById(ViewIds.container);

        try {
            // instanceof is false for a missing extra too, so a null param also finishes.
            if (!(getIntent().getSerializableExtra("ext_webview_param") instanceof WebViewParam)) {
                finish();
                return;
            }
            webViewParam = (WebViewParam) getIntent()
                    .getSerializableExtra("ext_webview_param");
            if (TextUtils.isEmpty(webViewParam.getUrl())) {
                finish();
                return;
            }
            // 如果外层页面需要隐藏状态栏，需要展示全屏行为
            if (webViewParam.isHideStatusBar()) {
                toggleFullScreen(true);
            } else {
                toggleFullScreen(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Read only after the param passed validation; early exits above leave it false.
        homePage = getIntent().getBooleanExtra("ext_is_home_page", false);
        showFragment(ResourceIds.webViewFragmentId);

        // For immersive pages, the themes "blue", "gold" and "darkGold" colour the status bar with
        // their colour at alpha 1.0; an empty or unknown theme falls back to the default styling.
        if (webViewParam.isImmersive()) {
            if (TextUtils.isEmpty(webViewParam.getTheme())) {
                StatusBarUtils.reapplyDefault(this);
                StatusBarUtils.applyDefault(this);
            } else {
                switch (webViewParam.getTheme()) {
                    case "blue":
                        StatusBarUtils.applyOpaque(this, ColorIds.themeBlue);
                        StatusBarUtils.apply(this, ColorIds.themeBlue, 1.0F);
                        break;
                    case "gold":
                        StatusBarUtils.applyOpaque(this, ColorIds.themeGold);
                        StatusBarUtils.apply(this, ColorIds.themeGold, 1.0F);
                        break;
                    case "darkGold":
                        StatusBarUtils.applyOpaque(this, ColorIds.themeDarkGold);
                        StatusBarUtils.apply(this, ColorIds.themeDarkGold, 1.0F);
                        break;
                    default:
                        StatusBarUtils.reapplyDefault(this);
                        StatusBarUtils.applyDefault(this);
                        break;
                }
            }
        } else {
            // setStatusBarColor only takes effect with translucent status cleared and system-bar
            // background drawing on, hence the two flag changes first.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }

        if (container != null) {
            // Posted so the padding is applied after the container has been laid out.
            container.post(() -> PbbWebViewActivity.this.applyNavigationBarPadding());
        }

        // Registration happens only when onCreate gets this far; the early returns above skip it.
        EventBus.getDefault().register(this);

        // Any failure while reporting is swallowed so it cannot stop the activity from opening.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("url", webViewParam.getUrl());
            UMAnalyticsHelper.reportEvent(this, "web_page", "open", map);
        } catch (Exception e) {
            //nothing to do
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);

        // the param is missing when onCreate finished early
        if (webViewParam != null) {
            DalteNixStats.INSTANCE.report(webViewParam.getUrl(), "cancel", "webview", "webview destory");
        }
        // With a null param, getUrl throws here and the catch swallows it, so no "close" event is
        // sent.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("url", webViewParam.getUrl());
            UMAnalyticsHelper.reportEvent(this, "web_page", "close", map);
        } catch (Exception e) {
            //nothing to do
        }
    }

    /**
     * EventBus calls this on the main thread; only kNewUserLogin matters, and the reload waits for
     * onResume so it runs while the page is visible.
     */
    public void onEventMainThread(TypedValue2 event) {
        if (BaseEventType.kNewUserLogin == event.getType()) {
            loginRefreshed = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (loginRefreshed) {
            // Cleared before reloading so one login causes exactly one reload.
            loginRefreshed = false;
            if (getFragment() != null) {
                getFragment().reloadWebView();
            }
        }

        // Applied on every resume, and only when the left button found is an ImageView.
        if (getIntent().getBooleanExtra("ext_key_is_back_to_close", false)) {
            View leftBtn = findViewById(ViewIds.leftButton);
            if (leftBtn instanceof ImageView) {
                ((ImageView) leftBtn).setImageResource(DrawableIds.closeIcon);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super has saved state, so the fragment manager is marked as not saved again.
        noteFragmentStateNotSaved();
    }

    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
        // Forwards the focus change when a listener is set.
        if (windowFocusListener != null) {
            windowFocusListener.invoke(isFocused);
        }
    }
}
