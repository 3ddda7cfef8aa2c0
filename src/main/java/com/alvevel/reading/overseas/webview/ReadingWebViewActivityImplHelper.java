/*
 * Customises the shared web view activity delegate for the reading app. It sets up each new web
 * view's settings and device-info uploader, and routes activity results to screen-capture and
 * channel payment handling. newInstance lets the framework create a fresh delegate for another
 * activity and fragment.
 */
package com.alvevel.reading.overseas.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.BaseWebViewDelegate;
import cn.cydevex.webview.WebViewDelegate;
import cn.cydevex.webview.WebViewFragment;

import com.alvevel.reading.overseas.pay.ChannelPayHelper;
import com.alvevel.reading.overseas.util.upload.UpLoadDeviceInfoManager;

public class ReadingWebViewActivityImplHelper extends BaseWebViewDelegate {

    public ReadingWebViewActivityImplHelper(Activity activity, WebViewFragment fragment) {
        super(activity, fragment);
    }

    @Override
    public WebViewDelegate newInstance(FragmentActivity activity, WebViewFragment fragment) {
        return new ReadingWebViewActivityImplHelper(activity, fragment);
    }

    public void onNewPage() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The projection result is forwarded only when the fragment and its web view exist and the
        // web view's helper is a ReadingWebViewImplHelper.
        if (requestCode == ReadingWebViewImplHelper.REQUEST_CODE_MEDIA_PROJECTION && getFragment() != null && getFragment().webView != null
                && getFragment().webView.getIWebViewHelper() instanceof ReadingWebViewImplHelper) {
            ((ReadingWebViewImplHelper) getFragment().webView.getIWebViewHelper()).handleProjectionData(data, resultCode);
        }

        // Every result, whatever its request code, is also offered to ChannelPayHelper.
        ChannelPayHelper.onActivityResult(mActivity, requestCode, resultCode, data);

    }

    @Override
    public void onWebViewCreate(BaseWebView baseWebView) {
        super.onWebViewCreate(baseWebView);

        WebSettings webSettings = baseWebView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        // Each new web view gets the shared UpLoadDeviceInfoManager instance as its device-info
        // uploader.
        baseWebView.setUpLoadDeviceInfoImp(UpLoadDeviceInfoManager.getInstance());
    }

    @Override
    public void release() {
        super.release();
    }
}
