/*
 * Hosts a BaseWebView in a fragment, with a navigation bar, close and back buttons, a progress bar
 * and up to two script-defined menu icons. onCreate reads a WebViewParam from the arguments, or
 * makes a default one. onCreateView then binds the views, applies the theme, starts loading and
 * attaches listeners, in that order. Page events come back through the listeners and the WebBridge
 * interfaces this class implements, and they update the title, progress, error state, share
 * buttons and full-screen mode, with the WebViewParam as shared state. A host activity that
 * implements WebViewCallback is told of creation, orientation settings and finish, and passes file
 * chooser results in through handleFileChooserResult.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util.AppContextHolder;
import app.util.Logger2;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.web.WebBridge;

import com.obvalia.log.JsonMap;

import router.Router;
import res.ColorResources;
import res.DrawableResources;
import res.LayoutResources;
import res.ResourceIds;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends Fragment implements WebBridge.BoolCallback,
        WebBridge.PageController, WebBridge.NavButtonsController {
    public LinearLayout container;
    public BaseWebView webView;
    /**
     * True when the page declared its own share object; set by onBoolResult, and read by
     * hasShareContent and share.
     */
    private boolean shareObject;
    public ImageView shareButton;
    public ImageView openInBrowserButton;
    public ImageView closeButton;
    public ImageView backButton;
    public ProgressBar progressBar;
    public WebNavigationBar navigationBar;
    /**
     * Set when an error callback approves the error page, and cleared on each page start; while
     * set, the title stays blank and the webView stays hidden at full progress.
     */
    private boolean pageError = false;
    /**
     * Shared page state: onCreate fills it, and the view, listener and bridge callbacks read and
     * update it.
     */
    public WebViewParam params;
    private ViewGroup rootContainer;
    public LinearLayout rightMenuLayout;
    public ImageView rightMenuIcon1;
    public ImageView rightMenuIcon2;
    /**
     * Holds pending file chooser callbacks; clearPendingUpload casts each item to
     * ValueCallback<Uri[]>.
     */
    private ArrayList fileChooserItems;

    public interface ResumeCallback {
        void onResume();
    }
    public interface ScreenModeCallback {
        void onScreenMode(int mode);
    }
    public interface CreateCallback {
        void onCreate();
    }
    /**
     * Both screen-mode callbacks go to applyFullScreen, so page-driven changes and bridge calls to
     * setFullScreen behave the same.
     */
    private ScreenModeCallback orientationCallback = new ScreenModeCallback() {
        @Override
        public void onScreenMode(int mode) {
            applyFullScreen(mode);
        }
    };
    private ScreenModeCallback fullScreenCallback = new ScreenModeCallback() {
        @Override
        public void onScreenMode(int mode) {
            applyFullScreen(mode);
        }
    };
    /**
     * On each resume, the navigation bar and close button are rebuilt from the full-screen flag
     * stored in params.
     */
    private ResumeCallback resumeCallback = new ResumeCallback() {
        @Override
        public void onResume() {
            updateNavigationVisibility();

        }
    };
    private CreateCallback createCallback = new CreateCallback() {
        @Override
        public void onCreate() {

        }
    };

    /**
     * Optional contract for the host activity; every call is guarded by an instanceof check, so a
     * host without it gets no notifications.
     */
    public interface WebViewCallback {
        void responseFinish();
        void handleScreenChange(boolean orientationLandscape);
        void handleOrientationSetting(String transferData, boolean transfer);
        void onWebViewCreate(BaseWebView webView);
    }

    public interface WebMarker{

    }

    /**
     * Applies params to the bound views and starts loading; bindViews must have run first, because
     * the view fields are used without null checks.
     */
    protected void initView() {
        if (params.getCallback() != null) {
            navigationBar.setRightImageResource(params.getCallback().getResId());
        }
        if (params != null && params.isHideNav()) {               // 输入了hideNav 则不显示导航条左侧的返回button
            backButton.setVisibility(View.GONE);
            navigationBar.setTabTitleIconShow(false);
        }
        // 设置source
        navigationBar.setLeftText(params.getSource());
        // The host learns about orientation compatibility and receives the webView before any page
        // load starts.
        if (getActivity() instanceof WebViewCallback) {
            ((WebViewCallback) getActivity()).handleScreenChange(params.isOrientationCompatible());
            ((WebViewCallback) getActivity()).onWebViewCreate(webView);
        }
        webView.setBackgroundColor(params.getBgColor());
        // With no theme, colours and icons come from WebViewManager's current activity record,
        // picked by whether the title style is white; a non-empty theme goes through
        // applyNavigationTheme instead.
        if (TextUtils.isEmpty(params.getTheme())) {
            navigationBar.setBackgroundColor(WebViewManager.getInstance().getCurrentActivity().getBackgroundColor(params.isTitleStyleWhite()));
            navigationBar.setBackIcon(WebViewManager.getInstance().getCurrentActivity().getBackIcon(params.isTitleStyleWhite()));
            navigationBar.setTitleColor(WebViewManager.getInstance().getCurrentActivity().getTitleColor(params.isTitleStyleWhite()));
            navigationBar.setDividerColor(WebViewManager.getInstance().getCurrentActivity().dividerColor);
        } else {
            applyNavigationTheme(params.getTheme());
        }

        // 初始化分享按钮
        onBoolResult(shareObject);

        // 加载页面
        switch (params.getRequestCode()) {
            case 1002:
                // post
                byte[] postData = toBytes(params.getHistoryTop(), "UTF-8");
                if (null == postData) {
                    webView.loadUrl(params.getUrl());
                } else {
                    webView.postUrl(params.getUrl(), postData);
                }
                break;
            // In this case the url field holds the HTML markup itself rather than an address.
            case 1003:
                // data
                webView.loadData(params.getUrl(), "text/html", "utf-8");
                break;
            default:
                webView.loadUrl(params.getUrl());
                break;
        }

        closeButton.setImageResource(WebViewManager.getInstance().getCurrentActivity().closeIcon);
    }

    /**
     * Looks up each view by id, then pads the navigation bar and progress bar by the status bar
     * height so they sit below it.
     */
    protected void bindViews(View root) {
        webView = root.findViewById(ResourceIds.web_view);
        closeButton = root.findViewById(ResourceIds.close_button);
        backButton = root.findViewById(ResourceIds.back_button);
        progressBar = root.findViewById(ResourceIds.progress_bar);
        container = root.findViewById(ResourceIds.web_container);
        navigationBar = root.findViewById(ResourceIds.navigation_bar);
        shareButton = root.findViewById(ResourceIds.share_button);
        openInBrowserButton = root.findViewById(ResourceIds.open_in_browser_button);
        rightMenuLayout = root.findViewById(ResourceIds.right_menu_layout);
        rightMenuIcon1 = root.findViewById(ResourceIds.right_menu_icon1);
        rightMenuIcon2 = root.findViewById(ResourceIds.right_menu_icon2);
        rootContainer = root.findViewById(ResourceIds.root_container);

        StatusBarUtils.applyStatusBarPadding(getContext(), navigationBar);
        StatusBarUtils.applyStatusBarPadding(getContext(), progressBar);
    }

    protected void setListeners() {
        // The close button acts as the host's system back, and it is skipped once the activity is
        // invalid.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityUtil.isActivityInvalid(getActivity())) {
                    getActivity().onBackPressed();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's back runs only when canGoBack returns false, that is, when the
                // activity is unavailable or the page intercepts back and its handler declines.
                if (!canGoBack()) {
                    if (getActivity() != null) getActivity().onBackPressed();
                }
            }
        });
        webView.setPageListener(new BaseWebView.WebViewPageListener() {

            @Override
            public void onFullScreenChanged(int mode) {
                if (orientationCallback != null) orientationCallback.onScreenMode(mode);
            }

            @Override
            public void onOrientationChanged(String orientation) {
                // The orientation string is stored through setTitle, the same slot that
                // updateNavigationVisibility later resends to the host.
                params.setTitle(orientation);
                if (getActivity() instanceof WebViewCallback) {
                    ((WebViewCallback) getActivity()).handleOrientationSetting(orientation, params.isLandscape());
                }
            }

            @Override
            public void onTitleReceived(String title) {
                // While an error is flagged, the title is blanked so the failed page's title is
                // not shown.
                if (pageError) {
                    navigationBar.setLeftText("");
                } else {
                    navigationBar.setLeftText(title);
                }
            }

            @Override
            public void onProgressChanged2(int newProgress) {
                // At 100 the bar hides, but the webView becomes visible again only without an
                // error, so a hidden error state persists until the next page start.
                if (100 == newProgress) {
                    progressBar.setVisibility(View.GONE);
                    if (!pageError) {
                        clearPendingUpload();
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onPromptChanged(boolean promptShare) {
                // Stores the page's share flag, then rebuilds the right-side buttons to match it.
                shareObject = promptShare;
                onBoolResult(promptShare);
            }

            @Override
            public void onFinish() {
                if (getActivity() instanceof WebViewCallback) {
                    ((WebViewCallback) getActivity()).responseFinish();
                }
            }

            @Override
            public void onPageStart() {
                // Each page start clears the stored string and the error flag, so an error only
                // affects the page that raised it.
                params.setTitle("");
                pageError = false;
            }
        });

        // This fragment serves as the webView's share callback and as both of its navigation
        // callbacks.
        webView.setShareListener(this);
        webView.setNavigationCallback(this);
        webView.setNavigationCustomCallback(this);
        //错误界面监听
        webView.setErrorListener(new BaseWebView.WebViewErrorListener() {
            @Override
            public void onHttpErrorReceived(int errorcode, String errordesc) {
                Logger2.debug("onReceivedHttpError code=" + errorcode + " errordesc=" + errordesc);
                // The webView is hidden and the error flagged only when checkErrorPage returns
                // true; otherwise the page keeps showing its own response.
                if (checkErrorPage(errorcode, false)) {
                    webView.setVisibility(View.GONE);
                    pageError = true;
                }
            }

            @Override
            public void onWebError(int errcode, String data) {
                Logger2.debug("onReceivedError code=" + errcode + " desc=" + data);
                // The same handling as for HTTP errors, here for general load errors.
                if (checkErrorPage(errcode, true)) {
                    webView.setVisibility(View.GONE);
                    pageError = true;
                }
            }

        });
    }

    /**
     * Sets the background, back icon, title and divider colours for a named theme, and unknown
     * names fall back to a white bar with divider colour 0. It is only called with a non-empty
     * theme, since a switch on a null String throws NullPointerException. darkGold reuses the blue
     * back icon.
     */
    private void applyNavigationTheme(String theme) {
        switch (theme) {
            case "gold":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.nav_bg_gold));
                navigationBar.setBackIcon(DrawableResources.back_icon_gold);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), ColorResources.title_default));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), ColorResources.nav_bg_gold));
                break;
            case "blue":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.nav_bg_blue));
                navigationBar.setBackIcon(DrawableResources.back_icon_blue);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), ColorResources.title_blue));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), ColorResources.divider_blue));
                break;
            case "darkGold":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.nav_bg_dark_gold));
                navigationBar.setBackIcon(DrawableResources.back_icon_blue);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), ColorResources.title_dark_gold));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), ColorResources.nav_bg_dark_gold));
                break;
            default:
                navigationBar.setBackgroundColor(Color.WHITE);
                navigationBar.setBackIcon(DrawableResources.back_icon_default);
                navigationBar.setTitleColor(ContextCompat.getColor(AppContextHolder.getAppContext(), ColorResources.title_default));
                navigationBar.setDividerColor(0);
                break;
        }

    }

    @Override
    public void setRightBarButtons(final List buttons, final WebBridge.JsCallback callback) {
        // A null or empty list hides the right view, the menu layout and both icons.
        int state = View.VISIBLE;
        if (buttons == null || buttons.size() <= 0) {
            state = View.GONE;
        }
        navigationBar.getRightView().setVisibility(state);
        rightMenuLayout.setVisibility(state);
        rightMenuIcon1.setVisibility(state);
        // The second icon needs at least two entries; with one entry, it is GONE even though the
        // first is visible.
        rightMenuIcon2.setVisibility(buttons != null && buttons.size() > 1 ? state : View.GONE);
        // Binding comes after the visibility is set because bindMenuButton reads it. For example,
        // with one entry, icon1 reports buttonIndex 0 on a click, and icon2 is GONE with its
        // listener cleared.
        bindMenuButton(rightMenuIcon1, callback, 0);
        bindMenuButton(rightMenuIcon2, callback, 1);
        if (buttons != null) {
            List<ImageView> icons = new ArrayList<>(2);
            icons.add(rightMenuIcon1);
            icons.add(rightMenuIcon2);
            // At most two entries are used; any further ones are ignored.
            for (int i = 0; i < buttons.size() && i < icons.size(); ++i) {
                String button = (String) buttons.get(i);
                // Each entry is expected as a header, a comma, then Base64 image data, like a data
                // URI. An entry without a comma ends the whole method, so it and later icons keep
                // their earlier images.
                if (button.split(",").length <= 1) return;
                String base64 = button.split(",")[1];
                ImageView imageView = icons.get(i);
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                // BitmapFactory returns null for bytes it cannot decode, which leaves the icon
                // without an image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Attaches a click that reports its index to the script callback as a JsonMap under
     * buttonIndex. Views already GONE get their listener removed, and a null callback makes clicks
     * do nothing.
     */
    void bindMenuButton(View view, final WebBridge.JsCallback callback, final int index) {
        if (view.getVisibility() == View.GONE) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    JsonMap result = new JsonMap();
                    result.put("buttonIndex", index);
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Does nothing after releaseWebView has cleared the field.
     */
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Returns null for null input and uses the platform default charset when encode is null. An
     * unsupported charset name also falls back to the default instead of throwing.
     */
    public static byte[] toBytes(String bytes, String encode) {
        if (null == bytes) {
            return null;
        }
        try {
            if (null == encode) {
                return bytes.getBytes();
            } else {
                return bytes.getBytes(encode);
            }
        } catch (UnsupportedEncodingException e) {
            return bytes.getBytes();
        }
    }

    public static WebViewFragment newInstance(WebViewParam param) {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads.
        bundle.putSerializable("extra_webview_param", param);
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof test also rejects a missing argument, and the default below ensures
        // params is never null for later code.
        if (getArguments() != null && getArguments().getSerializable("extra_webview_param") instanceof WebViewParam) {
            params = (WebViewParam) getArguments().getSerializable("extra_webview_param");
        }
        if (params == null) {
            params = new WebViewParam();
        }
        // Runs before getRoute is read, so URL parameters are parsed first.
        params.parseUrlParams();
        // When a route is set, it opens through Router and the host activity is finished; this
        // needs an attached activity.
        if (params.getRoute() != null) {
            if (getActivity() != null) {
                Router.getInstance().open(getActivity(), params.getRoute());
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化view
        View view = LayoutInflater.from(getActivity()).inflate(LayoutResources.fragment_web_view, container, false);
        // The order matters: initView uses the bound views, and setListeners attaches to the
        // webView that bindViews found.
        bindViews(view);
        initView();
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        // The webView is torn down before the fragment's own destroy runs.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseWebView learns whether the activity is finishing, and a detached fragment reports
        // false.
        boolean isActivityFinished = false;
        Activity ac = getActivity();
        if (null != ac) {
            isActivityFinished = ac.isFinishing();
        }
        webView.pauseWebView(isActivityFinished);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The webView resumes before the navigation state is reapplied through resumeCallback.
        webView.resumeWebView();

        if (resumeCallback != null) {
            resumeCallback.onResume();
        }
    }


    /**
     * Detaches the webView from its container before destroying it, then nulls the field, so
     * repeated calls and reloadWebView do nothing.
     */
    protected void releaseWebView() {
        if (null != webView) {
            container.removeView(webView);
            webView.destroyWebView();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (null != createCallback) {
            createCallback.onCreate();
        }
    }

    /**
     * Returns false when the activity is invalid. When the page intercepts back, it returns the
     * result of handleBackPress. Otherwise it returns true, which makes the back button do
     * nothing.
     */
    public boolean canGoBack() {
        if (isActivityUnavailable()) {
            return false;
        } else {
            if (webView.shouldInterceptBack()) {
                if (webView.handleBackPress()) {
                    return true;
                }
                return false;
            } else
                return true;
        }
    }

    /**
     * Returns true only when fileChooserItems holds entries, after clearing them; in every other
     * case it returns false and the caller leaves the webView visible.
     */
    private boolean checkErrorPage(int error, boolean needCheckConnect) {
        if (fileChooserItems != null && !fileChooserItems.isEmpty()) {
            if (fileChooserItems.size() > 0) {
                // A page that fails while a file choice is pending cancels that choice and shows
                // the error page.
                clearPendingUpload();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private void applyFullScreen(int mode) {
        // mode: 1:全屏 2: 非全屏 3: 纯展示(没有按钮和标题栏限制)
        StatusBarUtils.setTranslucent(getActivity(), true);
        if (mode == 1) {
            params.setFullscreen(true);
            navigationBar.setVisibility(View.GONE);
            // In full screen, the floating close button stands in for the hidden bar, except for
            // file URLs or when the back icon is disabled.
            if (WebBridge.isFileUrl(params.getUrl()) || params.isDisableBackIcon()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else if (mode == 2) {
            params.setFullscreen(false);
            navigationBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else if(mode == 3){
            params.setFullscreen(true);
            navigationBar.setVisibility(View.GONE);
            if (WebBridge.isFileUrl(params.getUrl()) || params.isDisableBackIcon()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
            StatusBarUtils.setTranslucent(getActivity(), false);
        }
    }

    public boolean isActivityUnavailable() {
        if (ActivityUtil.isActivityInvalid(getActivity())) {
            return true;
        }
        return false;
    }

    /**
     * Share content exists when the page declared a share object or params carry extra share data.
     */
    private boolean hasShareContent() {
        return shareObject || params.getExtra() != null;
    }

    /**
     * Resends the stored orientation string to the host, then shows either the navigation bar or
     * the close button according to params' full-screen flag, using the same close-button rule as
     * applyFullScreen.
     */
    private void updateNavigationVisibility() {
        if (getActivity() instanceof WebViewCallback) {
            ((WebViewCallback) getActivity()).handleOrientationSetting(params.getTitle(), params.isLandscape());
        }
        if (params.isFullscreen()) {
            navigationBar.setVisibility(View.GONE);
            if (WebBridge.isFileUrl(params.getUrl()) || params.isDisableBackIcon()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBoolResult(boolean result) {
        // The flag is stored even when the activity is invalid, so later calls to hasShareContent
        // see it.
        shareObject = result;
        if (ActivityUtil.isActivityInvalid(getActivity())) {
            return;
        }
        final NavButton callback = params.getCallback();
        if (hasShareContent() && callback != null) {
            // With both, the right view's listener is cleared, the themed share icon is paired
            // with the callback icon, and the two buttons share or open the callback's URL.
            navigationBar.getRightView().setOnClickListener(null);
            setRightIcon(params.getTheme(), callback.getResId());
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();

                }
            });
            openInBrowserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(getActivity(), callback.getUrl());
                }
            });

        } else if (!hasShareContent() && callback != null) {

            navigationBar.setRightIcons(callback.getResId(), 0);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(getActivity(), callback.getUrl());
                }
            });
        } else if (hasShareContent()) {
            // Share content only: the themed share icon with no second icon, and a click on it
            // shares.
            setRightIcon(params.getTheme(), 0);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        } else {
            // With neither, both icons are cleared and both button listeners removed.
            navigationBar.setRightIcons(0, 0);
            shareButton.setOnClickListener(null);
            openInBrowserButton.setOnClickListener(null);
        }
    }

    @Override
    public void back() {

    }

    @Override
    public void setOrientation(String transferData) {
        params.setTitle(transferData);
        if (getActivity() instanceof WebViewCallback) {
            ((WebViewCallback) getActivity()).handleOrientationSetting(transferData, params.isLandscape());
        }
    }

    @Override
    public void setCloseButtonVisibility(int visible) {
        // A value of 1 hides the close button and 2 shows it; other values leave it unchanged.
        if (visible == 1) {
            closeButton.setVisibility(View.GONE);
        } else if (visible == 2) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFullScreen(int mode) {
        // Routes through fullScreenCallback, so bridge calls use applyFullScreen like page events
        // do.
        if (null != fullScreenCallback) {
            fullScreenCallback.onScreenMode(mode);
        }
    }

    /**
     * Picks the share icon for the theme and passes resId as the second right icon. An empty or
     * unknown theme uses the activity's share icon for the title style, and darkGold shares the
     * blue icon.
     */
    private void setRightIcon(String theme, int resId) {
        if (TextUtils.isEmpty(theme)) {
            navigationBar.setRightIcons(WebViewManager.getInstance().getCurrentActivity().getShareIcon(params.isTitleStyleWhite()), resId);
        } else {
            switch (theme) {
                case "gold":
                    navigationBar.setRightIcons(DrawableResources.share_icon_gold, resId);
                    break;
                case "blue":
                    navigationBar.setRightIcons(DrawableResources.share_icon_blue, resId);
                    break;
                case "darkGold":
                    navigationBar.setRightIcons(DrawableResources.share_icon_blue, resId);
                    break;
                default:
                    navigationBar.setRightIcons(WebViewManager.getInstance().getCurrentActivity().getShareIcon(params.isTitleStyleWhite()), resId);
            }
        }
    }

    /**
     * A right-bar icon resource and the URL opened when it is tapped; it is Serializable so it can
     * be part of the serialized WebViewParam.
     */
    public static class NavButton implements Serializable {
        private final int resId;
        private final String url;

        public NavButton(int resId, String url) {
            this.resId = resId;
            this.url = url;
        }

        int getResId() {
            return resId;
        }

        public String getUrl() {
            return url;
        }
    }

    private void share() {
        // A page-declared share object is turned into JSON in the page and passed to a page
        // function. Otherwise the helper shares params' extra data, but only while the activity is
        // available.
        if (shareObject) {
            WebBridge.evaluateScript(webView, "palfish.sharePalFish(JSON.stringify(document.shareObject))");
        } else {
            if (isActivityUnavailable()) return;
            webView.getIWebViewHelper().doNavShare(
                    params.getExtra());
        }
    }


    /**
     * 处理webview返回的文件
     */
    public void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Called by the host with activity results. Each branch acts only while the webView has a
        // pending upload, and each path delivers exactly once, with null meaning no file.
        if (isActivityUnavailable()) return;
        // 文件选择
        if (requestCode == 10000) {
            if (webView.hasPendingUpload()) {
                Uri[] results = null;

                // A cancelled result or a missing intent delivers null.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String dataString = intent.getDataString();

                    ClipData clipData = intent.getClipData();
                    // A multi-selection gives one URI per ClipData item; a data string, when
                    // present, replaces that array. For example, three picked files and no data
                    // string deliver three URIs.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                webView.deliverUploadResult(results);
            }
        // 拍照
        } else if (1001 == requestCode) {
            if (webView.hasPendingUpload()) {
                // A cancelled camera result answers the pending upload with null and stops.
                if (resultCode != Activity.RESULT_OK) {
                    webView.deliverUploadResult(null);
                    return;
                }
                final String[] v = {webView.getCameraImagePath()};
                // With a stored camera path, a MediaScanNotifier is created for the file, and its
                // file URI is delivered; without a path, null is delivered.
                if (v[0] != null) {
                    new cn.cydevex.web.MediaScanNotifier(getActivity(), new File(v[0]));
                    webView.deliverUploadResult(new Uri[]{Uri.fromFile(new File(v[0]))});
                } else {
                    webView.deliverUploadResult(null);
                }
            }
        }
    }

    /**
     * Runs on full load and from checkErrorPage; clearing the list afterwards keeps each callback
     * from being answered twice.
     */
    public void clearPendingUpload() {
        if (fileChooserItems != null && !fileChooserItems.isEmpty() && fileChooserItems.size() > 0) {
            // Each pending file chooser callback gets no file, so the page stops waiting.
            for (Object item : fileChooserItems) {
                ((android.webkit.ValueCallback<Uri[]>) item).onReceiveValue(null);
            }
            fileChooserItems.clear();
        }
    }
}
