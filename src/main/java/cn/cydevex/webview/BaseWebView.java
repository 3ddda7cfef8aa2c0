/*
 * Hosts web pages inside the app. It sets up the settings and a cache folder, then installs its
 * own chrome client, page client, download listener and JavaScript interface, and wires in a
 * WebBridge that carries page-to-native calls. Page events flow from the clients to optional
 * listeners and hooks, to debug logging, to WebViewTimer and to an analytics error report. The
 * bridge, the pending file-upload callback and a background flag are shared state that page start,
 * back handling, pause, resume and destroy all touch. Attaching and detaching the view registers
 * and unregisters the app-wide memory and activity lifecycle callbacks.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.widget.SelectSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.MediaScanNotifier;
import cn.cydevex.web.PalfishWebView;
import cn.cydevex.web.UrlUtils;
import cn.cydevex.web.WebBridge;
import cn.cydevex.web.WebViewTimer;

import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.ReportCache;
import com.obvalia.log.JsonMap;
import com.obvalia.log.NetErrorInfo;
import com.obvalia.utils.toast.ToastUtil;

import res.Strings;

import app.util.AppContextHolder;
import app.util.DeviceProvider;
import app.util.FileUtils;
import app.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader2;

import app.media2.PermissionManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.image.ImageLoaderManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Acts as the bridge's page controller and nav-button controller, mostly forwarding to callbacks
 * the host sets. It also listens to app-wide memory trims and activity lifecycle events so it can
 * tell the page when it moves to the background or foreground.
 */
public class BaseWebView extends PalfishWebView implements View.OnLongClickListener,WebBridge.NavButtonsController, WebBridge.PageController,ComponentCallbacks2, Application.ActivityLifecycleCallbacks {
    /**
     * Image URL from the last long press on an image. It is kept in a field because the save runs
     * later, inside sheet, permission and image-load callbacks, and a newer long press replaces
     * it.
     */
    private String longPressImageUrl = "";
    /**
     * When false, onLongClick returns false and the press falls through to default handling.
     */
    private boolean longPressEnabled = true;
    /**
     * Page loaded by reloadPage and destroyWebView; onPageFinished compares finished URLs against
     * it.
     */
    private String blankUrl = "about:blank";
    /**
     * Set by reloadPage and cleared by the next onPageFinished, whatever URL that finish is for.
     */
    private boolean reloading;
    /**
     * URL of the most recently finished page; it holds a placeholder until the first
     * onPageFinished.
     */
    private String lastPageUrl = " first url";
    /**
     * JSON keys that onPageFinished uses for the current and previous URL.
     */
    private String urlKey = "url";
    private String preUrlKey = "preUrl";
    private String containerKey = "container";
    private WebViewErrorListener errorListener;
    private WebViewPageListener pageListener;
    private WebBridge bridge;
    private String cameraImagePath;
    private WebViewExtension webViewHelper;
    private WebChromeClient chromeClient;
    /**
     * Callback of the file chooser the page has open. It is set in onShowFileChooser and answered
     * through deliverUploadResult, capturePhoto failures or a dismissed sheet. It is then set to
     * null, so hasPendingUpload turns false and no second answer reaches it.
     */
    private ValueCallback uploadCallback;
    /**
     * Receives the orientation, full-screen and close-button calls the bridge sends to this view;
     * while null, those calls are dropped.
     */
    private WebBridge.PageController navigationCallback;
    /**
     * Receives right-bar button requests; while null, they are dropped.
     */
    private WebBridge.NavButtonsController navigationCustomCallback;
    /**
     * True from a UI_HIDDEN memory trim until the next resume of any activity. It selects type 0
     * or 1 in the foreground report and suppresses the pause-time background report.
     */
    private boolean trimmedInBackground;
    /**
     * Null during construction, because the constructor hands it to the bridge before any setter
     * can run; setUpLoadDeviceInfoImp pushes later values to the bridge.
     */
    private DeviceProvider upLoadDeviceInfo;
    /**
     * Optional hook tried first in onShowFileChooser with (webView, callback, params); a Boolean
     * true result means it handled the chooser itself.
     */
    public Function3 fileChooserHandler;
    /**
     * Optional supplier of the video poster; it is invoked with null and its result is cast to
     * Bitmap.
     */
    public Function1 defaultVideoPosterHandler;
    /**
     * Optional hook called with the URL at each page start, before the bridge is reset.
     */
    public Function1 pageStartedHandler;

    /**
     * Forwards the bridge's button request to the custom controller; with none set, the buttons
     * and callback are ignored.
     */
    @Override
    public void setRightBarButtons(List buttons, WebBridge.JsCallback callback) {
        if (navigationCustomCallback != null) {
            navigationCustomCallback.setRightBarButtons(buttons, callback);
        }
    }

    public interface PageFinishedListener {
    }

    /**
     * Host-side page events; every call site in this class checks for a null listener first.
     */
    public interface WebViewPageListener {
        void onPageStart();

        void onFinish();

        /**
         * Receives the integer parsed from a set_fullscreen query parameter.
         */
        void onFullScreenChanged(int fullScreen);

        void onTitleReceived(String title);

        void onProgressChanged2(int progress);

        /**
         * Receives the inverse of the share config's prompt flag, or false when the page has no
         * share config.
         */
        void onPromptChanged(boolean state);

        /**
         * Receives the set_orientation query parameter on every intercepted navigation, or null
         * when the URL has none.
         */
        void onOrientationChanged(String orientaion);
    }

    /**
     * Receives HTTP status errors and load errors; SSL errors are not passed here.
     */
    public interface WebViewErrorListener {
        void onHttpErrorReceived(int errorCode, String reason);

        void onWebError(int errorCode, String description);
    }

    /**
     * Every constructor ends here, so setup runs once per instance, using the activity found for
     * this view.
     */
    private void initWebView() {
        setupWebView(ActivityUtil.getActivity(this));
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public BaseWebView(Context context) {
        super(context);
        initWebView();
    }

    public PageFinishedListener getOnPageFinishedListener() {
        return null;
    }

    public void setOnPageFinishedListener(PageFinishedListener listener) {
    }

    private void setupWebView(final Activity activity) {
        // Created first, because the controller wiring below and every later callback read this
        // field.
        bridge = new WebBridge(this);
        WebSettings settings = getSettings();
        // For example, a cache dir of "/data/c/" gives "/data/c/webcache/"; no separator is added,
        // so the cache dir has to end in one.
        String cacheDir = StoragePaths.getInstance().getCacheDir();
        cacheDir = cacheDir + "webcache/";
        File f = new File(cacheDir);
        // mkdirs also creates missing parents; its result is not checked, so the settings get the
        // path either way.
        if (f.exists() == false) {
            f.mkdirs();
        }
        WebBridge.applyWebSettings(settings, cacheDir);
        createChromeClient();
        // Lets media start without a tap, and lets HTTPS pages load some HTTP content under the
        // platform's compatibility rules.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setOnLongClickListener(this);
        setWebChromeClient(this.chromeClient);
        setWebViewClient(new PageWebViewClient());
        setDownloadListener(new FileDownloadListener());
        // onPageFinished calls configShareData through this name, and page scripts can call
        // sharePalFish through it too.
        addJavascriptInterface(new ShareJsInterface(activity, this), "palfish");
        bridge.setPageController(this);
        bridge.setNavButtonsController(this);
        // Passes the provider field, which is still null at this point; see
        // setUpLoadDeviceInfoImp.
        bridge.setDeviceInfoProvider(upLoadDeviceInfo);
    }

    /**
     * Built once during setup and kept in a field. It forwards progress and titles, supplies the
     * video poster and routes file chooser requests.
     */
    private void createChromeClient() {
        this.chromeClient = new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (defaultVideoPosterHandler != null) {
                    return (Bitmap) defaultVideoPosterHandler.invoke(null);
                }
                return super.getDefaultVideoPoster();
            }

            // Passes each progress value, from 0 to 100, to the page listener.
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (BaseWebView.this.pageListener != null) {
                    BaseWebView.this.pageListener.onProgressChanged2(progress);
                }
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (BaseWebView.this.pageListener != null) {
                    BaseWebView.this.pageListener.onTitleReceived(title);
                }
            }

            // Returning false on a destroyed activity tells the WebView the chooser was not shown.
            // Otherwise the callback is stored first, so any path, hook or built-in, can answer it
            // later through deliverUploadResult.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams acceptTypes) {
                Activity activity = ActivityUtil.getActivity(BaseWebView.this);
                if (ActivityUtil.isDestroyed(activity)) {
                    return false;
                }
                BaseWebView.this.uploadCallback = uploadFile;
                // The hook's result is unboxed, so it must not be null; false falls through to the
                // built-in choosers.
                if (fileChooserHandler != null && ((Boolean) fileChooserHandler.invoke(webView, uploadFile, acceptTypes)).booleanValue()) {
                    return true;
                }
                // Capture requests get the camera-or-album sheet instead of a plain content
                // picker.
                if (acceptTypes.isCaptureEnabled()) {
                    BaseWebView.this.showImageChooser();
                    return true;
                }
                Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
                getContentIntent.addCategory("android.intent.category.OPENABLE");
                String[] types = acceptTypes.getAcceptTypes();
                // Only the first accept type is used: ["image/png", "image/jpeg"] picks image/png,
                // while a null array, an empty array or an empty first entry picks any type.
                if (types == null || types.length == 0 || TextUtils.isEmpty(types[0])) {
                    getContentIntent.setType("*/*");
                } else {
                    getContentIntent.setType(acceptTypes.getAcceptTypes()[0]);
                }
                // The result arrives in the hosting activity's onActivityResult under request code
                // 10000, not in this view, so the activity has to pass the Uris to
                // deliverUploadResult.
                activity.startActivityForResult(Intent.createChooser(getContentIntent, activity.getString(Strings.selectFile)), 10000);
                return true;
            }
        };
    }

    /**
     * Skips null events, and skips everything when the current activity's logEnabled flag is off.
     * Errors go to Log.e and other events to the ReportCache debug log. Both use the runtime
     * class's simple name as the tag, so subclasses log under their own name.
     */
    private void logEvent(JsonMap eventParam, boolean isError) {
        if (eventParam == null || !WebViewManager.getInstance().getCurrentActivity().logEnabled) {
            return;
        }
        String tag = getClass().getSimpleName();
        if (isError) {
            Log.e(tag, eventParam.toString());
        } else {
            ReportCache.logDebug(tag, eventParam.toString());
        }
    }

    private void logEvent(JsonMap eventParam) {
        logEvent(eventParam, false);
    }

    private void logErrorEvent(JsonMap eventParam) {
        logEvent(eventParam, true);
    }

    /**
     * Tracks page start and finish and routes navigations. It turns each load, HTTP and SSL
     * failure into a log entry, a timer error and an analytics report.
     */
    private class PageWebViewClient extends WebViewClient {
        private PageWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!(BaseWebView.this.reloading || !BaseWebView.this.blankUrl.equals(url))) {
                try {
                    JSONObject param = new JSONObject();
                    param.put(BaseWebView.this.urlKey, url);
                    param.put(BaseWebView.this.preUrlKey, BaseWebView.this.lastPageUrl);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // Any finish ends a pending reload, not only the blank page's finish; lastPageUrl then
            // becomes this URL for the next finish.
            BaseWebView.this.reloading = false;
            BaseWebView.this.lastPageUrl = url;
            JsonMap param = new JsonMap();
            param.put("method", "onPageFinished");
            param.put("url", url);
            BaseWebView.this.logEvent(param);
            // Asks the page for document.shareObject; the JSON text comes back through
            // ShareJsInterface.configShareData, which updates the share state and the prompt.
            WebBridge.evaluateScript(view, "palfish.configShareData(JSON.stringify(document.shareObject))");
            // Closes the timing that onPageStarted began for this URL.
            WebViewTimer.reportSuccess(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            if (pageStartedHandler != null) {
                pageStartedHandler.invoke(url);
            }
            // Clears page-scoped bridge callbacks and turns back interception on again, so nothing
            // the previous page registered fires for this one.
            BaseWebView.this.resetBridge();
            if (BaseWebView.this.pageListener != null) {
                BaseWebView.this.pageListener.onPageStart();
            }
            JsonMap param = new JsonMap();
            param.put("method", "onPageStarted");
            param.put("url", url);
            BaseWebView.this.logEvent(param);
            WebViewTimer.startTimer(view, url);
        }

        /**
         * On a destroyed activity the WebView loads the URL itself. Otherwise each navigation
         * first cancels recording and stops audio, then reads control parameters from the URL, and
         * only then decides who handles the URL.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Activity activity = ActivityUtil.getActivity(BaseWebView.this);
            if (ActivityUtil.isDestroyed(activity)) {
                return false;
            }
            if (bridge.recorder != null) {
                bridge.recorder.cancel();
            }
            bridge.stopAllAudio();
            try {
                // For example, set_fullscreen=1 sends 1 to the listener. A non-numeric value
                // throws and is caught, which also skips the orientation step below.
                if (UrlUtils.getParam(url, "set_fullscreen") != null) {
                    int state = Integer.valueOf(UrlUtils.getParam(url, "set_fullscreen")).intValue();
                    if (BaseWebView.this.pageListener != null) {
                        BaseWebView.this.pageListener.onFullScreenChanged(state);
                    }
                }
                String orientation = UrlUtils.getParam(url, "set_orientation");
                // Runs on every navigation when a listener is set, passing null when
                // set_orientation is absent.
                if (BaseWebView.this.pageListener != null) {
                    pageListener.onOrientationChanged(orientation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The helper gets the first chance at app links; true means the URL is consumed and
            // the WebView does not load it.
            if (BaseWebView.this.webViewHelper != null && BaseWebView.this.webViewHelper.handleAppLink(url)) {
                return true;
            }
            // File, http and https URLs stay in the WebView by returning false.
            if (WebBridge.isFileUrl(url)) {
                return false;
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            // Any other scheme opens as a browsable VIEW intent. Clearing the component and
            // selector leaves resolution to the URI and category alone. If parsing or starting
            // fails, false lets the WebView try the URL.
            try {
                Uri uri = Uri.parse(url);
                Intent deepLinkIntent = new Intent("android.intent.action.VIEW", uri);
                deepLinkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                deepLinkIntent.setComponent(null);
                deepLinkIntent.setSelector(null);
                view.getContext().startActivity(deepLinkIntent);
                return true;
            } catch (Exception exception) {
                return false;
            }
        }

        /**
         * Older overload with a raw error code and failing URL; it runs the same logging, timing,
         * listener and analytics steps as the request-based overload below.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            JsonMap param = new JsonMap();
            param.put("method", "onReceivedError");
            param.put("errorCode", errorCode);
            param.put("description", description);
            param.put("url", failingUrl);
            BaseWebView.this.logErrorEvent(param);
            WebViewTimer.reportError(view, failingUrl, errorCode, description);
            if (BaseWebView.this.errorListener != null) {
                BaseWebView.this.errorListener.onWebError(errorCode, description);
            }
            // The context's class name goes into the report as its source.
            String activity = view.getContext().getClass().getName().toString();
            BaseWebView.this.reportWebError("onReceivedError_view", activity, failingUrl, errorCode, description);
        }

        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            JsonMap param = new JsonMap();
            param.put("method", "onReceivedError");
            param.put("url", request.getUrl());
            param.put("errorCode", error.getErrorCode());
            param.put("description", error.getDescription());
            BaseWebView.this.logErrorEvent(param);
            // The timer report runs only on API 23 or later, where WebResourceError's code and
            // description are available.
            if (DeviceUtils.isApiLevelAtLeast(23)) {
                WebViewTimer.reportError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
            }
            if (BaseWebView.this.errorListener != null) {
                BaseWebView.this.errorListener.onWebError(error.getErrorCode(), error.getDescription().toString());
            }
            String activity = view.getContext().getClass().getName().toString();
            BaseWebView.this.reportWebError("onReceivedError_webview", activity, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
        }

        /**
         * Status codes such as 404 or 500 are passed, with the server's reason phrase, to the log,
         * the timer, the listener and the analytics report.
         */
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            JsonMap param = new JsonMap();
            param.put("method", "onReceivedHttpError");
            param.put("statusCode", errorResponse.getStatusCode());
            param.put("description", errorResponse.getReasonPhrase());
            param.put("url", request.getUrl());
            BaseWebView.this.logErrorEvent(param);
            WebViewTimer.reportError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
            if (BaseWebView.this.errorListener != null) {
                BaseWebView.this.errorListener.onHttpErrorReceived(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
            }
            String activity = view.getContext().getClass().getName().toString();
            BaseWebView.this.reportWebError("onReceivedHttpError", activity, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        /**
         * By default super cancels the load, so the page does not continue past the failing
         * certificate. The error is only logged and reported; errorListener is not told.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // getUrl can be null during the first load, so an empty string is used instead.
            String url = view.getUrl() == null ? "" : view.getUrl();
            try {
                String activity = view.getContext().getClass().getName().toString();
                BaseWebView.this.reportWebError("onReceivedSslError", activity, url, error.getPrimaryError(), "KEY_SSL_ERROR");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            JsonMap param = new JsonMap();
            param.put("method", "onReceivedSslError");
            param.put("primaryError", error.getPrimaryError());
            param.put("url", url);
            BaseWebView.this.logErrorEvent(param);
            WebViewTimer.reportError(view, url, error.getPrimaryError(), "SslError");
        }
    }

    /**
     * Downloads are not fetched here: the URL goes to a VIEW intent, and the user agent,
     * disposition, type and length are unused.
     */
    private class FileDownloadListener implements DownloadListener {
        private FileDownloadListener() {
        }

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Activity activity = ActivityUtil.getActivity(BaseWebView.this);
            if (!ActivityUtil.isDestroyed(activity)) {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        }
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, so each one posts its
     * work to the view's UI thread before touching the bridge, the listener or the helper.
     */
    private class ShareJsInterface {
        private final Context context;
        private final WebView webView;

        ShareJsInterface(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        @JavascriptInterface
        public void configShareData(final String shareConfigString) {
            this.webView.post(new Runnable() {
                public void run() {
                    WebBridge bridge = BaseWebView.this.bridge;
                    // Null, an empty string and the text "undefined" all count as having no share
                    // config.
                    boolean z = shareConfigString != null && shareConfigString.length() > 0 && !shareConfigString.equals("undefined");
                    bridge.shared = z;
                    if (bridge.shared) {
                        try {
                            // The listener gets the inverse of prompt: {"prompt":false} sends
                            // true, and a missing key defaults to true and sends false. Bad JSON
                            // leaves shared true and sends nothing.
                            boolean prompt = !new JSONObject(shareConfigString).optBoolean("prompt", true);
                            if (BaseWebView.this.pageListener != null) {
                                BaseWebView.this.pageListener.onPromptChanged(prompt);
                            }
                        } catch (JSONException e) {
                        }
                    } else if (BaseWebView.this.pageListener != null) {
                        BaseWebView.this.pageListener.onPromptChanged(false);
                    }
                }
            });
        }

        /**
         * Shares the page-supplied JSON through the helper, then reports the result back to the
         * page by running a script.
         */
        @JavascriptInterface
        public void sharePalFish(final String jsonString) {
            this.webView.post(new Runnable() {
                public void run() {
                    if (jsonString != null && jsonString.length() > 0 && !jsonString.equals("undefined")) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            JsonMap shareObject = JsonMap.fromJson(jsonObject);
                            // Defaults to all channels; only when prompt is true does the
                            // share_type integer pick the channel through SocialType.fromValue.
                            SocialConfig.SocialType socialType = SocialConfig.SocialType.kAll;
                            if (shareObject.getBoolean("prompt", false)) {
                                socialType = SocialConfig.SocialType.fromValue(shareObject.getInt("share_type"));
                            }
                            // Name of a page function to call with the result: "onShared" becomes
                            // "onShared(true)" or "onShared(false)". An empty name means no call
                            // back.
                            final String callbackScript = jsonObject.optString("callback");
                            // With no helper set, the request is dropped and the page is never
                            // called back.
                            if (BaseWebView.this.webViewHelper != null) {
                                BaseWebView.this.webViewHelper.share(shareObject, new WebBridge.ShareListener() {
                                    public void onShareResult(boolean success, SocialConfig.SocialType socialType) {
                                        if (!TextUtils.isEmpty(callbackScript)) {
                                            String script = callbackScript + "(" + success + ")";
                                            WebBridge.evaluateScript(BaseWebView.this, script);
                                        }
                                    }

                                    public void onShareStart(SocialConfig.SocialType type) {

                                    }
                                }, socialType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * True while a chooser result is still owed to the page.
     */
    public boolean hasPendingUpload() {
        return uploadCallback != null;
    }

    /**
     * Answers the open chooser once and then clears it. Null Uris tell the page nothing was
     * chosen, and a call with nothing pending does nothing.
     */
    public void deliverUploadResult(Uri[] uris) {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uris);
            uploadCallback = null;
        }
    }

    /**
     * Pushes a native message to the page listener registered for msgType, wrapped as {"msgtype":
     * msgType, "data": data}. With no listener for that type, the message is dropped.
     */
    public void dispatchMessage(int msgType, JSONObject data) {
        WebBridge.JsCallback listener = (WebBridge.JsCallback) bridge.pushListeners.get(msgType);
        if (listener != null) {
            JsonMap result = new JsonMap();
            result.put("msgtype", msgType);
            result.put("data", data);
            listener.onSuccess(result);
        }
    }

    public void setErrorListener(WebViewErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Registers a native method that the page can call by name through the bridge.
     */
    public void addJsHandler(String functionName, String description, WebBridge.MethodHandler js) {
        bridge.registerHandler(functionName, description, js);
    }

    /**
     * A null handler is ignored and the previous one stays. A non-null handler first initializes
     * the bridge with the recording permission messages, then is installed as the pay handler.
     */
    public void setWebCallback(WebBridge.PayHandler callback) {
        if (callback != null) {
            bridge.initialize(Strings.recordRequestMessage, Strings.recordDeniedMessage);
            bridge.setPayHandler(callback);
        }
    }

    public void setWebInterceptor(final WebBridge.HttpInterceptor interceptor) {
    }

    /**
     * Installs the given handler on the bridge as its report handler.
     */
    public void setRequestInterceptor(WebBridge.ReportHandler interceptor) {
        this.bridge.setReportHandler(interceptor);
    }

    /**
     * Wraps a BoolCallback in a ShareController: state updates go to the callback, and share
     * requests go to whichever helper is set when share is called.
     */
    public void setShareListener(final WebBridge.BoolCallback callback) {
        bridge.setShareController(new WebBridge.ShareController() {
            @Override
            public void updateShareState(boolean remoteEnabled) {
                callback.onBoolResult(remoteEnabled);
            }

            @Override
            public void share(JsonMap webData, final WebBridge.ShareListener listener, SocialConfig.SocialType type) {
                webViewHelper.share(webData, listener, type);
            }
        });
    }

    public void setPageListener(WebViewPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Null is ignored. A recorder is capped at 180000 ms, which is 3 minutes, and the cap is
     * switched on; shouldOverrideUrlLoading and destroyWebView cancel it.
     */
    public void setRecorder(WebBridge.RecorderController recorder) {
        if (recorder != null) {
            this.bridge.recorder = recorder;
            recorder.setMaxRecordMills(180000);
            bridge.recorder.enableMaxRecordMills(true);
        }
    }

    /**
     * Setting a helper pushes its allowed hosts to the bridge at once. Setting null clears the
     * helper but leaves the bridge's hosts as they were.
     */
    public void setWebViewHelper(WebViewExtension helper) {
        this.webViewHelper = helper;
        applyAllowHost();
    }

    /**
     * setWebContentsDebuggingEnabled is static on WebView, so this affects every WebView in the
     * process.
     */
    public void setEnableDebug(boolean enableDebug) {
        setWebContentsDebuggingEnabled(enableDebug);
    }

    public WebViewExtension getIWebViewHelper() {
        return this.webViewHelper;
    }

    private void applyAllowHost() {
        if (this.webViewHelper != null) {
            this.bridge.setAllowedDomains(this.webViewHelper.getAllowHost());
        }
    }

    /**
     * Builds a JSON payload of source, failing URL, code and description, wraps it in a
     * NetErrorInfo whose module is the tag, and sends it as a WebView event with index "1001". Any
     * exception is swallowed, so a failed report never interrupts the client callback.
     */
    void reportWebError(String tag, String vcName, String url, int errorCode, String desc) {
        try {
            JSONObject data = new JSONObject();
            data.put("source", vcName);
            data.put("failingUrl", url);
            data.put("errorCode", errorCode);
            data.put("description", desc);
            NetErrorInfo errorInfo = new NetErrorInfo();
            errorInfo.setModule(tag);
            errorInfo.setCustom(data.toString());
            UMAnalyticsHelper.reportEventWithIndex("WebView", "1001", errorInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Marks a reload and loads about:blank; onPageFinished clears the mark when a page finishes.
     */
    public void reloadPage() {
        this.reloading = true;
        loadUrl(this.blankUrl);
    }

    /**
     * True only when a helper is set, the helper reports that it cannot dismiss a dialog, and the
     * page has left enableBack on. resetBridge turns enableBack back on at every page start.
     */
    public boolean shouldInterceptBack() {
        if (this.webViewHelper == null) {
            return false;
        }
        if (this.webViewHelper.canDismissDlg() || !bridge.enableBack) {
            return false;
        }
        return true;
    }

    /**
     * The order matters. A back callback registered by the page is used once and cleared, so the
     * next press falls through. Next comes web history. False tells the caller that no back step
     * was taken here.
     */
    public boolean handleBackPress() {
        if (bridge.backPressedCallback != null) {
            bridge.backPressedCallback.onSuccess(null);
            bridge.backPressedCallback = null;
            return true;
        } else if (!canGoBack()) {
            return false;
        } else {
            goBack();
            bridge.stopAllAudio();
            return true;
        }
    }

    /**
     * Back request coming from the bridge. It does nothing unless shouldInterceptBack allows it.
     * It then tries the page callback, then history, and finally asks the page listener to finish.
     */
    @Override
    public void back() {
        if (shouldInterceptBack()) {
            if (this.bridge.backPressedCallback != null) {
                this.bridge.backPressedCallback.onSuccess(null);
                this.bridge.backPressedCallback = null;
                return;
            }
            if (canGoBack()) {
                goBack();
                this.bridge.stopAllAudio();
            } else if (this.pageListener != null) {
                this.pageListener.onFinish();
            }
        }
    }

    /**
     * Pauses the view and the helper. Timers pause only when the current activity's flag asks for
     * it, because pauseTimers affects all WebViews in the process. A swipe away stops audio; any
     * other pause only pauses it.
     */
    public void pauseWebView(boolean swipedAway) {
        onPause();
        if (WebViewManager.getInstance().getCurrentActivity().pauseTimersInBackground) {
            pauseTimers();
        }
        if (this.webViewHelper != null) {
            this.webViewHelper.onPause();
        }
        if (swipedAway) {
            this.bridge.stopAllAudio();
        } else {
            this.bridge.pauseAllAudio();
        }
    }

    /**
     * Teardown order: cancel recording, stop loading, drop child views, turn off JavaScript, load
     * the blank page, stop audio, reset the bridge and release the helper. The helper is then
     * nulled so later calls skip it.
     */
    public void destroyWebView() {
        if (bridge.recorder != null) {
            this.bridge.recorder.cancel();
        }
        stopLoading();
        removeAllViews();
        getSettings().setJavaScriptEnabled(false);
        reloadPage();
        this.bridge.stopAllAudio();
        this.bridge.reset();
        if (this.webViewHelper != null) {
            this.webViewHelper.release();
            this.webViewHelper = null;
        }
    }

    /**
     * Counterpart of pauseWebView: it resumes the view, the timers under the same flag, the
     * helper, and paused audio.
     */
    public void resumeWebView() {
        onResume();
        if (WebViewManager.getInstance().getCurrentActivity().pauseTimersInBackground) {
            resumeTimers();
        }
        if (this.webViewHelper != null) {
            this.webViewHelper.onResume();
        }
        this.bridge.resumeAllAudio();
    }

    /**
     * Offers camera (1) or album (2). The album path asks only for images and returns under
     * request code 10000, like the plain chooser.
     */
    public void showImageChooser() {
        final Activity activity = ActivityUtil.getActivity(this);
        if (!ActivityUtil.isDestroyed(activity)) {
            ArrayList<SelectSheet.SelectItem> items = new ArrayList<>();
            items.add(new SelectSheet.SelectItem(1, activity.getString(Strings.takePhoto)));
            items.add(new SelectSheet.SelectItem(2, activity.getString(Strings.selectFromAlbum)));
            SelectSheet.show(activity, "", items, new SelectSheet.ItemClickListener() {
                public void onItemClick(int action) {
                    if (action == 1) {
                        BaseWebView.this.startCamera(activity);
                    } else if (action == 2) {
                        Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
                        getContentIntent.addCategory("android.intent.category.OPENABLE");
                        getContentIntent.setType("image/*");
                        activity.startActivityForResult(Intent.createChooser(getContentIntent, activity.getString(Strings.selectFile)), 10000);
                    } else if (BaseWebView.this.uploadCallback != null) {
                        // Sheet dismissed without a choice: release the pending file chooser
                        BaseWebView.this.uploadCallback.onReceiveValue(null);
                        BaseWebView.this.uploadCallback = null;
                    }
                }
            });
        }
    }

    /**
     * Asks for camera permission, then starts a capture that writes to getCameraImagePath under
     * request code 1001. A denial, or no storage path, answers the pending chooser with null so
     * the page is not left waiting.
     */
    public void capturePhoto(final Activity activity) {
        PermissionManager.getInstance().requestCameraPermission(activity, new PermissionManager.PermissionResultListener() {
            public void permissionRequestResult(boolean granted) {
                if (granted) {
                    String imagePath = BaseWebView.this.getCameraImagePath();
                    if (imagePath != null) {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        File photo = new File(imagePath);
                        // File Uris are used below API 24. From 24 on, a FileProvider Uri is used,
                        // which needs a provider whose authority is the package name.
                        Uri uri = Uri.fromFile(photo);
                        if (DeviceUtils.isApiLevelAtLeast(24)) {
                            uri = FileProvider.getUriForFile(activity, AppContextHolder.getAppContext().getPackageName(), photo);
                        }
                        intent.putExtra("output", uri);
                        activity.startActivityForResult(intent, 1001);
                        return;
                    }
                    BaseWebView.this.deliverUploadResult(null);
                    return;
                }
                ToastUtil.showInfo(Strings.cameraPermissionDenied);
                BaseWebView.this.deliverUploadResult(null);
            }
        });
    }

    /**
     * The path is computed once and cached, so every capture from this view writes the same file:
     * a root of "/root" gives "/root/<millis>.jpg". Without external storage, an error toast shows
     * and null is returned with nothing cached, so the next call tries again.
     */
    public String getCameraImagePath() {
        if (this.cameraImagePath == null) {
            String cameraDir = StoragePaths.getInstance().getExternalRootDir();
            if (cameraDir == null) {
                ToastUtil.showError(Strings.storageUnavailable);
                return null;
            }
            this.cameraImagePath = cameraDir + "/" + System.currentTimeMillis() + ".jpg";
        }
        return this.cameraImagePath;
    }

    private void startCamera(Activity activity) {
        capturePhoto(activity);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Attachment bounds the app-wide callbacks, so a detached view gets no memory or lifecycle
     * events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerCallbacks();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterCallbacks();
    }

    /**
     * Returns false, leaving default handling, when long press is disabled, the activity is gone
     * or the hit is not an image. Otherwise it shows a one-item save sheet and consumes the press.
     */
    @Override
    public boolean onLongClick(final View view) {
        if (!this.longPressEnabled) {
            return false;
        }
        final Activity activity = ActivityUtil.getActivity(this);
        if (ActivityUtil.isDestroyed(activity)) {
            return false;
        }
        HitTestResult result = getHitTestResult();
        if (result == null) {
            return false;
        }
        // Only image hits offer the save option
        if (result.getType() != 5) {
            return false;
        }
        this.longPressImageUrl = result.getExtra();
        ArrayList<XCEditSheet.SheetItem> sheetItems = new ArrayList<>();
        sheetItems.add(new XCEditSheet.SheetItem(0, getContext().getString(Strings.saveImage)));
        XCEditSheet.show(activity, null, sheetItems, new XCEditSheet.ItemClickListener() {
            public void onItemClick(int position) {
                if (position == 0) {
                    final Activity activity = ActivityUtil.getActivity(view);
                    if (ActivityUtil.isDestroyed(activity)) {
                        return;
                    }
                    // After storage permission is granted, the image at the saved URL is loaded
                    // and written as a JPEG under the root dir. The root dir is joined to the file
                    // name without a separator, so it needs a trailing one.
                    PermissionManager.getInstance().requestStoragePermission(activity, new PermissionManager.PermissionResultListener() {
                        public void permissionRequestResult(boolean granted) {
                            if (granted) {
                                ImageLoaderManager.getInstance().loadImage(BaseWebView.this.longPressImageUrl, new ImageLoader2.ImageLoadListener() {
                                    public void onLoadComplete(boolean success, final Bitmap bitmap, String imageUri) {
                                        // The activity is checked again because the image load
                                        // finishes later, and the activity may be gone by then.
                                        if (success && bitmap != null && !ActivityUtil.isDestroyed(activity)) {
                                            File photo = new File(StoragePaths.getInstance().getRootDir() + System.currentTimeMillis() + ".jpg");
                                            FileUtils.saveBitmapAsJpeg(bitmap, photo);
                                            new MediaScanNotifier(activity, photo);
                                            ToastUtil.showSuccess(BaseWebView.this.getContext().getString(Strings.imageSavedTo, new Object[]{photo.getAbsolutePath()}));
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showError(Strings.storagePermissionDenied);
                            }
                        }
                    });
                    return;
                }
            }
        });
        return true;
    }

    /**
     * Clears only page-scoped state; the bridge's other handlers stay in place.
     */
    private void resetBridge() {
        this.bridge.backgroundCallback = null;
        this.bridge.foregroundCallback = null;
        this.bridge.recordTimeoutCallback = null;
        this.bridge.enableBack = true;
    }

    /**
     * Counterpart of registerCallbacks. When the app context is not an Application, lifecycle
     * callbacks were never registered and only a log line is written.
     */
    public void unregisterCallbacks() {
        AppContextHolder.getAppContext().getApplicationContext().unregisterComponentCallbacks(this);
        if (AppContextHolder.getAppContext() instanceof Application) {
            ((Application) AppContextHolder.getAppContext()).unregisterActivityLifecycleCallbacks(this);
        } else {
            ReportCache.printLog("webview", "depend on application context2");
        }
    }

    /**
     * Memory callbacks are always registered. Activity lifecycle callbacks need the app context to
     * be an Application; otherwise foreground and background reports never happen.
     */
    private void registerCallbacks() {
        AppContextHolder.getAppContext().registerComponentCallbacks(this);
        if (AppContextHolder.getAppContext() instanceof Application) {
            ((Application) AppContextHolder.getAppContext()).registerActivityLifecycleCallbacks(this);
        } else {
            ReportCache.printLog("webview", "depend on application context");
        }
    }

    public WebBridge getmBridge() {
        return this.bridge;
    }

    public ValueCallback<Uri[]> getmUploadCallbackAboveFive() {
        return this.uploadCallback;
    }

    public void setmUploadCallbackAboveFive(ValueCallback<Uri[]> uploadCallbackAboveFive) {
        this.uploadCallback = uploadCallbackAboveFive;
    }

    public DeviceProvider getUpLoadDeviceInfoImp() {
        return this.upLoadDeviceInfo;
    }

    public void setNavigationCallback(WebBridge.PageController callback) {
        this.navigationCallback = callback;
    }

    public void setNavigationCustomCallback(WebBridge.NavButtonsController navigationCustomCallback) {
        this.navigationCustomCallback = navigationCustomCallback;
    }

    /**
     * Stores the provider and, once the bridge exists, passes it on, since the constructor's setup
     * already ran with null.
     */
    public void setUpLoadDeviceInfoImp(DeviceProvider upLoadDeviceInfo) {
        this.upLoadDeviceInfo = upLoadDeviceInfo;
        if (this.bridge != null) {
            this.bridge.setDeviceInfoProvider(this.upLoadDeviceInfo);
        }
    }

    /**
     * Page controller calls from the bridge are forwarded to navigationCallback, and dropped when
     * it is null.
     */
    @Override
    public void setOrientation(String orientation) {
        if (this.navigationCallback != null) {
            this.navigationCallback.setOrientation(orientation);
        }
    }

    @Override
    public void setFullScreen(int shouldFullScreen) {
        if (this.navigationCallback != null) {
            this.navigationCallback.setFullScreen(shouldFullScreen);
        }
    }

    @Override
    public void setCloseButtonVisibility(int visibility) {
        if (this.navigationCallback != null) {
            this.navigationCallback.setCloseButtonVisibility(visibility);
        }
    }


    @Override
    public void onActivityCreated(Activity a, Bundle b) {

    }

    @Override
    public void onActivityStarted(Activity a) {

    }

    /**
     * Only the activity whose context hosts this view reports: type 0 after a UI_HIDDEN trim, type
     * 1 otherwise. The flag is cleared on every resume, even of another activity.
     */
    @Override
    public void onActivityResumed(Activity a) {
        if (getContext() == a && bridge.foregroundCallback != null) {
            JsonMap params = new JsonMap();
            // 0 when the UI was hidden by a memory trim, 1 otherwise
            params.put("type", trimmedInBackground ? 0 : 1);

            bridge.foregroundCallback.onSuccess(params);
        }
        trimmedInBackground = false;
    }

    /**
     * Sends a type 1 background report for the hosting activity, unless a trim has already marked
     * the UI as hidden.
     */
    @Override
    public void onActivityPaused(Activity a) {
        if (getContext() == a) {
            if (!trimmedInBackground && bridge.backgroundCallback != null) {
                JsonMap params = new JsonMap();
                params.put("type", 1);

                bridge.backgroundCallback.onSuccess(params);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity a) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {

    }

    /**
     * UI_HIDDEN sends a type 0 background report and sets the flag; other trim levels are ignored.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (bridge.backgroundCallback != null) {
                JsonMap params = new JsonMap();
                params.put("type", 0);

                bridge.backgroundCallback.onSuccess(params);
            }

            trimmedInBackground = true;
        }
    }
}
