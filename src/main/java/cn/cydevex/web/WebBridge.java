/*
 * Connects a WebView's JavaScript to native Android features. The constructor exposes a
 * JavascriptBridge object to the page. Its call method moves each JSON request to the main thread,
 * checks the page host against an allow-list, and looks up a MethodHandler stored by
 * registerHandler under "module.method". Handlers answer through a BridgeCallback, which turns
 * data or a BridgeError into a script calling the page's response function with the request's
 * callId. Until initialize runs, only the handler added by the constructor exists. Host objects
 * such as the page controller, recorder, pay handler and share controller come in through setters
 * or public fields, and most handlers read them only when a call arrives.
 */
package cn.cydevex.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import appinfo.AppSource;
import app.util.AppContextHolder;
import app.util.DateTimeUtils;
import app.util.DeviceProvider;
import app.util.DeviceUtils;
import app.util.Logger2;
import app.util.Md5Utils;
import app.util.MiscUtils;
import app.util.SdkGlobals;
import app.util.StoragePaths;
import app.image.ImageLoader2;
import app.image.ImageLoaderManager;
import app.media2.MediaSaver;
import app.media2.PermissionManager;
import res.Strings;
import router.Router;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceReporter;
import cn.cydevex.util.MemoryUtil;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.util.SoundPlayer;
import cn.cydevex.webview.ResourceManager;

import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.account.ModifyPhoneNumberTask;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.log.LogEnvInfo;
import com.obvalia.log.LogManager;
import com.obvalia.log.Logger;
import com.obvalia.log.ReportCache;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.RetryTask;
import com.obvalia.network.UploadTask;
import com.obvalia.utils.toast.ToastUtil;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class WebBridge {

    /**
     * Static, so one interceptor is shared by every bridge in the process. putCommonInfo calls it
     * after all built-in keys are written, so it can add keys or overwrite any of them.
     */
    private static WebInterceptor interceptor;

    /**
     * Filled on first use by getAppVersion; it stays null and is retried on the next call if the
     * version lookup itself returns null.
     */
    private static String cachedAppVersion;
    /**
     * -1 means "not computed yet". getEnvType replaces it with 1 or 2 once an application context
     * exists; if no context exists it returns -1 without caching, so a later call tries again.
     */
    private static int cachedEnvType = -1;

    /**
     * Held weakly so the bridge does not keep a discarded WebView alive. Every reader calls get()
     * and must handle null, because the view can be collected while handlers or network callbacks
     * are still pending.
     */
    private final WeakReference<WebView> viewRef;
    /**
     * Bound to the main looper. JavascriptBridge.call posts every request through it, so handlers,
     * WebView access and field updates all run on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private DebugPanel debugPanel;
    /**
     * Only the listener created by the latest audio.start call is kept here. It clears this field
     * itself once it reports success or failure, so later status events from the shared player are
     * dropped.
     */
    public AudioStatusListener voicePlayCallback;
    /**
     * Set only by navigator.enableBack; this class never reads it, so code that handles the back
     * key must consult it.
     */
    public boolean enableBack = true;
    public JavascriptBridge jsBridge;
    /**
     * Set to true by every social.share call, whether or not the panel is shown, and never reset
     * here; updateShareState receives it on calls that do not show the panel.
     */
    public boolean shared = false;
    /**
     * Maps a play id (or the URL when no id is given) to the WebVoicePlayer started by
     * audio.startv2 or localAudio.playEffect. Entries are removed when a player finishes or fails,
     * by audio.stopv2, or all at once by stopAllAudio.
     */
    public HashMap audioPlayers = new HashMap();

    /**
     * Keyed "module.method". A second registration with the same key replaces the first. core.info
     * reports the key set to the page as its method list.
     */
    private final Map handlers = new HashMap();

    private DeviceProvider deviceInfoProvider;
    /**
     * Comma-separated host rules read by JavascriptBridge.allowCall. An entry starting with "."
     * matches any host ending with it; other entries need an exact host match. When empty, a
     * built-in list is used instead.
     */
    public String allowedDomains;
    private PageController pageController;
    private NavButtonsController navButtonsController;
    private PayHandler payHandler;
    private ReportHandler reportHandler;
    private ResultInterceptor resultInterceptor;
    private ShareController shareController;

    /**
     * foregroundCallback, backgroundCallback and backPressedCallback are stored by the navigator
     * handlers and never answered here. Only the most recent registration of each is kept, so code
     * that raises these events reuses the page's callback.
     */
    public JsCallback foregroundCallback;
    public JsCallback backgroundCallback;

    /**
     * Keyed by the integer "msgtype" sent with push.listen. A later listen for the same type
     * replaces the earlier callback.
     */
    public SparseArray pushListeners = new SparseArray();

    /**
     * Must be set before any audio record handler runs. startRecord, stopRecord, cancelRecord and
     * uploadRecordedAudio dereference it without a null check.
     */
    public RecorderController recorder;

    /**
     * busType and busParam are copied from audio.startRecord and sent with the upload when
     * recording succeeds. A later startRecord overwrites them, even if an earlier recording is
     * still uploading.
     */
    public String busType;
    public String busParam;
    /**
     * Receives the upload result when a recording ends without audio.stopRecord, because the
     * status listener installed by startRecord passes this callback to uploadRecordedAudio. When
     * it is null that upload is skipped.
     */
    public JsCallback recordTimeoutCallback;
    private Map pendingTasks = new ConcurrentHashMap();
    /**
     * Set by pauseAllAudio and cleared by resumeAllAudio. resumeAllAudio resumes players only when
     * this is true, so a resume without an earlier pause does nothing.
     */
    private boolean paused = false;
    public JsCallback backPressedCallback;

    /**
     * Affects every bridge in the process, including requests already in flight, because
     * putCommonInfo reads the static field at the moment it builds a payload.
     */
    public static void setInterceptor(WebInterceptor interceptor) {
        WebBridge.interceptor = interceptor;
    }

    /**
     * Does nothing for a null settings object. JavaScript and DOM storage are needed for the
     * bridge script and page state. Text zoom 100 keeps page font sizes from following the system
     * font scale.
     */
    public static void applyWebSettings(WebSettings webSettings, String userAgent) {
        if (webSettings == null) return;
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
    }

    public static boolean isFileUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("file:///");
    }

    /**
     * Strips one of three data-URL prefixes (jpeg, png, jpg) and decodes the rest as Base64. For
     * example, "data:image/png;base64,AAAA" becomes "AAAA" before decoding. Input with any other
     * prefix is decoded unchanged. BitmapFactory returns null when the bytes are not an image, and
     * Base64.decode throws IllegalArgumentException on malformed text.
     */
    public static Bitmap decodeBase64Image(String input) {
        if (input.startsWith("data:image/jpeg;base64,")) {
            input = input.replaceAll("data:image/jpeg;base64,", "");
        } else if (input.startsWith("data:image/png;base64,")) {
            input = input.replaceAll("data:image/png;base64,", "");
        } else if (input.startsWith("data:image/jpg;base64,")) {
            input = input.replaceAll("data:image/jpg;base64,", "");
        }
        byte[] bitmapArray = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    public void reset() {
    }

    /**
     * The WebView must be non-null, since it is used right away to add the JavaScript interface.
     * The JavascriptBridge is created before registration so that it is ready as soon as the page
     * can call it. Only utils.getStatusBarHeight exists until initialize is called.
     */
    public WebBridge(WebView webView) {
        viewRef = new WeakReference(webView);
        jsBridge = new JavascriptBridge(this);
        webView.addJavascriptInterface(jsBridge, "PalfishBridgeAndroid");
        registerUtils();
    }

    private void registerUtils() {
        // Replies with the status bar height of the view's context. When the view is gone it sends
        // a failure and returns false, and the dispatcher then also sends an unsupported error for
        // the same callId.
        registerHandler("utils", "getStatusBarHeight", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                WebView webView = viewRef.get();
                if (webView != null) {
                    JsonMap jsonMap = new JsonMap();
                    jsonMap.put("barHeight", StatusBarUtils.getStatusBarHeight(webView.getContext()));
                    callback.onSuccess(jsonMap);
                    return true;
                }
                callback.onFailure(null);
                return false;
            }
        });
    }

    /**
     * evaluateJavascript must run on the main thread, so a call from any other thread is posted to
     * the view. The posted runnable checks validity again because the view may be destroyed before
     * it runs. An IllegalStateException from evaluateJavascript falls back to loading the script
     * as a javascript: URL.
     */
    public static void evaluateScript(final WebView webView, final String script) {
        if (isWebViewInvalid(webView)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                webView.evaluateJavascript(script, null);
            } catch (IllegalStateException ignored) {
                webView.loadUrl("javascript:" + script);
            }
        } else {
            webView.post(new Runnable() {
                public void run() {
                    if (isWebViewInvalid(webView)) return;
                    try {
                        webView.evaluateJavascript(script, null);
                    } catch (IllegalStateException ignored) {
                        webView.loadUrl("javascript:" + script);
                    }
                }
            });
        }
    }

    /**
     * Uses the SDK's current mode as the "cate" value. The boolean argument plays no part in the
     * result.
     */
    public static void appendCommonInfo(JSONObject jsonObject, boolean isRelease) {
        putCommonInfo(jsonObject, isRelease, SdkGlobals.getMode());
    }

    /**
     * Writes the fixed header keys (version, device and user ids, network type, time, locale,
     * timezone offset, token, model string and so on) into the given object, then runs the static
     * interceptor last. A JSONException stops filling, but keys already written stay in the
     * object.
     */
    public static void putCommonInfo(JSONObject jsonObject, boolean isRelease, int cate) {
        try {
            jsonObject.put("h_av", getAppVersion());
            jsonObject.put("h_dt", 0);
            jsonObject.put("h_dt_sub", getEnvType());
            jsonObject.put("h_did", SdkGlobals.getEngine().getDeviceId());
            jsonObject.put("h_nt", NetworkMonitor.networkType());
            jsonObject.put("h_nst", NetworkMonitor.networkSubType());
            jsonObject.put("h_m", SdkGlobals.getVisionDataTable().getUserId());
            jsonObject.put("h_ch", SdkGlobals.getEngine().getChannel());
            jsonObject.put("h_ts", System.currentTimeMillis());
            jsonObject.put("h_lc", Locale.getDefault().toLanguageTag());
            jsonObject.put("h_src", AppSource.source);
            jsonObject.put("h_p", android.os.Process.myPid());
            jsonObject.put("zone", DateTimeUtils.getTimeZoneOffsetSeconds());
            jsonObject.put("token", ((AccountManager) SdkGlobals.getVisionDataTable()).getToken());
            jsonObject.put("cate", cate);
            jsonObject.put("h_et", 1);
            // Joins three Build fields with commas, e.g. board "b1", model "m2", product "p3"
            // gives "b1,m2,p3".
            jsonObject.put("h_model", Build.BOARD + "," + Build.MODEL + "," + Build.PRODUCT);
            jsonObject.put("atype", AppSource.getAppType());
            WebInterceptor current = interceptor;
            if (current != null) {
                current.onInterceptor(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily caches the version name of the application context. Two threads that arrive together
     * may both compute it, which only repeats the lookup.
     */
    public static String getAppVersion() {
        if (cachedAppVersion == null) {
            cachedAppVersion = MiscUtils.getVersionName(AppContextHolder.getAppContext());
        }
        return cachedAppVersion;
    }

    /**
     * Returns 2 for a tablet and 1 otherwise, caching the answer once a context is available. With
     * no context and no cached value it returns -1, which putCommonInfo sends as "h_dt_sub".
     */
    private static int getEnvType() {
        if (cachedEnvType != -1) return cachedEnvType;
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            if (DeviceUtils.isTablet(context)) {
                cachedEnvType = 2;
            } else {
                cachedEnvType = 1;
            }
            return cachedEnvType;
        }
        return -1;
    }

    /**
     * Null counts as invalid. Only PalfishWebView can report destruction, so any other WebView
     * subclass is treated as usable.
     */
    private static boolean isWebViewInvalid(WebView webView) {
        if (webView == null) return true;
        if (webView instanceof PalfishWebView) {
            return ((PalfishWebView) webView).isDestroyed();
        }
        return false;
    }

    private boolean hasSavedPicture(String localPath) {
        // Lists the shared pictures folder that getPicturePath also writes to. A missing folder
        // makes listFiles return null, which counts as "not saved".
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Banyu");
        File[] pics = file.listFiles();
        if (pics == null || file.length() == 0) {
            return false;
        }
        for (File picture : pics) {
            String picPath = picture.getAbsolutePath();
            // Substring match: a file counts as saved when the given path appears anywhere inside
            // its absolute path.
            if (picPath.indexOf(localPath) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the full path inside the shared pictures subfolder that hasSavedPicture scans.
     * saveMedia uses it to decide whether a download is needed.
     */
    private String getPicturePath(String pictueName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Banyu" + File.separator + pictueName;
    }

    /**
     * 保存图片名称：url 路径 md5 的前 10 位依次拼接各路径段 eg: /a/b.jpeg => md5 前 10 位 + "_a_b.jpeg"
     */
    private String buildFileName(String url) {
        // A URL whose path has no segments is returned unchanged. getPathSegments decodes each
        // segment, so an encoded "%2F" comes back as "/". Replacing it with "_" keeps the name a
        // single file name; for example, the path "/a%2Fb/c.mp4" gives the segments "a/b" and
        // "c.mp4", and the name becomes the md5 prefix + "_a_b_c.mp4".
        Uri uri = Uri.parse(url);
        if (uri != null) {
            List<String> paths = uri.getPathSegments();
            if (paths != null && paths.size() != 0) {
                String path = uri.getPath();
                StringBuilder sb = new StringBuilder();
                String md5 = Md5Utils.md5Hex(path);
                sb.append(md5.substring(0, Math.min(10, md5.length())));
                int size = paths.size();
                for (int i = 0; i < size; i++) {
                    sb.append('_');
                    sb.append(paths.get(i).replace('/', '_'));
                }
                return sb.toString();
            }
        }
        return url;
    }

    /**
     * Downloads the URL to localPath. When the download succeeds, the reported content type
     * decides what is stored: an "image" type is decoded and saved as buildFileName + ".jpg", a
     * "video" type is saved as ".mp4", and any other type saves nothing but still reports success.
     */
    private void downloadMediaFile(final String url, String localPath, final JsCallback callback) {
        HttpEngine engine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        HttpTask task = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    try {
                        if (result._contentType.contains("image")) {
                            Bitmap bitmap = BitmapFactory.decodeFile(result._downFilePath);
                            MediaSaver.INSTANCE.saveBitmap(bitmap, buildFileName(url) + ".jpg");
                        } else if (result._contentType.contains("video")) {
                            MediaSaver.INSTANCE.saveVideo(new File(result._downFilePath), buildFileName(url) + ".mp4");
                        }
                        callback.onSuccess(null);
                    } catch (Exception e) {
                        callback.onFailure(null);
                    }
                } else {
                    Logger2.debug("onFail");
                    callback.onFailure(new BridgeError("downloadMedia", "download matearial", 2));
                }
            }
        }, true);
        task.execute();
    }

    private void uploadRecordedAudio(JsCallback callback) {
        // Without a callback there is nobody to answer, so the recording is neither uploaded nor
        // deleted.
        if (callback == null) return;

        final String recordFile = recorder.recordFilePath();
        // Duration is rounded up to whole seconds both for the upload and for the reply, e.g. 3.2
        // s becomes 4.
        final double duration = recorder.getDurationSecs();
        // Fallback start time, used when the upload result carries no readable start time after
        // "@-@".
        final long startTime = System.currentTimeMillis();

        uploadAudioFile(busParam, busType, new WebResourceInfo(recordFile, (int) Math.ceil(duration)).toJson().toString(), new AudioUploadListener() {
            public void onAudioUploadFailed(String error) {
                Context context = AppContextHolder.getAppContext();
                String errorMessage = context != null ? context.getString(Strings.networkError) : "net error";
                errorMessage += error;
                callback.onFailure(new BridgeError("audio", errorMessage, 6));
                ReportCache.logDebug("WebAudio", errorMessage);
            }

            public void onAudioUploadSuccess(String data) {
                long uploadStartTime = 0;
                String audioUrl = data;
                // 上传开始时间以 "@-@" 拼接在结果末尾
                if (audioUrl.contains("@-@")) {
                    try {
                        uploadStartTime = Long.parseLong(audioUrl.substring(audioUrl.indexOf("@-@") + 3, audioUrl.length()));
                        audioUrl = audioUrl.substring(0, audioUrl.lastIndexOf("@-@"));
                    } catch (Exception e) {
                        audioUrl = audioUrl.substring(0, audioUrl.lastIndexOf("@-@"));
                    }
                }

                long uploadCompleteTime = System.currentTimeMillis();
                File f = new File(recordFile);
                // The local recording is deleted only after a successful upload. A failed upload
                // leaves the file at recordFilePath.
                f.delete();
                // Parses the merged resource JSON produced by uploadAudioFile, so "url" in the
                // reply is the uploaded address and not the local path.
                WebResourceInfo info = new WebResourceInfo().parse(audioUrl);
                JsonMap jsonMap = new JsonMap();
                jsonMap.put("url", info.getUrl());
                jsonMap.put("duration", (int) Math.ceil(duration));
                if (uploadStartTime != 0) {
                    jsonMap.put("uploadStartTime", uploadStartTime);
                } else {
                    jsonMap.put("uploadStartTime", startTime);
                }
                jsonMap.put("uploadCompleteTime", uploadCompleteTime);
                callback.onSuccess(jsonMap);
            }
        });
    }

    /**
     * Installed means the package manager can build a launch intent for the hard-coded package
     * name. The same check is used by env.checkAppInstall.
     */
    public static boolean isWeiboInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo") != null;
    }

    /**
     * Starts a hard-coded launcher activity as a new task without checking for installation first.
     * Any exception, including ActivityNotFoundException, gives false.
     */
    public static boolean openWeibo(Context context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") != null;
    }

    /**
     * Unlike openWeibo, this checks for a launch intent first, so a missing app gives false
     * without trying startActivity.
     */
    public static boolean openWeChat(Context context) {
        if (!isWeChatInstalled(context)) {
            return false;
        }

        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    // 打开微信扫一扫
    private void openWeChatScanner() {
        // The launch intent is null when the package is missing, and putExtra then throws. The
        // catch turns that into a toast instead of a crash.
        Context context = viewRef.get().getContext();
        if (context != null) {
            try {
                Intent localIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                localIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                context.startActivity(localIntent);
            } catch (Exception e) {
                ToastUtil.showMessage("无法跳转到微信，请检查是否安装了微信");
            }
        }
    }

    /**
     * count 1 is single mode: the listener answers the callback directly and reports even a
     * failure through onSuccess with "code" and "msg". In batch mode each result is stored in the
     * shared map as "0~_~localUrl" or "code~_~message", and reportDownloadProgress decides what to
     * send. An empty URL starts no request and sends nothing.
     */
    private void downloadResourceInternal(final String urlString, final JsCallback callback, int count, ConcurrentHashMap concurrentHashMap, AtomicInteger current) {
        Logger2.debug("downLoadHandle url " + urlString + "count " + count);
        if (!TextUtils.isEmpty(urlString)) {
            // ResourceManager is created on first need with the reporter's context, so downloads
            // work even if nothing set it up earlier.
            if (ResourceManager.getInstance() == null) {
                ResourceManager.init(DeviceReporter.getContext(), null);
            }

            final int amount = count;
            final ConcurrentHashMap finalConcurrentHashMap = concurrentHashMap;
            final AtomicInteger finalCurrent = current;
            ResourceManager.ResourceListener listener = new ResourceManager.ResourceListener() {
                public void onLoaded(boolean isLocal, String url, String loadedUrl) {
                    Logger2.debug("onSuccess");
                    if (amount == 1) {
                        JsonMap jsonMap = new JsonMap();
                        jsonMap.put("url", url);
                        jsonMap.put("localUrl", loadedUrl);
                        Logger2.debug("mwt==downloadResource::onSuccess:" + jsonMap.toString() + " " + isLocal);
                        callback.onSuccess(jsonMap);
                    } else {
                        Logger2.debug("url:" + url + "0~_~" + loadedUrl);
                        finalConcurrentHashMap.put(url, "0~_~" + loadedUrl);
                        reportDownloadProgress(callback, amount, finalConcurrentHashMap, finalCurrent);
                    }
                }

                public void onFailure(String failedUrl, int code, String errorMessage) {
                    Logger2.debug("onFail");
                    if (amount == 1) {
                        JsonMap jsonMap = new JsonMap();
                        jsonMap.put("code", code);
                        jsonMap.put("msg", errorMessage);
                        Logger2.debug("mwt==downloadResource::onFail:" + jsonMap.toString());
                        callback.onSuccess(jsonMap);
                    } else {
                        Logger2.debug("error code: " + code + "~_~" + errorMessage + " url " + failedUrl);
                        finalConcurrentHashMap.put(failedUrl, code + "~_~" + errorMessage);
                        reportDownloadProgress(callback, amount, finalConcurrentHashMap, finalCurrent);
                    }
                }
            };
            ResourceManager.getInstance().requestResource(urlString, listener);
        }
    }

    /**
     * Synchronized on the bridge so that the counter step and the final summary are not
     * interleaved when several downloads finish on different threads. Each finished URL increments
     * the counter. The first amount-1 finishes each send {"process": n, "amount": amount}. The
     * last finish sends {"process": amount} and then a summary: with amount 3 the page gets
     * process 1, 2, 3 and then the summary, all under one callId.
     */
    private synchronized void reportDownloadProgress(JsCallback callback, int amount, ConcurrentHashMap map, AtomicInteger current) {
        int c = current.getAndIncrement();
        Logger2.debug("current " + c);
        if (c != amount - 1) {
            int process = c + 1;
            Logger2.debug("process " + process);
            JsonMap jsonMap = new JsonMap();
            jsonMap.put("process", process);
            jsonMap.put("amount", amount);
            callback.onSuccess(jsonMap);
            Logger2.debug("callback success " + jsonMap.toString());
        } else {
            Logger2.debug("down load finish");
            JSONArray jsonArray = new JSONArray();
            String code = "0";
            String errMsg = "";
            // ConcurrentHashMap iteration order is unspecified, so the "ret" array order may
            // differ from the request order. When several URLs fail, the top-level code and msg
            // come from whichever failed entry is visited last. They stay "0" and "" when none
            // failed.
            for (Object object : map.entrySet()) {
                Map.Entry<String, String> entry = (Map.Entry) object;
                String key = entry.getKey();
                String value = entry.getValue();
                JSONObject jsonObject = new JSONObject();
                try {
                    Logger2.debug("value " + value + "  key " + key);
                    // Splits a stored value at the separator, e.g. "404~_~not found" gives code
                    // "404" and message "not found". Success entries are "0~_~localUrl", which the
                    // next check tells apart. Text after a second separator is not included in the
                    // reply.
                    String[] result = value.split("~_~");
                    jsonObject.put("url", key);
                    Logger2.debug("value " + value + " " + result[1]);
                    if (result[0].equals("0")) {
                        jsonObject.put("localUrl", result[1]);
                        jsonObject.put("code", 0);
                    } else {
                        code = result[0];
                        errMsg = result[1];
                        jsonObject.put("localUrl", "");
                        jsonObject.put("code", result[0]);
                        jsonObject.put("msg", result[1]);
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                }
            }

            JsonMap jsonMap = new JsonMap();
            jsonMap.put("process", amount);
            jsonMap.put("amount", amount);
            callback.onSuccess(jsonMap);

            JsonMap resultMap = new JsonMap();
            resultMap.put("code", code);
            resultMap.put("ret", jsonArray);
            resultMap.put("msg", errMsg);

            callback.onSuccess(resultMap);
            Logger2.debug("callback success " + resultMap.toString());
        }
    }

    /**
     * Splits on "&" and then at the first "=". Both sides are URL-decoded as UTF-8, and a
     * parameter without "=" maps to "1". Duplicate keys keep the last value at the first key's
     * position; for example, "a=1&b&a=x%20y" gives {a: "x y", b: "1"}. Null input gives an empty
     * map.
     */
    public static Map parseQueryString(String queryString) throws UnsupportedEncodingException {
        Map queryStringMap = new LinkedHashMap();
        if (queryString != null) {
            for (String param : queryString.split("&")) {
                int pos = param.indexOf("=");
                if (pos >= 0) {
                    String key = URLDecoder.decode(param.substring(0, pos), "UTF-8");
                    String value = URLDecoder.decode(param.substring(pos + 1), "UTF-8");
                    queryStringMap.put(key, value);
                } else {
                    queryStringMap.put(URLDecoder.decode(param, "UTF-8"), "1");
                }
            }
        }
        return queryStringMap;
    }

    private void playAudio(String url, String clientId, int count, final JsCallback callback) {
        // Without an id the URL becomes the key, so two plays of the same URL without ids share
        // one map entry.
        if (TextUtils.isEmpty(clientId)) {
            clientId = url;
        }
        WebVoicePlayer player = new WebVoicePlayer();
        final String key = clientId;
        // The new player replaces any player already stored under the same key. The replaced
        // player is not stopped here.
        audioPlayers.put(clientId, player);
        player.setStatusListener(new VoiceStatusListener() {
            public void onStatusChanged(VoicePlayerStatus status) {
                // Only the idle state matters: idle after a finished play answers success, idle
                // after a failure answers code 10. Either way the entry is removed so the map
                // tracks only live players.
                if (status == VoicePlayerStatus.kIdle) {
                    if (player.isFinished()) {
                        callback.onSuccess(null);
                        audioPlayers.remove(key);
                    } else if (player.isFailed()) {
                        callback.onFailure(new BridgeError("audio", "play audio err", 10));
                        audioPlayers.remove(key);
                    }
                }
            }
        });
        Activity activity = getActivityFrom(pageController);
        // Without an activity the player is never started and the callback is not answered. The
        // map entry stays until stopv2 or stopAllAudio removes it.
        if (activity == null) {
            return;
        }

        player.start(activity, url, count);
    }

    /**
     * The page controller may be an Activity itself or a View inside one. Any other kind of
     * controller, or none, gives null, and handlers that need an activity then fail or return
     * false.
     */
    private Activity getActivityFrom(PageController controller) {
        if (controller == null) return null;
        Activity activity;
        if (controller instanceof Activity) {
            activity = (Activity) controller;
        } else if (controller instanceof View) {
            activity = ActivityUtil.getActivity((View) controller);
        } else {
            activity = null;
        }
        return activity;
    }

    /**
     * Listener for the single shared VoicePlayer used by audio.start. It answers only after it has
     * seen kPlaying, so an idle event before playback starts is ignored unless the player reports
     * an error. After answering it clears voicePlayCallback, so later events for the same play are
     * ignored.
     */
    private class AudioStatusListener {
        public boolean played;
        public JsCallback callback;

        AudioStatusListener(JsCallback callback) {
            this.callback = callback;
        }

        public void onStatusChanged2(VoicePlayerStatus status) {
            if (status == VoicePlayerStatus.kIdle) {
                if (played && callback != null && !VoicePlayer.getInstance().hasError()) {
                    callback.onSuccess(null);
                    voicePlayCallback = null;
                } else if (VoicePlayer.getInstance().hasError()) {
                    callback.onFailure(new BridgeError("audio", "play audio err", 10));
                    voicePlayCallback = null;
                }
            } else if (status == VoicePlayerStatus.kPlaying) {
                played = true;
            }
        }
    }

    private void registerWeixin() {
        registerHandler("weixin", "bind", new MethodHandler() {
            public boolean handle(final JsonMap args, final JsCallback callback) {
                WebAuthListeners.AuthListener authListener = new WebAuthListeners.AuthListener() {
                    public void onAuthToken(String message) {
                        BridgeError error = new BridgeError("weixin", message, 3);
                        callback.onFailure(error);
                    }

                    public void onAuthFail() {
                        BridgeError error = new BridgeError("weixin", "auth fail", 2);
                        callback.onFailure(error);
                    }

                    public void onBindSucc() {
                        callback.onSuccess(null);
                    }
                };
                // The app has no WeChat account binder, so binding is answered as failed.
                authListener.onAuthFail();
                return true;
            }
        });
        // Answers success right after trying to open the scanner, so the page cannot tell whether
        // the app actually opened. A failure shows only as a toast.
        registerHandler("weixin", "openScanQRCode", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                openWeChatScanner();
                callback.onSuccess(null);
                return true;
            }
        });
    }

    private void registerPush() {
        // Stores the callback under its message type and sends no response now. Code outside this
        // class has to answer it through pushListeners.
        registerHandler("push", "listen", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                int msgType = args.getInt("msgtype");
                pushListeners.put(msgType, callback);
                return true;
            }
        });
    }

    private void registerSchemeOpen() {
        // Opens the given URL with ACTION_VIEW from the WebView's activity. Without an activity it
        // returns false, which the dispatcher reports as unsupported. If no app can handle the
        // URL, it reports code 2 and also returns false, so the page gets a second, unsupported
        // error for the same call.
        registerHandler("scheme", "open", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                String url = args.getString("url");
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Activity activity = ActivityUtil.getActivity(viewRef.get());
                if (activity == null) return false;
                try {
                    activity.startActivity(intent);
                    callback.onSuccess(new JsonMap());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new BridgeError("scheme", "没有安装APP", 2));
                    return false;
                }
                return true;
            }
        });
    }

    private void registerEnv() {
        // Only "weixin" and "weibo" are checked. Any other app name gets installed=false rather
        // than an error. An activity is needed only as a Context.
        registerHandler("env", "checkAppInstall", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                Activity activity = getActivityFrom(pageController);
                if (activity == null) return false;
                String appType = args.getString("app");
                JsonMap jsonMap = new JsonMap();
                switch (appType) {
                    case "weixin":
                        jsonMap.put("installed", isWeChatInstalled(activity));
                        break;
                    case "weibo":
                        jsonMap.put("installed", isWeiboInstalled(activity));
                        break;
                    default:
                        jsonMap.put("installed", false);
                        break;
                }
                callback.onSuccess(jsonMap);
                return true;
            }
        });
        // Known names are launched through openWeChat or openWeibo and fail with code 1 when that
        // returns false. Unknown names fail with code 2.
        registerHandler("env", "openApp", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                Activity activity = getActivityFrom(pageController);
                if (activity == null) return false;
                String appType = args.getString("app");
                switch (appType) {
                    case "weixin":
                        if (openWeChat(activity)) {
                            callback.onSuccess(null);
                        } else {
                            BridgeError error = new BridgeError("env", "open app fail", 1);
                            callback.onFailure(error);
                        }
                        break;
                    case "weibo":
                        if (openWeibo(activity)) {
                            callback.onSuccess(null);
                        } else {
                            BridgeError error = new BridgeError("env", "open app fail", 1);
                            callback.onFailure(error);
                        }
                        break;
                    default:
                        callback.onFailure(new BridgeError("env", "unsupport app", 2));
                        break;
                }
                return true;
            }
        });
        // Reads the saved environment, which defaults to 1. The lane name is read only when that
        // value is 2, so any other environment replies with an empty "lane".
        registerHandler("env", "getLaneName", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                if (callback == null) {
                    return true;
                }
                Context context = AppContextHolder.getAppContext();
                if (context == null) {
                    callback.onFailure(new BridgeError("env", "context == null", -1));
                    return true;
                }
                int currentEnv = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_current_env", 1);
                String laneName = "";
                if (currentEnv == 2) {
                    laneName = PreferenceManager.getDefaultSharedPreferences(context).getString("key_current_lane_name", "");
                }
                JsonMap jsonMap = new JsonMap();
                jsonMap.put("lane", laneName);
                callback.onSuccess(jsonMap);
                return true;
            }
        });
    }

    private void registerDownload() {
        // Single-URL download: count 1 with no shared map puts downloadResourceInternal into
        // direct-reply mode. The "type" argument is read but does not change the request.
        registerHandler("download", "downloadResource", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                if (args == null) return true;
                String urlString = args.getString("url");
                int type = args.getInt("type");
                downloadResourceInternal(urlString, callback, 1, null, null);
                return true;
            }
        });
        // Batch download. URLs are first collected into a map that drops duplicates, so
        // ["a","b","a"] gives count 2. An element that is not a JSON object throws inside the try
        // and fails the call with code 1 before any download starts.
        registerHandler("download", "downloadResources", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                if (args == null) return true;
                JSONArray jsonArray = args.toJsonObject().optJSONArray("urls");
                if (jsonArray == null) {
                    Logger2.debug("get url json array is null");
                    BridgeError error = new BridgeError("download", "downloadResources", 1);
                    callback.onFailure(error);
                    return false;
                }

                ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
                int count = 0;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = ((JSONObject) jsonArray.get(i)).optString("url");
                        if (!concurrentHashMap.containsKey(url)) {
                            concurrentHashMap.put(url, "");
                            count++;
                        }
                    }
                } catch (Exception e) {
                    Logger2.debug("get url json array error");
                    BridgeError error = new BridgeError("download", "downloadResources", 1);
                    callback.onFailure(error);
                    return false;
                }

                // Every unique URL is requested with the same counter and map. ConcurrentHashMap
                // iterators do not throw ConcurrentModificationException, so listeners may write
                // results into the map while this loop is still starting requests.
                Iterator iterator = concurrentHashMap.entrySet().iterator();
                AtomicInteger current = new AtomicInteger();
                int finalCount = count;
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    downloadResourceInternal(entry.getKey(), callback, finalCount, concurrentHashMap, current);
                }
                return true;
            }
        });
    }

    private void registerUserTrack() {
        // Reports each array element as a tracking event and sends one success per element, so a
        // batch of three produces three responses for one callId. A missing array produces a
        // single success; an empty array produces none. If an element fails, the elements before
        // it have already been reported.
        registerHandler("userTrack", "batchLog", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                JSONArray jsonArray = args.toJsonObject().optJSONArray("data");
                if (jsonArray == null) {
                    callback.onSuccess(null);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            UMAnalyticsHelper.reportBuriedForBirdge(jsonObject.optInt("logtype"), jsonObject.optString("content"));
                            callback.onSuccess(null);
                        } catch (Exception e) {
                            BridgeError error = new BridgeError("userTrack", "batchLog", 1);
                            callback.onFailure(error);
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // Adds the log environment sections to the caller's own params map and echoes the result,
        // so any keys the page sent come back next to the added ones.
        registerHandler("userTrack", "baseInfo", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                args.put("identifier", LogEnvInfo.getInstance().getUserJson());
                args.put("app", LogEnvInfo.getInstance().getAppJson());
                args.put("device", LogEnvInfo.getInstance().getDeviceJson());
                args.put("network", LogEnvInfo.getInstance().getNetworkJson());
                args.put("location", LogEnvInfo.getInstance().getLocationJson());
                args.put("session", LogEnvInfo.getInstance().getSessionJson());
                callback.onSuccess(args);
                return true;
            }
        });
    }

    private void registerSaveImage() {
        // Asks for storage permission on every call, then saves under a millisecond timestamp name
        // such as "1712.jpg". "http"/"https" URLs are loaded through the image loader, and
        // "data:image" URLs are decoded inline. Any other scheme, or a missing WebView, ends
        // without a response. Only the network branch shows a toast with the saved path.
        registerHandler("save", "saveImage", new MethodHandler() {
            public boolean handle(final JsonMap args, final JsCallback callback) {
                final WebView webView = viewRef.get();
                if (webView != null) {
                    Context context = webView.getContext();
                    final Activity activity = ActivityUtil.getActivity(context);
                    PermissionManager.PermissionResultListener listener = new PermissionManager.PermissionResultListener() {
                        public void permissionRequestResult(boolean isGranted) {
                            if (isGranted) {
                                final String fileName = System.currentTimeMillis() + ".jpg";
                                final JsonMap json = new JsonMap();
                                final String url = args.getString("url");
                                if (url.startsWith("http") || url.startsWith("https")) {
                                    ImageLoaderManager.getInstance().loadImage(url, new ImageLoader2.ImageLoadListener() {
                                        public void onLoadComplete(boolean succ, Bitmap bitmap, String file) {
                                            if (succ && bitmap != null) {
                                                if (MediaSaver.INSTANCE.saveBitmap(bitmap, fileName)) {
                                                    json.put("path", StoragePaths.getInstance().getRootDir() + fileName);
                                                    callback.onSuccess(json);
                                                    final WebView webView = viewRef.get();
                                                    if (webView != null) {
                                                        String msg = webView.getContext().getString(Strings.imageSavedTo, StoragePaths.getInstance().getRootDir() + fileName);
                                                        ToastUtil.showMessage(msg);
                                                    }
                                                } else {
                                                    String msg = "io错误";
                                                    BridgeError error = new BridgeError("save", msg, -1);
                                                    callback.onFailure(error);
                                                }
                                            } else {
                                                callback.onFailure(new BridgeError("save", "load image fail", -1));
                                            }
                                        }
                                    });
                                } else if (url.startsWith("data:image")) {
                                    Bitmap bitmap = decodeBase64Image(url);
                                    if (MediaSaver.INSTANCE.saveBitmap(bitmap, fileName)) {
                                        json.put("path", StoragePaths.getInstance().getRootDir() + fileName);
                                        callback.onSuccess(json);
                                    } else {
                                        String msg = "io错误";
                                        BridgeError error = new BridgeError("save", msg, -1);
                                        callback.onFailure(error);
                                    }
                                }
                            } else {
                                String msg = "无法申请用户权限";
                                BridgeError error = new BridgeError("save", msg, -1);
                                callback.onFailure(error);
                                ToastUtil.showMessageRes(Strings.permissionDenied);
                            }
                        }
                    };
                    PermissionManager.getInstance().requestStoragePermission(activity, listener);
                }
                return true;
            }
        });
    }

    private void registerSaveMedia() {
        // Derives the target file name from the URL and answers success at once if a matching file
        // already exists in the pictures folder. Otherwise it asks for storage permission only
        // when it is missing, then downloads. A denied request fails with code 1.
        registerHandler("downloadMedia", "saveMedia", new MethodHandler() {
            public boolean handle(final JsonMap args, final JsCallback callback) {
                if (args == null) return true;
                final String url = args.getString("url");
                final String localPath = getPicturePath(buildFileName(url));
                if (!hasSavedPicture(localPath)) {
                    final WebView webView = viewRef.get();
                    if (webView == null) return true;
                    if (!PermissionManager.getInstance().hasStoragePermission(webView.getContext())) {
                        PermissionManager.PermissionResultListener listener = new PermissionManager.PermissionResultListener() {
                            public void permissionRequestResult(boolean isGranted) {
                                if (isGranted) {
                                    downloadMediaFile(url, localPath, callback);
                                } else {
                                    String msg = "没有读写权限，保存材失败！";
                                    BridgeError error = new BridgeError("downloadMedia", msg, 1);
                                    callback.onFailure(error);
                                }
                            }
                        };
                        Activity activity = ActivityUtil.getActivity(webView.getContext());
                        PermissionManager.getInstance().requestStoragePermission(activity, listener);
                    } else {
                        downloadMediaFile(url, localPath, callback);
                    }
                } else {
                    callback.onSuccess(null);
                }
                return true;
            }
        });
    }

    private void registerPerusal() {
        // Forwards the answer-report fields to the report handler. Missing numbers default to 0,
        // or 1 for "delaysec". The callback is never answered, and nothing happens when no handler
        // is set.
        registerHandler("perusal", "report", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                long nodeid = args.getLong("nodeid", 0);
                String context = args.getString("context");
                int delaysec = args.getInt("delaysec", 1);
                long answerid = args.getLong("answerid", 0);
                int subjectSum = args.getInt("subjectSum", 0);
                String totalTime = args.getString("totalTime");
                if (reportHandler != null) {
                    reportHandler.report(context, nodeid, delaysec, subjectSum, totalTime, answerid);
                }
                return true;
            }
        });
    }

    private void registerBusinessPayOrder() {
        // Needs non-empty params and a pay handler; otherwise it returns false and the dispatcher
        // reports it as unsupported. "hb_fq_num" is read but not passed on.
        registerHandler("business", "payOrder", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                if (args != null && !args.getData().isEmpty()) {
                    if (payHandler != null) {
                        String orderId = args.getString("saleorderid");
                        String hbFQNumParam = args.getString("hb_fq_num");
                        int payType = args.getInt("paytype");
                        int amount = args.getInt("amount");
                        int payMethod = args.getInt("paymethod");
                        int channel = args.getInt("channel");
                        String context = args.getString("paycontext");

                        if (payHandler != null) {
                            payWithBridge(callback, orderId, payType, amount, payMethod, channel, context, payHandler);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void registerBusinessBuy() {
        // Same as payOrder but without an order id: an empty string is passed, so the pay handler
        // must tell a purchase from an order payment by that empty id.
        registerHandler("business", "buy", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                if (args != null && !args.getData().isEmpty()) {
                    if (payHandler != null) {
                        String hbFQNumParam = args.getString("hb_fq_num");
                        int payType = args.getInt("paytype");
                        int amount = args.getInt("amount");
                        int payMethod = args.getInt("paymethod");
                        int channel = args.getInt("channel");
                        String context = args.getString("paycontext");

                        if (payHandler != null) {
                            payWithBridge(callback, "", payType, amount, payMethod, channel, context, payHandler);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Installs the success listener before starting payment so that a success reported at once is
     * still delivered. Only success reaches the page; PayListener has no failure method, so a
     * failed or cancelled payment leaves the call unanswered. Each call replaces the handler's
     * previous listener.
     */
    private void payWithBridge(final JsCallback callback, final String orderId, final int payType, final int amount, final int payMethod, final int channel, final String context, final PayHandler payHandler) {
        payHandler.setPayListener(new PayListener() {
            public void onPaySucc() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
        payHandler.pay(payMethod, channel, payType, amount, context, orderId);
    }

    private void registerSocialShare() {
        // With "prompt" true, the share controller shows sharing for the requested channel
        // (default kAll) and the result answers the page with the chosen channel's value. With
        // "prompt" false, only the share state is updated and success is sent at once. Both paths
        // need a share controller.
        registerHandler("social", "share", new MethodHandler() {
            public boolean handle(JsonMap args, final JsCallback callback) {
                shared = true;
                boolean showPanel = args.getBoolean("prompt");
                if (showPanel) {
                    final ShareListener shareListener = new ShareListener() {
                        public void onShareStart(SocialConfig.SocialType socialType) {
                        }

                        public void onShareResult(boolean succ, SocialConfig.SocialType socialConfig) {
                            JsonMap jsonMap;
                            if (succ) {
                                jsonMap = new JsonMap();
                                jsonMap.put("channel", socialConfig.value());
                                callback.onSuccess(jsonMap);
                            } else {
                                BridgeError error = new BridgeError("social", "share failure", 1);
                                callback.onFailure(error);
                            }
                        }
                    };
                    SocialConfig.SocialType type = SocialConfig.SocialType.fromValue(args.getInt("channel", SocialConfig.SocialType.kAll.value()));
                    shareController.share(args, shareListener, type);
                } else {
                    shareController.updateShareState(shared);
                    callback.onSuccess(null);
                }
                return true;
            }
        });
    }

    /**
     * Pauses the shared player and every player in audioPlayers, and records the pause so that
     * resumeAllAudio knows to undo it.
     */
    public void pauseAllAudio() {
        paused = true;
        VoicePlayer.getInstance().pause();
        for (Object o : audioPlayers.values()) {
            WebVoicePlayer webPlayer = (WebVoicePlayer) o;
            webPlayer.pause();
        }
    }

    /**
     * Resumes only after pauseAllAudio, so a host that calls resume without an earlier pause
     * leaves the page's players alone. The flag is cleared either way.
     */
    public void resumeAllAudio() {
        if (paused) {
            VoicePlayer.getInstance().resume();
            for (Object o : audioPlayers.values()) {
                WebVoicePlayer webPlayer = (WebVoicePlayer) o;
                webPlayer.resume();
            }
        }
        paused = false;
    }

    /**
     * Stops the shared player and every tracked player, then empties the map. Idle events from the
     * stopped players find nothing to remove.
     */
    public void stopAllAudio() {
        VoicePlayer.getInstance().stop();
        for (Object o : audioPlayers.values()) {
            WebVoicePlayer webPlayer = (WebVoicePlayer) o;
            webPlayer.stop();
        }
        audioPlayers.clear();
    }

    private void registerAchievement() {
        registerHandler("achievement", "check", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                args.getInt("location", 0);
                // The app has no achievement checker for web pages, so the check is answered as
                // failed.
                callback.onFailure(new BridgeError("achievement", "achievement check unavailable", 1));
                return true;
            }
        });
    }

    private void registerAccount() {
        // Passes false, so account.updatePhone replies with no data instead of returning the new
        // token.
        registerAccountMethods(false);
    }

    private void registerAnalyze() {
        // A "params" value that is a Map is sent as event attributes; anything else sends only the
        // event name and tag. Reporting errors are logged, and the page is answered with success
        // either way.
        registerHandler("analyze", "event", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                String event = args.getString("event");
                String label = args.getString("tag");
                Object paramValue = args.getValue("params");
                try {
                    if (paramValue != null && paramValue instanceof Map) {
                        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), event, label, (Map) paramValue);
                    } else {
                        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), event, label);
                    }
                } catch (Exception e) {
                    Logger2.debug(e.getMessage());
                }
                callback.onSuccess(null);
                return true;
            }
        });
    }

    private void registerLogMethods(boolean saveLocally) {
        // Each log method forwards module and message (or a named parameter object) to the report
        // cache or to the logger for the given type, and answers success even when nothing was
        // logged. For example, "log.common" with an unknown logType finds no logger and is
        // skipped.
        registerHandler("log", "debug", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                ReportCache.logDebug(args.getString("module"), args.getString("msg"));
                callback.onSuccess(null);
                return true;
            }
        });
        registerHandler("log", "error", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                ReportCache.printLog(args.getString("module"), args.getString("msg"));
                callback.onSuccess(null);
                return true;
            }
        });
        registerHandler("log", "behavior", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                try {
                    String name = args.toJsonObject().optString("name");
                    ReportCache.logBehavior(name, JsonMap.fromJson(args.toJsonObject().optJSONObject("param")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(null);
                return true;
            }
        });
        registerHandler("log", "common", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                int logType = args.getInt("logType");
                int subType = args.getInt("subType");
                String jsonStr = args.toJsonObject().optString("param");
                Logger log = LogManager.instance().getLogger(logType);
                if (log != null) {
                    log.log(subType, jsonStr);
                }
                callback.onSuccess(null);
                return true;
            }
        });
    }

    private void registerLogDefault() {
        registerLogMethods(false);
    }

    /**
     * withToken decides whether a successful phone change returns the account's current token or
     * no data. A failure sends the task's error message with code 2.
     */
    private void registerAccountMethods(final boolean withToken) {
        registerHandler("account", "updatePhone", new MethodHandler() {
            public boolean handle(JsonMap args, final JsCallback callback) {
                String phoneNumber = args.getString("phone");
                String areaCode = args.getString("area");
                String code = args.getString("code");
                String password = args.getString("pw");
                ModifyPhoneNumberTask.ModifyPhoneNumberListener listener = new ModifyPhoneNumberTask.ModifyPhoneNumberListener() {
                    public void onPhoneNumberModified(boolean isSuccess, String errorMsg) {
                        if (isSuccess) {
                            JsonMap jsonMap = new JsonMap();
                            jsonMap.put("token", ((AccountManager) SdkGlobals.getVisionDataTable()).getToken());
                            callback.onSuccess(withToken ? jsonMap : null);
                        } else {
                            BridgeError error = new BridgeError("account", errorMsg, 2);
                            callback.onFailure(error);
                        }
                    }
                };
                AccountManager accountManager = (AccountManager) SdkGlobals.getVisionDataTable();
                accountManager.getMemberInfo().modifyPhoneNumber(areaCode, phoneNumber, password, code, listener);
                return true;
            }
        });
        // Serializes the current account to JSON and returns it as a map. With no account or
        // unparsable JSON the call is never answered.
        registerHandler("account", "userInfo", new MethodHandler() {
            public boolean handle(JsonMap args, final JsCallback callback) {
                AccountManager accountManager = (AccountManager) SdkGlobals.getVisionDataTable();
                if (accountManager != null) {
                    try {
                        String userInfo = accountManager.toJson();
                        JSONObject object = new JSONObject(userInfo);
                        callback.onSuccess(JsonMap.fromJson(object));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    private void registerAudio(int recordRequestMessageRes, final int recordDeniedMessageRes) {
        // Only stores the callback. It is answered later, when a recording ends on its own and the
        // upload finishes.
        registerHandler("audio", "registerRecordTimeout", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                recordTimeoutCallback = callback;
                return true;
            }
        });
        // Stores the business fields, then starts recording. When the permission is missing and an
        // activity exists, everything else happens in the permission result and the handler
        // returns at once. When no activity exists, the permission step is skipped and recording
        // is tried directly.
        registerHandler("audio", "startRecord", new MethodHandler() {
            public boolean handle(JsonMap args, final JsCallback callback) {
                busType = args.getString("busstype");
                busParam = args.getString("bussparam");
                if (!PermissionManager.getInstance().hasRecordAudioPermission(AppContextHolder.getAppContext())) {
                    final Activity activity = getActivityFrom(pageController);
                    if (activity != null) {
                        PermissionManager.PermissionResultListener listener = new PermissionManager.PermissionResultListener() {
                            public void permissionRequestResult(boolean isGranted) {
                                if (isGranted) {
                                    // A non-null StatusMessage means the recorder refused to
                                    // start, and its code and message become the page's error.
                                    final StatusMessage statusMessage = recorder.startRecord();
                                    if (statusMessage != null) {
                                        BridgeError bridgeError = new BridgeError("audio", statusMessage.getMessage(), statusMessage.getCode());
                                        callback.onFailure(bridgeError);
                                        return;
                                    }
                                    // Installed only after a successful start. A recording that
                                    // ends by itself is then uploaded to the callback from
                                    // registerRecordTimeout; the startRecord callback itself is
                                    // answered right away with an empty map.
                                    recorder.setOnStatusChangeListener(new RecordStatusListener() {
                                        public void onRecordStatus(Status status) {
                                            if (status == Status.kRecordSucc) {
                                                uploadRecordedAudio(recordTimeoutCallback);
                                            }
                                        }
                                    });
                                    callback.onSuccess(new JsonMap());
                                } else {
                                    BridgeError error = new BridgeError("audio", activity.getString(recordDeniedMessageRes), 5);
                                    callback.onFailure(error);
                                }
                            }
                        };
                        PermissionManager.getInstance().requestRecordAudioPermission(activity, listener);
                        return true;
                    }
                }

                final StatusMessage statusMessage = recorder.startRecord();
                if (statusMessage != null) {
                    BridgeError bridgeError = new BridgeError("audio", statusMessage.getMessage(), statusMessage.getCode());
                    callback.onFailure(bridgeError);
                    return true;
                }

                recorder.setOnStatusChangeListener(new WebBridge.RecordStatusListener() {
                    public void onRecordStatus(WebBridge.Status status) {
                        if (status == WebBridge.Status.kRecordSucc) {
                            uploadRecordedAudio(recordTimeoutCallback);
                        }
                    }
                });

                callback.onSuccess(new JsonMap());
                return true;
            }
        });
        registerHandler("audio", "stopRecord", new MethodHandler() {
            public boolean handle(JsonMap args, final JsCallback callback) {
                // The listener is replaced before stopping, so the kRecordSucc raised by the stop
                // uploads the audio to this call's callback instead of the timeout callback. When
                // the stop succeeds, the only reply is the upload result.
                recorder.setOnStatusChangeListener(new RecordStatusListener() {
                    public void onRecordStatus(Status status) {
                        if (status == Status.kRecordSucc) {
                            uploadRecordedAudio(callback);
                        }
                    }
                });

                StatusMessage statusMessage = recorder.stopRecord();
                if (statusMessage != null) {
                    BridgeError bridgeError = new BridgeError("audio", statusMessage.getMessage(), statusMessage.getCode());
                    callback.onFailure(bridgeError);
                }
                return true;
            }
        });
        registerHandler("audio", "cancelRecord", new MethodHandler() {
            @Override
            public boolean handle(JsonMap args, JsCallback callback) {
                // Cancels and answers success at once. The status listener from startRecord is not
                // replaced here.
                recorder.cancel();
                callback.onSuccess(null);
                return true;
            }
        });
        registerHandler("audio", "checkPermission", new MethodHandler() {
            // Replies success when the permission is already granted. Otherwise, with "prompt"
            // true it asks the user and answers from the result; with "prompt" false it fails with
            // code 5. Without an activity it returns false.
            public boolean handle(JsonMap args, final JsCallback callback) {
                final Activity activity = getActivityFrom(pageController);
                if (activity == null) return false;
                boolean needPrompt = args.getBoolean("prompt");
                if (PermissionManager.getInstance().hasRecordAudioPermission(activity)) {
                    callback.onSuccess(null);
                } else {
                    if (needPrompt) {
                        PermissionManager.PermissionResultListener listener = new PermissionManager.PermissionResultListener() {
                            public void permissionRequestResult(boolean isGranted) {
                                if (isGranted) {
                                    callback.onSuccess(null);
                                } else {
                                    BridgeError error = new BridgeError("audio", activity.getString(recordDeniedMessageRes), 5);
                                    callback.onFailure(error);
                                }
                            }
                        };
                        PermissionManager.getInstance().requestRecordAudioPermission(activity, listener);
                    } else {
                        BridgeError error = new BridgeError("audio", activity.getString(recordDeniedMessageRes), 5);
                        callback.onFailure(error);
                    }
                }
                return true;
            }
        });
        registerHandler("audio", "start", new MethodHandler() {
            // Plays through the single shared VoicePlayer. A new status listener replaces any
            // earlier one, so an audio.start still playing will never be answered. The listener is
            // registered before play() so the first status change is not missed. Looping is set
            // right after play starts.
            public boolean handle(JsonMap args, JsCallback callback) {
                String url = args.getString("url", "");
                voicePlayCallback = new AudioStatusListener(callback);

                VoicePlayer.getInstance().registerListener(url, new VoiceStatusListener() {
                    public void onStatusChanged(VoicePlayerStatus status) {
                        if (voicePlayCallback != null) {
                            voicePlayCallback.onStatusChanged2(status);
                        }
                    }
                });

                Activity activity = getActivityFrom(pageController);
                if (activity == null) return false;
                VoicePlayer.getInstance().play(activity, url);
                boolean loop = args.getBoolean("loop", false);
                VoicePlayer.getInstance().setLooping(loop);
                return true;
            }
        });
        registerHandler("audio", "pause", new MethodHandler() {
            // The play id defaults to the URL. The shared player is paused only when the URL
            // matches what it is playing and it is in kPlaying; the tracked player with that id is
            // paused only when it is playing. No reply is sent.
            public boolean handle(JsonMap args, JsCallback callback) {
                String url = args.getString("url", "");
                String clientId = args.getString("playId", url);
                if (TextUtils.isEmpty(clientId)) clientId = url;
                if (!TextUtils.isEmpty(url) && url.equals(VoicePlayer.getInstance().getUrl())) {
                    if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying) {
                        VoicePlayer.getInstance().pause();
                    }
                }
                WebVoicePlayer player = (WebVoicePlayer) audioPlayers.get(clientId);
                if (player != null && player.getStatus() == VoicePlayerStatus.kPlaying) {
                    player.pause();
                }
                return true;
            }
        });
        registerHandler("audio", "resume", new MethodHandler() {
            // Mirror of audio.pause: each player is resumed only when it is currently in kPause,
            // and no reply is sent.
            public boolean handle(JsonMap args, JsCallback callback) {
                String url = args.getString("url", "");
                String clientId = args.getString("playId", url);
                if (TextUtils.isEmpty(clientId)) clientId = url;
                if (!TextUtils.isEmpty(url) && url.equals(VoicePlayer.getInstance().getUrl())) {
                    if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPause) {
                        VoicePlayer.getInstance().resume();
                    }
                }
                WebVoicePlayer player = (WebVoicePlayer) audioPlayers.get(clientId);
                if (player != null && player.getStatus() == VoicePlayerStatus.kPause) {
                    player.resume();
                }
                return true;
            }
        });
        registerHandler("audio", "stop", new MethodHandler() {
            // Stops only the shared player used by audio.start. Players from startv2 or playEffect
            // keep running; audio.stopv2 or audio.stopAll is needed for those.
            public boolean handle(JsonMap args, JsCallback callback) {
                VoicePlayer.getInstance().stop();
                return true;
            }
        });
        // startv2 and playEffect run the same code: a separate player per play id, answered when
        // that player finishes or fails.
        registerHandler("audio", "startv2", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                String url = args.getString("url", "");
                int loopCount = args.getInt("loopCount", 0);
                String clientId = args.getString("playId", url);
                playAudio(url, clientId, loopCount, callback);
                return true;
            }
        });
        registerHandler("localAudio", "playEffect", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                String url = args.getString("url", "");
                int loopCount = args.getInt("loopCount", 0);
                String clientId = args.getString("playId", url);
                playAudio(url, clientId, loopCount, callback);
                return true;
            }
        });
        registerHandler("audio", "stopv2", new MethodHandler() {
            // Stops and forgets the player for the id (or URL). Nothing is sent to this call's
            // callback, and an unknown id is ignored.
            public boolean handle(JsonMap args, JsCallback callback) {
                String url = args.getString("url", "");
                int loopCount = args.getInt("loopCount", 0);
                String clientId = args.getString("playId", url);
                if (TextUtils.isEmpty(clientId)) clientId = url;
                WebVoicePlayer player = (WebVoicePlayer) audioPlayers.get(clientId);
                if (player == null) return true;
                player.stop();
                audioPlayers.remove(clientId);
                return true;
            }
        });
        registerHandler("audio", "stopAll", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                stopAllAudio();
                return true;
            }
        });
        registerHandler("audio", "appMuted", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                // "muted" is 1 when the raw volume is 0 or below and 2 otherwise; e.g. volume 0
                // gives 1 and volume 7 gives 2. "realVolume" carries the raw value. appMuted2
                // computes "muted" the same way but reports the volume as a percentage.
                JsonMap jsonMap = new JsonMap();
                Activity activity = getActivityFrom(pageController);
                int volume = SoundPlayer.getVolume(activity);
                jsonMap.put("muted", volume <= 0 ? 1 : 2);
                jsonMap.put("realVolume", volume);
                callback.onSuccess(jsonMap);
                return true;
            }
        });
        registerHandler("audio", "appMuted2", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                JsonMap jsonMap = new JsonMap();
                Activity activity = getActivityFrom(pageController);
                int volume = SoundPlayer.getVolume(activity);
                jsonMap.put("muted", volume <= 0 ? 1 : 2);
                jsonMap.put("realVolume", SoundPlayer.getVolumePercent(activity));
                callback.onSuccess(jsonMap);
                return true;
            }
        });
    }

    private void registerCore(final boolean verboseLog) {
        // Combines the common header fields with the registered method keys and the current guest
        // flag, nickname and avatar. A JSONException here becomes a RuntimeException without a
        // cause, which the dispatcher does not catch and rethrows on the main thread.
        registerHandler("core", "info", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                JSONObject jsonObject = new JSONObject();
                appendCommonInfo(jsonObject, verboseLog);
                try {
                    jsonObject.put("methods", Arrays.asList(handlers.keySet().toArray()));
                    jsonObject.put("guest", AccountManager2.getInstance().isGuest());
                    jsonObject.put("name", AccountManager2.getInstance().getNickname());
                    jsonObject.put("avatar", AccountManager2.getInstance().getAvatarUrl());
                } catch (JSONException e) {
                    throw new RuntimeException();
                }
                callback.onSuccess(JsonMap.fromJson(jsonObject));
                return true;
            }
        });
        registerHandler("core", "showDebugPanel", new MethodHandler() {
            // The panel is created on the first call and then only shown or hidden. "show" must be
            // present as a Boolean, because it is unboxed directly.
            public boolean handle(JsonMap args, JsCallback callback) {
                boolean isVisible = (Boolean) args.getValue("show");
                if (debugPanel == null) {
                    WebView webView = viewRef.get();
                    if (webView == null) return false;
                    debugPanel = DebugPanel.showPanel(webView.getContext());
                }
                debugPanel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                callback.onSuccess(null);
                return true;
            }
        });
        registerHandler("core", "log", new MethodHandler() {
            // The message is always written to the system log. Without a visible debug panel it
            // returns false, so the page receives an unsupported error.
            public boolean handle(JsonMap args, JsCallback callback) {
                String msg = (String) args.getValue("msg");
                Log.d("WebBridge", msg);
                if (debugPanel != null) {
                    debugPanel.appendLog(msg);
                    callback.onSuccess(null);
                    return true;
                }
                return false;
            }
        });
        registerHandler("core", "device", new MethodHandler() {
            // Adds the app's used memory to the provider's device JSON. No provider fails with
            // code -1; an exception from the provider leaves the call unanswered.
            public boolean handle(JsonMap args, JsCallback callback) {
                JsonMap jsonMap = new JsonMap();
                if (deviceInfoProvider != null) {
                    try {
                        JSONObject object = deviceInfoProvider.getDevice();
                        if (object != null) {
                            object.put("app_used_ram", MemoryUtil.getUsedMemory());
                        }
                        jsonMap.put("device", object);
                        callback.onSuccess(jsonMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BridgeError error = new BridgeError("core", "native not support", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });
        registerHandler("core", "goToUpdateAPP", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                WebView webView = viewRef.get();
                if (webView != null && webView.getContext() != null) {
                    DeviceUtils.openAppMarket(webView.getContext());
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        BridgeError error = new BridgeError("core", "native not support", -1);
                        callback.onFailure(error);
                    }
                }
                return true;
            }
        });
    }

    public void registerNavigator() {
        registerNavigatorMethods(false);
    }

    public void registerNavigatorMethods(boolean customNavButton) {
        // The JS callback is passed into the route's params so that the opened page can answer the
        // call. If routing fails and a fallback exists, an "http:" or "https:" fallback becomes
        // "/web?url=" plus the whole fallback URL-encoded (":" and "/" turn into %3A and %2F). The
        // fallback result is returned.
        registerHandler("navigator", "open", new MethodHandler() {
            public boolean handle(JsonMap parameter, JsCallback callback) {
                Activity activity = getActivityFrom(pageController);
                if (activity == null) return false;
                String url = parameter.getString("url");
                String fallback = parameter.getString("fallback");
                final boolean closeCurrent;
                if (parameter.getValue("closeCurrent") != null) {
                    closeCurrent = parameter.getBoolean("closeCurrent");
                } else {
                    closeCurrent = false;
                }
                JsonMap args = new JsonMap();
                args.put("callback", callback);

                boolean success = Router.getInstance().openWithParams(activity, url, args);
                if (!success && fallback != null) {
                    if (fallback.startsWith("http:") || fallback.startsWith("https:")) {
                        try {
                            fallback = "/web?url=" + URLEncoder.encode(fallback, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    success = Router.getInstance().open(activity, fallback);
                    // The current activity is finished after the open attempt whether or not it
                    // succeeded. A false result also makes the dispatcher report the call as
                    // unsupported.
                    if (closeCurrent) {
                        activity.finish();
                    }
                    return success;
                }

                if (closeCurrent) {
                    activity.finish();
                }

                return success;
            }
        });
        // Runs at registration time with the current page controller, so setPageController must be
        // called before initialize for this handler to get an activity.
        WebNavigatorHandler.registerOpenAppHandler(getActivityFrom(pageController), this);
        registerHandler("navigator", "close", new MethodHandler() {
            public boolean handle(JsonMap parameters, JsCallback callback) {
                // Success is sent before looking up the activity. If none is found, the false
                // return adds an unsupported error after that success.
                callback.onSuccess(null);
                Activity activity = getActivityFrom(pageController);
                if (activity == null) return false;
                activity.finish();
                return true;
            }
        });
        registerHandler("navigator", "enableBack", new MethodHandler() {
            public boolean handle(JsonMap parameters, final JsCallback callback) {
                // Only records the flag for the host. No reply is sent.
                enableBack = parameters.getBoolean("enable");
                return true;
            }
        });
        registerHandler("navigator", "onBackground", new MethodHandler() {
            public boolean handle(JsonMap args, final JsCallback callback) {
                backgroundCallback = callback;
                return true;
            }
        });
        registerHandler("navigator", "onForeground", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                foregroundCallback = callback;
                return true;
            }
        });
        registerHandler("navigator", "onBackPressed", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                backPressedCallback = callback;
                return true;
            }
        });
        registerHandler("navigator", "back", new MethodHandler() {
            public boolean handle(JsonMap args, final JsCallback callback) {
                // Requires a page controller; it is dereferenced without a null check.
                pageController.back();
                return true;
            }
        });

        registerHandler("navigator", "screenOn", new MethodHandler() {
            public boolean handle(JsonMap args, JsCallback callback) {
                // The activity comes from the WebView, not from the page controller. A value of 1
                // keeps the screen on, and any other value, including a missing field, clears the
                // flag.
                Activity activity = ActivityUtil.getActivity((View) viewRef.get());
                if (ActivityUtil.isDestroyed(activity)) return false;
                int screenOn = args.getInt("screen_on");
                if (screenOn == 1) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                return true;
            }
        });
        registerHandler("navigator", "setCustomRightBarButtons", new MethodHandler() {
            public boolean handle(JsonMap parameters, JsCallback callback) {
                Object rightBarButtons = parameters.getValue("buttonImgs");
                // Does nothing unless "buttonImgs" is a list and a controller is set. The callback
                // goes to the controller, which answers when a button is used.
                if (rightBarButtons instanceof List && navButtonsController != null) {
                    navButtonsController.setRightBarButtons((List) rightBarButtons, callback);
                }
                return true;
            }
        });
        // These three handlers are registered only when the host does not supply its own
        // navigation buttons.
        if (!customNavButton) {
            registerHandler("navigator", "orientationSetting", new MethodHandler() {
                public boolean handle(JsonMap parameters, JsCallback callback) {
                    // The int is turned into text for the controller; a missing value gives "0".
                    String orientation = String.valueOf(parameters.getInt("set_orientation", 0));
                    pageController.setOrientation(orientation);
                    callback.onSuccess(new JsonMap());
                    return true;
                }
            });
            registerHandler("navigator", "setFullScreen", new MethodHandler() {
                public boolean handle(JsonMap parameters, JsCallback callback) {
                    int show = parameters.getInt("set_fullscreen");
                    pageController.setFullScreen(show);
                    callback.onSuccess(new JsonMap());
                    return true;
                }
            });

            registerHandler("navigator", "setCloseButtonStatus", new MethodHandler() {
                public boolean handle(JsonMap parameters, JsCallback callback) {
                    int params = parameters.getInt("set_close_status", 1);
                    pageController.setCloseButtonVisibility(params);
                    callback.onSuccess(new JsonMap());
                    return true;
                }
            });
        }
    }

    private void registerHttpPost(final HttpInterceptor interceptor) {
        registerHandler("http", "post", new MethodHandler() {
            // Sends a JSON POST with a fresh trace id ("random UUID-millis") and, when the view
            // exists, the page URL as Referer. Timeout defaults to 15 in the unit RetryTask uses.
            // The reply or error carries the bridge, request and callback times so the page can
            // measure each leg.
            public boolean handle(JsonMap parameter, final JsCallback callback) {
                Logger2.debug("handle post");
                final String url = parameter.getString("url");
                int retryCount = parameter.getInt("retryCount");
                int timeOut = parameter.getInt("timeout", 15);
                final long bridgeRequestTimeParam = parameter.getLong("bridgeRequestTime", 0L);
                final long requestTime = System.currentTimeMillis();
                Map param = (Map) parameter.getValue("param");
                JSONObject jsonParam = param == null ? new JSONObject() : JsonMap.mapToJsonObject(param);

                WebView webView = viewRef.get();
                LinkedHashMap header = new LinkedHashMap();
                final String traceId = UUID.randomUUID().toString() + "-" + System.currentTimeMillis();
                header.put("pfl-trace-id", traceId);
                if (webView != null) {
                    header.put("Referer", webView.getUrl());
                }

                Logger2.debug("url " + url + " retryCount: " + retryCount + " timeout:" + timeOut);
                RetryTask task = new RetryTask.Builder().setUrl(url)
                        .setEngine(HttpEngine.getInstance())
                        .setJsonObject(jsonParam)
                        .setTimeOut(timeOut)
                        .setRetryCount(retryCount)
                        .setHeader(header)
                        .setListener(new HttpTask.Listener() {
                            public void onTaskFinish(HttpTask task) {
                                JSONObject traceinfo = new JSONObject();
                                try {
                                    traceinfo.put("pfl-trace-id", traceId);
                                    // Reading the server trace id may throw when no headers came
                                    // back. The catch keeps the local id in traceinfo anyway.
                                    traceinfo.put("weldalor-trace-id", task.m_result._headers.get("weldalor-trace-id"));
                                } catch (Exception ignored) {
                                }
                                long currentTime = System.currentTimeMillis();
                                HttpEngine.Result result = task.m_result;
                                if (result._succ) {
                                    if (callback != null) {
                                        try {
                                            // The timing, trace and header keys are added to the
                                            // parsed response body itself, so they sit next to the
                                            // server's own fields and replace any with the same
                                            // names.
                                            task.m_result._data.put("bridgeRequestTime", bridgeRequestTimeParam);
                                            task.m_result._data.put("requestTime", requestTime);
                                            task.m_result._data.put("callbackTime", currentTime);
                                            task.m_result._data.put("traceinfo", traceinfo);
                                            Headers headers = task.m_result._headers;
                                            if (headers != null && headers.names().size() > 0) {
                                                JSONObject hj = new JSONObject();
                                                for (String name : task.m_result._headers.names()) {
                                                    hj.put(name, task.m_result._headers.get(name));
                                                }
                                                task.m_result._data.put("headers", hj);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        // When an interceptor is set, it gets the enriched body
                                        // and is responsible for answering the callback; this code
                                        // sends nothing itself.
                                        if (resultInterceptor != null) {
                                            resultInterceptor.onResultInterceptor(url, task.m_result._data, callback);
                                        } else {
                                            JsonMap data = JsonMap.fromJson(task.m_result._data);
                                            Logger2.debug("result: " + data.toString());
                                            callback.onSuccess(data);
                                        }
                                    }
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("code", task.m_result._errorCode);
                                        jsonObject.put("traceinfo", traceinfo);
                                        Headers headers = task.m_result._headers;
                                        if (headers != null && headers.names().size() > 0) {
                                            JSONObject hj = new JSONObject();
                                            for (String name : task.m_result._headers.names()) {
                                                hj.put(name, task.m_result._headers.get(name));
                                            }
                                            jsonObject.put("headers", hj);
                                        }
                                        jsonObject.put("httpCode", task.m_result._httpStatus);
                                        // The parsed response object is included only when the raw
                                        // response text is non-empty.
                                        if (!TextUtils.isEmpty(task.m_result._respondStr)) {
                                            jsonObject.put("response", task.m_result._obj);
                                        }
                                        jsonObject.put("msg", task.m_result.errMsg());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Logger2.debug("post error");
                                    if (callback != null) {
                                        HashMap<String, Object> extInfo = new HashMap<>();
                                        extInfo.put("bridgeRequestTime", bridgeRequestTimeParam);
                                        extInfo.put("requestTime", requestTime);
                                        extInfo.put("callbackTime", currentTime);
                                        // The timing map goes into extInfo, and BridgeError.toJson
                                        // writes those entries as top-level keys of the error next
                                        // to domain, code, msg and detail.
                                        callback.onFailure(new BridgeError("http", task.m_result.errMsg(), jsonObject, extInfo, 2));
                                    }
                                }
                            }
                        })
                        .build();
                task.execute();
                return true;
            }
        });
    }

    private void registerHttp() {
        registerHttpPost(null);
    }

    /**
     * Joins module and method with a dot, which is the same key JavascriptBridge.call builds from
     * a request. Registering an existing key replaces its handler.
     */
    public void registerHandler(String module, String method, MethodHandler methodHandler) {
        handlers.put(module + "." + method, methodHandler);
    }

    public void setAllowedDomains(String allowedDomains) {
        this.allowedDomains = allowedDomains;
    }

    public void setPageController(PageController pageController) {
        this.pageController = pageController;
    }

    public void setNavButtonsController(NavButtonsController controller) {
        navButtonsController = controller;
    }


    public void setPayHandler(PayHandler payHandler) {
        this.payHandler = payHandler;
    }

    public void setReportHandler(ReportHandler handler) {
        this.reportHandler = handler;
    }

    public void setShareController(ShareController shareController) {
        this.shareController = shareController;
    }

    public void setDeviceInfoProvider(DeviceProvider deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
    }

    public void setResultInterceptor(ResultInterceptor resultInterceptor) {
        this.resultInterceptor = resultInterceptor;
    }

    /**
     * Registers every module on this bridge. The page controller should be set beforehand, since
     * navigator registration reads it right away. recordRequestMessageRes is not used by any
     * registered handler.
     */
    public void initialize(int recordRequestMessageRes, int recordDeniedMessageRes) {
        registerDefaultMethods();
        registerCore(false);
        registerNavigator();
        registerAudio(recordRequestMessageRes, recordDeniedMessageRes);
        registerAccount();
        registerLogDefault();
        registerAchievement();
        registerBusinessPayOrder();
        registerBusinessBuy();
        registerPerusal();
        registerSchemeOpen();
        registerDownload();
    }

    private void registerDefaultMethods() {
        registerSocialShare();
        registerHttp();
        registerAnalyze();
        registerPush();
        registerEnv();
        registerWeixin();
        registerSaveImage();
        registerUserTrack();
        registerSaveMedia();
    }

    /**
     * The response JSON text is placed directly into the script as the argument object. The window
     * checks let the script do nothing when the page has not defined its response function yet.
     * The "data" key is left out when data is null, and a collected WebView drops the response.
     */
    private void sendResponse(String callId, JsonMap data) {
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("callId", callId);
        if (data != null) {
            jsonMap.put("data", data);
        }
        String script = String.format(
                "window.%s&&window.%s.response&&window.%s.response(%s)",
                "PalfishBridgeWeb",
                "PalfishBridgeWeb",
                "PalfishBridgeWeb",
                jsonMap.toJsonObject().toString()
        );

        WebView webView = viewRef.get();
        if (webView != null) {
            evaluateScript(webView, script);
        }
    }

    private void sendErrorResponse(String callId, BridgeError error) {
        JsonMap jsonMap = new JsonMap();
        jsonMap.put("callId", callId);
        // A null error still produces a response, with an empty "error" object, so the page can
        // settle the call.
        jsonMap.put("error", error != null ? error.toJson() : new JSONObject());
        String script = String.format(
                "window.%s&&window.%s.response&&window.%s.response(%s)",
                "PalfishBridgeWeb",
                "PalfishBridgeWeb",
                "PalfishBridgeWeb",
                jsonMap.toJsonObject().toString()
        );

        WebView webView = viewRef.get();
        if (webView != null) {
            evaluateScript(webView, script);
        }
    }

    /**
     * Executes the upload immediately and returns the running task. It passes null as the engine.
     */
    public static HttpTask uploadFiles(String url, Collection<HttpEngine.UploadFile> files, JSONObject jsonObject, HttpTask.Listener listener) {
        HttpTask r = new UploadTask(url, null, files, jsonObject, listener);
        r.execute();
        return r;
    }

    /**
     * The "event" string is resource JSON read by WebResourceInfo. Its local path is uploaded as
     * part "data" with type audio/amr, and busstype falls back to a built-in value when empty. The
     * start time is taken before upload and appended after "@-@" to the merged success JSON, which
     * uploadRecordedAudio splits apart again.
     */
    public static HttpTask uploadAudioFile(final String busparam, final String busstype, final String event, final AudioUploadListener uploadListener) {
        final Collection<HttpEngine.UploadFile> files = new ArrayList();
        WebResourceInfo info = new WebResourceInfo().parse(event);
        files.add(new HttpEngine.UploadFile(new File(info.getLocalPath()), "data", "audio/amr"));
        JSONObject json = new JSONObject();

        try {
            json.put("busstype", TextUtils.isEmpty(busstype) ? "palfish_im_audio" : busstype);
            if (!TextUtils.isEmpty(busparam)) {
                json.put("bussparam", busparam);
            }
        } catch (JSONException e) {
        }

        final String uploadStartTime = "@-@" + System.currentTimeMillis();
        final String urlSuffix = "/upload/onceaudio";
        final HttpTask res = WebBridge.uploadFiles(urlSuffix, files, json, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask htask) {
                if (htask.m_result._succ) {
                    if (uploadListener != null) {
                        uploadListener.onAudioUploadSuccess(new WebResourceInfo().parseMerged(event, htask.m_result._data.toString()).toJson().toString() + uploadStartTime);
                    }
                } else {
                    if (uploadListener != null) {
                        uploadListener.onAudioUploadFailed(htask.m_result.errMsg());
                    }
                }
            }
        });
        return res;
    }

    public interface AudioStatusCallback {
        void onStatus(boolean isSuccess);
    }

    /**
     * true means the handler accepted the call and owns answering it, now, later or not at all.
     * false makes the dispatcher send an unsupported error, even if the handler already answered.
     */
    public interface MethodHandler {
        boolean handle(JsonMap parameter, JsCallback callback);
    }

    public interface AudioUploadListener {
        void onAudioUploadFailed(String error);

        void onAudioUploadSuccess(String data);
    }

    /**
     * The callback given to handlers. Every success or failure is sent back to the page under the
     * request's callId. The dispatcher creates it with null handlers, in which case data and
     * errors are sent exactly as given.
     */
    public static class BridgeCallback implements JsCallback {
        private final WebBridge bridge;
        private final BridgeRequest request;

        private Function1 successHandler;
        private Function1 failureHandler;

        BridgeCallback(WebBridge bridge, BridgeRequest request, Function1 successHandler, Function1 failureHandler) {
            this.bridge = bridge;
            this.request = request;
            this.successHandler = successHandler;
            this.failureHandler = failureHandler;
        }

        /**
         * With a success handler, the data is copied into a new map (null becomes an empty map)
         * and that copy is both given to the handler and sent to the page.
         */
        public void onSuccess(JsonMap data) {
            if (successHandler != null) {
                HashMap nativeData = new HashMap();
                if (data != null && data.getData() != null) {
                    nativeData.putAll(data.getData());
                }
                data = new JsonMap(nativeData);
                successHandler.invoke(data);
            }
            bridge.sendResponse(request.callId, data);
            Logger2.debug("success");
        }

        /**
         * A null error is replaced by a generic error only when a failure handler exists;
         * otherwise null goes to sendErrorResponse, which sends an empty error object.
         */
        public void onFailure(BridgeError error) {
            if (failureHandler != null) {
                if (error == null) {
                    error = new BridgeError(request.getmModule(), "未定义错误", -1);
                }
                failureHandler.invoke(error);
            }
            bridge.sendErrorResponse(request.callId, error);
            if (error != null) {
                Logger2.debug("failure error " + error.msg + "  " + error.detail);
            }
        }

        /**
         * Builds the "not support" error (domain "core", code 1) and puts the message under
         * detail.detail. Anything thrown while building or sending it is logged, not raised.
         */
        public void reportUnsupported(String msg) {
            try {
                BridgeError error = BridgeError.unsupportError();
                if (error.detail == null) {
                    error.detail = new JSONObject();
                }
                error.detail.put("detail", msg);
                onFailure(error);
                Logger2.debug("unsupport " + error.msg + "  " + error.detail);
            } catch (Throwable e) {
                ReportCache.printLog("unsupport_error", "msg : " + msg + ", detail : " + e.getLocalizedMessage());
                Logger2.debug("unsupport msg : " + msg + ", detail : " + e.getLocalizedMessage());
            }
        }
    }

    public static class BridgeRequest {
        private String callId;
        private String module;
        private String method;
        private JsonMap params;

        /**
         * Needs string fields callId, module and method plus a "param" object. For example,
         * {"callId":"7","module":"audio","method":"stop","param":{}} dispatches to "audio.stop". A
         * missing field wraps the JSONException in a RuntimeException, which call() recognizes by
         * its cause.
         */
        public static BridgeRequest parse(JSONObject jsonObject) {
            BridgeRequest request = null;
            try {
                request = new BridgeRequest();
                request.callId = jsonObject.getString("callId");
                request.module = jsonObject.getString("module");
                request.method = jsonObject.getString("method");
                request.params = JsonMap.fromJson(jsonObject.getJSONObject("param"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return request;
        }

        public String getmCallId() {
            return callId;
        }

        public String getmMethod() {
            return method;
        }

        public String getmModule() {
            return module;
        }

        public JsonMap getmParams() {
            return params;
        }
    }

    public interface ShareController {
        void updateShareState(boolean shared);

        void share(JsonMap data, ShareListener listener, SocialConfig.SocialType socialType);
    }

    /**
     * Hears whether the page offers sharing.
     */
    public interface BoolCallback {
        void onBoolResult(boolean result);
    }

    public interface NavButtonsController {
        void setRightBarButtons(List imageList, JsCallback callback);
    }

    /**
     * Error value sent to the page. toJson writes domain, code, msg and detail. Any extInfo
     * entries follow as top-level keys and overwrite built-in keys of the same name.
     */
    public static class BridgeError {
        private final String domain;
        private final String msg;
        private final int code;
        private JSONObject detail;
        private Map extInfo;

        public BridgeError(String domain, String msg, int code) {
            this(domain, msg, new JSONObject(), code);
        }

        public BridgeError(String domain, String msg, JSONObject detail, int code) {
            this.domain = domain;
            this.msg = msg;
            this.code = code;
            this.detail = detail;
        }

        public BridgeError(String domain, String msg, JSONObject detail, Map extInfo, int code) {
            this.domain = domain;
            this.msg = msg;
            this.code = code;
            this.detail = detail;
            this.extInfo = extInfo;
        }

        /**
         * Used by the dispatcher for unknown keys and handlers that return false.
         */
        static BridgeError unsupportError() {
            return new BridgeError("core", "not support", 1);
        }

        public void setExtInfo(Map extinfo) {
            this.extInfo = extinfo;
        }

        public Map<String, ?> getmExtInfo() {
            return extInfo;
        }

        JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("domain", domain);
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                // org.json's put with a null value removes the key, so an error built with a null
                // detail has no "detail" field at all.
                jsonObject.put("detail", detail);
                if (extInfo != null) {
                    for (Object object : extInfo.entrySet()) {
                        Map.Entry<String, Object> entry = (Map.Entry) object;
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }

                if (extInfo != null) {
                    for (Object object : extInfo.entrySet()) {
                        Map.Entry<String, Object> entry = (Map.Entry) object;
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
                return jsonObject;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public interface JsCallback {
        /**
         * @param data null maybe
         */
        void onSuccess(JsonMap data);

        /**
         * May receive null; BridgeCallback then sends an empty error object unless a failure
         * handler was given.
         */
        void onFailure(BridgeError error);
    }

    public interface ShareListener {
        void onShareStart(SocialConfig.SocialType socialConfig);

        void onShareResult(boolean success, SocialConfig.SocialType socialConfig);
    }

    /**
     * The int arguments pass page values through unchanged; setCloseButtonStatus sends 1 when the
     * page gives none.
     */
    public interface PageController {
        void back();

        void setOrientation(String orientation);

        void setCloseButtonVisibility(int show);

        void setFullScreen(int show);
    }

    /**
     * Holds a single listener: payWithBridge sets it before every pay, so only the latest call can
     * be answered.
     */
    public interface PayHandler {
        void pay(int payMethod, int channel, int payType, int amount, String payContext, String orderId);

        void setPayListener(PayListener callback);
    }

    public interface ReportHandler {
        void report(String context, long nodeid, int times, int subjectSum, String totalTime, long answerid);
    }

    public interface PayListener {
        void onPaySucc();
    }

    /**
     * When set, it replaces the default reply for successful http.post calls and must answer the
     * callback itself.
     */
    public interface ResultInterceptor {
        void onResultInterceptor(String url, JSONObject data, JsCallback callback);
    }

    /**
     * startRecord and stopRecord return null on success and a StatusMessage describing the problem
     * otherwise. The handlers turn that message into the page's error.
     */
    public interface RecorderController {
        void cancel();

        void enableMaxRecordMills(boolean amr);

        double getDurationSecs();

        String recordFilePath();

        void setMaxRecordMills(int msec);

        void setOnStatusChangeListener(RecordStatusListener statusChangeListener);

        StatusMessage startRecord();

        StatusMessage stopRecord();
    }

    public interface RecordStatusListener {
        void onRecordStatus(Status status);
    }

    /**
     * Only kRecordSucc starts an upload; the other states are ignored by every status listener
     * here.
     */
    public enum Status {kIdle, kRecording, kRecordSucc}

    public interface ServiceHook {

    }

    public interface HttpInterceptor {

    }

    public interface CallHook {

    }

    public interface AchievementHook {

    }

    public interface NavigatorHook {

    }

    public interface VoiceStatusListener {
        void onStatusChanged(VoicePlayerStatus status);
    }

    public static class JavascriptBridge {
        private final WebBridge bridge;

        JavascriptBridge(WebBridge bridge) {
            this.bridge = bridge;
        }

        private boolean allowCall() {
            WebView webView = bridge.viewRef.get();
            if (webView == null) return false;
            String url = webView.getUrl();
            if (url == null) return false;
            if (url.startsWith("file:///")) return true;
            Uri uri = Uri.parse(url);
            if (uri == null) return false;
            if (uri.getHost() == null) return false;
            String domains = "";
            if (!TextUtils.isEmpty(bridge.allowedDomains)) {
                domains = bridge.allowedDomains;
            } else {
                domains += ".app-host.example";
                domains += "," + "app-host.example";
                domains += "," + ".app-host-b.example";
                domains += "," + ".app-host-c.example";
                domains += "," + ".app-host-d.example";
            }
            return isHostAllowed(uri.getHost(), domains);
        }

        /**
         * An entry starting with "." is a suffix match that includes the dot, so ".b.example"
         * accepts "x.b.example" but not "xb.example". Other entries must equal the host. Entries
         * are not trimmed, so a space after a comma stops that entry from matching.
         */
        private boolean isHostAllowed(String host, String allowedDomains) {
            if (TextUtils.isEmpty(host)) return false;
            String[] domainList = allowedDomains.split(",");
            for (String domain : domainList) {
                if (domain.startsWith(".")) {
                    if (host.endsWith(domain)) {
                        return true;
                    }
                } else {
                    if (host.equals(domain)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @JavascriptInterface
        public void call(final String arguments) {
            // Returns to JavaScript at once. Every request is checked and dispatched later on the
            // main thread, in the order the calls arrived.
            bridge.uiHandler.post(new Runnable() {
                public void run() {
                    if (!allowCall()) return;
                    try {
                        BridgeRequest request = BridgeRequest.parse(new JSONObject(arguments));
                        BridgeCallback callback = new BridgeCallback(bridge, request, null, null);
                        String mapKey = request.module + "." + request.method;
                        MethodHandler handler = (MethodHandler) bridge.handlers.get(mapKey);
                        if (handler == null) {
                            String msg = "handler not found for key : " + mapKey;
                            // Both an unknown key and a handler that returns false reach the page
                            // as the same "not support" error, with different detail text.
                            callback.reportUnsupported(msg);
                        } else {
                            if (!handler.handle(request.params, callback)) {
                                String msg = "handler not supported for key : " + mapKey;
                                callback.reportUnsupported(msg);
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.debug("bridge call parse error " + e.getMessage());
                    } catch (RuntimeException e) {
                        if (!(e.getCause() instanceof JSONException)) throw e;
                        Logger2.debug("bridge call parse error " + e.getMessage());
                    }
                }
            });
        }
    }
}
