/*
 * Per-web-view hooks for lifecycle, closing, app links, sharing and the allowed host. The instance
 * registered with WebViewManager serves only as a factory through newInstance.
 */
package cn.cydevex.webview;

import android.app.Activity;

import cn.cydevex.web.WebBridge;

import com.obvalia.data.SocialConfig;
import com.obvalia.log.JsonMap;

import java.io.Serializable;

public interface WebViewExtension {

    /**
     * 销毁
     */
    void release();

    /**
     * 生命周期
     */
    void onPause();

    /**
     * 生命周期
     */
    void onResume();

    /**
     * 是否可以关闭页面
     *
     * @return 是否可以关闭页面
     */
    boolean canDismissDlg();

    /**
     * 链接跳转
     *
     * @param url 跳转链接
     */
    boolean handleAppLink(String url);

    /**
     * 分享
     */
    void share(JsonMap jsonParams, WebBridge.ShareListener listener, SocialConfig.SocialType shareType);

    /**
     * 导航栏分享
     */
    void doNavShare(Serializable data);

    /**
     * 获取允许访问的host
     * @return host
     */
    String getAllowHost();

    /**
     * Called by WebViewManager.createExtension for every web view the activity creates, with the
     * activity that hosts it.
     */
    WebViewExtension newInstance(Activity activity, BaseWebView webView);
}
