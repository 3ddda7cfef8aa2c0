package com.alvevel.reading.overseas.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import cn.cydevex.offlinepackage.OPManager;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebAssetsInitManager;
import cn.cydevex.webview.WebViewFragment;
import cn.cydevex.webview.WebViewParam;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.web.DlgWebViewActivity;
import com.alvevel.business.web.PbbWebViewActivity;
import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.reading.overseas.R;
import com.obvalia.log.JsonMap;
import com.obvalia.utils.toast.ToastUtil;

import module.ModuleLoader;
import router.Router;
import stats.DalteNixStats;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebModule implements ModuleLoader {

    private static final String STRING_PALFISH_USE_OLD = "palfish_use_old";
    private static final String STRING_REQUEST_CODE = "request_code";
    private static final String STRING_URL = "url";

    /**
     * Handles the fullscreen dialog route. The url parameter is URL-decoded, and a decoding
     * failure is swallowed so the raw value is used. An empty value, before or after decoding,
     * declines the route.
     */
    private void openDlgWebView() {
        Router.instance().register("/webview/bottomDialog/fullscreen", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                String url = jsonMap.getString(STRING_URL);
                if (url == null || url.length() == 0) {
                    return false;
                }
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (Exception ignored) {
                }
                if (url == null || url.length() == 0) {
                    return false;
                }

                Router.instance().addTag(new Pair<>(PbbWebViewActivity.class.getName(), jsonMap.getTag()));
                int paflishUseOld = jsonMap.getInt(STRING_PALFISH_USE_OLD);
                openTrulyDlg(activity, url, jsonMap.getInt(STRING_REQUEST_CODE), jsonMap);
                return true;
            }
        });
    }

    /**
     * The WebViewParam always carries request code 1001, while the caller's requestCode and the
     * route's JsonMap go separately to DlgWebViewActivity.open.
     */
    public static void openTrulyDlg(Activity activity,
                                    String url,
                                    int requestCode,
                                    JsonMap extra) {
        WebViewParam param = new WebViewParam();
        param.setUrl(url);
        param.setRequestCode(1001);
        param.setFullscreen(true);
        DlgWebViewActivity.open(activity, param, requestCode, extra);
    }


    /**
     * topButton becomes the page's nav callback only when it is a WebViewFragment.NavButton;
     * anything else gives null. params must be null or Serializable, because the cast below throws
     * ClassCastException otherwise. The request code in the param is fixed at 1001.
     */
    public static void openTruly(Activity activity,
                                 String url,
                                 String statsFrom,
                                 boolean isGetTitle,
                                 Object topButton,
                                 Object params,
                                 int navStyle,
                                 boolean isBackToClose) {
        WebViewFragment.NavButton button = null;
        if (topButton instanceof WebViewFragment.NavButton) {
            button = (WebViewFragment.NavButton) topButton;
        }
        WebViewParam param = new WebViewParam();
        param.setUrl(url);
        param.setSource(statsFrom);
        param.setCallback(button);
        param.setExtra((Serializable) params);
        param.setRequestCode(1001);
        PbbWebViewActivity.start(activity, param, navStyle, isBackToClose);
    }

    private void registerRoute() {
        Router.instance().register("/web", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                String url = jsonMap.getString(STRING_URL);
                boolean isBackToClose = jsonMap.getBoolean("ext_key_is_back_to_close");
                if (url == null || url.length() == 0) {
                    return false;
                }
                // Every Java platform supports UTF-8, so wrapping in RuntimeException only
                // satisfies the checked exception. An empty decoded value still declines the
                // route.
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                if (url == null || url.length() == 0) {
                    return false;
                }

                Router.instance().addTag(new Pair<>(PbbWebViewActivity.class.getName(), jsonMap.getTag()));
                int paflishUseOld = jsonMap.getInt(STRING_PALFISH_USE_OLD);
                openTruly(activity,
                        url,
                        "",
                        true,
                        null,
                        null,
                        jsonMap.getInt(STRING_REQUEST_CODE),
                        isBackToClose);
                return true;
            }
        });
        Router.instance().register("/offline_web", new Router.RouteHandler() {
            @Override
            public boolean handle(final Activity activity, JsonMap jsonMap) {
                // The file parameter is mapped to a web asset URI and its local file path. The
                // request code defaults to 0 when absent.
                String strUrl = jsonMap.getString("file");
                int paflishUseOld = jsonMap.getInt(STRING_PALFISH_USE_OLD);
                if (strUrl == null || strUrl.length() == 0) {
                    return false;
                }
                final String uri = WebAssetsInitManager.getUriFromUrl(strUrl);
                final String urlFileName = WebAssetsInitManager.getFilePathFromUri(uri);
                final int requestCode = jsonMap.getInt(STRING_REQUEST_CODE, 0);
                File file = new File(urlFileName);
                // If the asset file is missing, a config refresh is forced and a non-cancellable
                // dialog waits for the download listener. The handler then returns false, even
                // though the page may still open later from the listener.
                if (!file.exists()) {
                    final WebAssetsInitManager webAssetsInitManager = WebAssetsInitManager.instance();
                    webAssetsInitManager.updateConfigs(true);
                    WavingProcessDialog.show(activity).setOnTouchHide(false);//设置成不可点击取消
                    webAssetsInitManager.setOnAssetDownloadedListeners(new WebAssetsInitManager.OnAssetDownloadedListener() {
                        @Override
                        public void onAssetDownloaded() {
                            // The listener hides the dialog and clears itself first, then does
                            // nothing more if the activity was destroyed while waiting. It checks
                            // the file again, since a finished download does not prove the file
                            // now exists.
                            WavingProcessDialog.hideIfShown(activity);
                            webAssetsInitManager.clearListener();
                            if (BaseActivity.isDestroy(activity)) {
                                return;
                            }

                            File file = new File(urlFileName);
                            if (!file.exists()) { //文件不存在
                                ToastUtil.show(R.string.web_local_cant_open);
                            } else {
                                PbbWebViewActivity.openTitledUrl(activity, uri,
                                        requestCode);
                                Router.instance().addTag(new Pair<>(PbbWebViewActivity.class.getName(), jsonMap.getTag()));
                            }
                        }
                    });
                } else {
                    PbbWebViewActivity.openTitledUrl(activity, uri, requestCode);
                    return true;
                }
                return false;
            }
        });
        Router.instance().registerPrefix("palfishoffline://", new Router.RouteHandler() {
            @Override
            public boolean handle(final Activity activity, JsonMap jsonMap) {
                final String url = jsonMap.getString(STRING_URL);

                int tempRequestCode = 0;
                int paflishUseOld;
                try {
                    Uri uri = Uri.parse(url);
                    if (url.contains(STRING_REQUEST_CODE)) {
                        tempRequestCode = Integer.valueOf(uri.getQueryParameter(STRING_REQUEST_CODE));
                    } else {
                        tempRequestCode = 0;
                    }
                    if (url.contains(STRING_PALFISH_USE_OLD)) {
                        paflishUseOld = Integer.valueOf(uri.getQueryParameter(STRING_PALFISH_USE_OLD));
                    } else {
                        paflishUseOld = 0;
                    }
                } catch (Exception e) {
                    paflishUseOld = 0;
                }

                final int finalRequestCode = tempRequestCode;
                final int finalPafishUseOld = paflishUseOld;
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                String decodeURL = URLDecoder.decode(url);
                int index = decodeURL.indexOf("?");
                final String params = index > 0 ? decodeURL.substring(index) : "";
                final String offlineUrl = index > 0 ? decodeURL.substring(0, index) : decodeURL;

                // Starts a stats record for this URL before the package lookup; recordOfflineInit
                // marks it when a project becomes available.
                DalteNixStats.INSTANCE.begin(url);

                // OPManager reports the project's state through this callback. An available
                // project opens from its local directory, with the flag true only for
                // palfish_use_old values 2 or 3. An update shows a HUD, a missing project is
                // reported as failed, and a downgrade opens the fallback URL when one is given.
                OPManager.getProject(offlineUrl, new OPManager.ProjectCallback() {
                    @Override
                    public void onAvailable(String project, String directory) {
                        DalteNixStats.INSTANCE.recordOfflineInit(project);
                        WebModule.this.open(activity, directory, params, finalPafishUseOld == 2 || finalPafishUseOld == 3, finalRequestCode);
                    }

                    @Override
                    public void onUpdating(String project) {
                        XCProgressHUD.show(activity);
                    }

                    @Override
                    public void onUpdateFinish(String project) {
                        XCProgressHUD.dismiss(activity);
                        // After an update the project is requested again. This second lookup opens
                        // or falls back the same way but ignores further update callbacks, so no
                        // new HUD appears.
                        OPManager.getProject(offlineUrl, new OPManager.ProjectCallback() {
                            @Override
                            public void onAvailable(String project, String directory) {
                                DalteNixStats.INSTANCE.recordOfflineInit(project);
                                WebModule.this.open(activity, directory, params, finalPafishUseOld == 2 || finalPafishUseOld == 3, finalRequestCode);
                            }

                            @Override
                            public void onUpdating(String project) {

                            }

                            @Override
                            public void onUpdateFinish(String project) {

                            }

                            @Override
                            public void onProjectNotExist(String project) {
                                DalteNixStats.INSTANCE.report(project, "failed", "", "onProjectNotExist");
                            }

                            @Override
                            public void onDowngrade(String project, String strUrl) {
                                if (!TextUtils.isEmpty(strUrl)) {
                                    PbbWebViewActivity.openUrl(activity, strUrl);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProjectNotExist(String project) {
                        DalteNixStats.INSTANCE.report(project, "failed", "", "onProjectNotExist");
                    }

                    @Override
                    public void onDowngrade(String project, String strUrl) {
                        if (!TextUtils.isEmpty(strUrl)) {
                            PbbWebViewActivity.openUrl(activity, strUrl);
                        }
                    }
                });
                // The route counts as handled as soon as the lookup starts, whatever the callback
                // outcome.
                return true;
            }
        });
    }

    private void open(Activity activity,
                      String directory,
                      String params,
                      boolean paflishUseOld,
                      int requestCode) {
        if (!TextUtils.isEmpty(directory) && new File(directory).exists()) {
            PbbWebViewActivity.openWebView(activity, URLDecoder.decode("file://" +
                    directory + params), "", true, null, null, requestCode);
        }
    }

    @Override
    public void load() {
        registerRoute();
        openDlgWebView();
    }
}
