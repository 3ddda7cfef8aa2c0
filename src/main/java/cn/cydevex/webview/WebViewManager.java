/*
 * Process-wide singleton holding the two factories and the style set by init. Activities ask it
 * for a delegate per fragment and an extension per web view, and read the style to decide
 * orientation. Until init runs all three references are null, so attachDelegate, createExtension
 * and any caller that dereferences getCurrentActivity fail. WebViewStyle gathers appearance and
 * behaviour flags, with getters that pick between normal and selected, or normal and white,
 * variants.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppContextHolder;
import cn.cydevex.util.DeviceUtils;

import res.ColorResources;
import res.DrawableResources;

public class WebViewManager {
    /**
     * Prototype whose newInstance builds each web view extension.
     */
    private WebViewExtension extensionFactory;
    /**
     * Prototype whose newInstance builds each delegate.
     */
    private WebViewDelegate delegateFactory;
    private WebViewManager.WebViewStyle activity;

    public static WebViewManager getInstance() {
        return WebViewManager.SingletonHolder.getInstance();
    }

    public WebViewDelegate attachDelegate(FragmentActivity activity, int id, WebViewParam webViewParam, String tag) {

        // Looks up by tag first, so a fragment kept by the fragment manager, e.g. after a
        // configuration change, is reused rather than duplicated.
        WebViewFragment webviewFragment = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag);

        if (webviewFragment == null) {
            // 添加监听
            webviewFragment = WebViewFragment.newInstance(webViewParam);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(id, webviewFragment, tag);
            // Commits without a state check, so attaching still works after onSaveInstanceState.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // A new delegate is made on every call, even when the fragment is reused.
        return delegateFactory.newInstance(activity, webviewFragment);
    }

    public WebViewExtension createExtension(Activity activity, BaseWebView webView) {
        return extensionFactory.newInstance(activity, webView);
    }

    /**
     * Returns the style passed to init, or null before init.
     */
    public WebViewStyle getCurrentActivity() {
        return activity;
    }

    /**
     * Replaces all three references at once; later calls overwrite earlier ones for the whole
     * process.
     */
    public void init(WebViewExtension extensionFactory, WebViewDelegate delegateFactory, WebViewStyle style) {
        this.extensionFactory = extensionFactory;
        this.delegateFactory = delegateFactory;
        this.activity = style;
    }

    public static class WebViewStyle {

        /**
         * 是否为平板设备打开新页面时 自动设置横竖屏
         */
        public boolean autoOrientation = false;
        /**
         * whether show title bar, default is false
         */
        public boolean showTitleBar = false;

        /**
         * whether show loading bar, default is true
         */
        public boolean showLoadingBar = true;

        /**
         * whether show close button, default is false
         */
        public boolean showCloseButton = false;

        private int textColor = DrawableResources.webview_text;
        private int iconColor = DrawableResources.webview_icon;
        public int dividerColor = Color.WHITE;
        /**
         * These initializers read the application context, so a style can only be built once
         * AppContextHolder has one.
         */
        private int backgroundColor = ContextCompat.getColor(AppContextHolder.getAppContext(), ColorResources.webview_background);
        public int topPadding = 0;
        public int titleSize = DrawableResources.webview_title;

        /**
         * 16 dp converted to pixels for the current density.
         */
        public int paddingLeft = DeviceUtils.dpToPx(16f, AppContextHolder.getAppContext());
        public int paddingRight = DeviceUtils.dpToPx(16f, AppContextHolder.getAppContext());

        public boolean showBackButton = true;

        private int selectedTextColor = DrawableResources.webview_text;
        private int selectedDividerColor = Color.WHITE;
        private int selectedIconColor = DrawableResources.webview_icon;
        private int selectedBackgroundColor = ContextCompat.getColor(AppContextHolder.getAppContext(), ColorResources.webview_background);

        /**
         * Checked first by the activity's updateOrientation, ahead of the tablet rule.
         */
        public boolean forceLandscape = false;

        /**
         * Whether pages that allow it follow the device orientation.
         */
        public boolean orientationCompatible = false;

        /**
         * Whether JavaScript timers stop while the page is in the background.
         */
        public boolean pauseTimersInBackground = false;

        /**
         * Whether page load events and errors of the web views are written to the log.
         */
        public boolean logEnabled = false;

        public boolean boldTitle = false;
        public int backIconPaddingLeft = 0;
        public int backIconPaddingRight = 0;
        public int closeIcon = R.drawable.webview_icon_close;

        private int backIcon = R.drawable.overseas_icon_nav_back;
        private int whiteBackIcon = R.drawable.webview_icon_back_white;
        private int shareIcon = R.drawable.pb_icon_share;
        private int whiteShareIcon = R.drawable.webview_icon_share_white;
        private int titleColor = Color.BLACK;
        private int whiteTitleColor = Color.WHITE;

        /**
         * The white variants serve pages whose title style is white.
         */
        public int getBackIcon(boolean white) {
            return white ? whiteBackIcon : backIcon;
        }

        public int getShareIcon(boolean white) {
            return white ? whiteShareIcon : shareIcon;
        }

        public int getTitleColor(boolean white) {
            return white ? whiteTitleColor : titleColor;
        }

        /**
         * The navigation bar uses the same colors as the background.
         */
        public int getNavigationBarColor(boolean selected) {
            return getBackgroundColor(selected);
        }


        public int getIconColor(boolean selected) {
            return selected ? selectedIconColor : iconColor;
        }

        public int getDividerColor(boolean selected) {
            return selected ? selectedDividerColor : dividerColor;
        }

        public int getTextColor(boolean selected) {
            return selected ? selectedTextColor : textColor;
        }

        public int getBackgroundColor(boolean selected) {
            return selected ? selectedBackgroundColor : backgroundColor;
        }

        /**
         * Setters change only the normal variants; the selected colors keep their defaults.
         */
        public void setIconColor(int iconColor) {
            this.iconColor = iconColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final WebViewManager instance = new WebViewManager();

        static WebViewManager getInstance() {
            return WebViewManager.SingletonHolder.instance;
        }

    }

}
