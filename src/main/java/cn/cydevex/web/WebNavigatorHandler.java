/*
 * Registers a navigator.openApp bridge method. It tries to open an app or URL from the cmp
 * parameter and, if that fails, downloads an APK from the url parameter under appName, reporting
 * success or failure to the JavaScript callback.
 */
package cn.cydevex.web;

import android.content.Context;

import cn.cydevex.util.ApkDownloader;
import cn.cydevex.util.IntentLauncher;

import com.obvalia.log.JsonMap;

abstract public class WebNavigatorHandler {
    
    public static void registerOpenAppHandler(final Context context, WebBridge bridge) {
        bridge.registerHandler("navigator", "openApp", 
                new WebBridge.MethodHandler() {
                    @Override
                    public boolean handle(JsonMap params, final WebBridge.JsCallback callback) {
                        // Returning false with no context leaves the call unhandled, and the
                        // callback is not used.
                        if (null == context) {
                            return false;
                        }
                        String cmp = params.getString("cmp");
                        String url = params.getString("url");
                        final String appName = params.getString("appName");
                        if (!IntentLauncher.openUrlOrApp(context, cmp)) {
                            // Only the download outcome reaches the callback, through onError or
                            // onSuccess.
                            ApkDownloader.download(context, url, appName, new ApkDownloader.EmptyDownloadCallback(){

                                @Override
                                public void onError(Throwable ex) {
                                    callback.onFailure(new WebBridge.BridgeError("navigator", "download apk and install fail", -1));
                                }

                                @Override
                                public void onSuccess(String strResult) {
                                    callback.onSuccess(null);
                                }
                            });
                        } else {
                            callback.onSuccess(null);
                        }
                // true is returned once the work is started; after a download, the callback fires
                // later.
                return true;
            }
        });
    }
}
