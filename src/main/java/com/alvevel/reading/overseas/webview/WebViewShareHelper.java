/*
 * Shares links from a web page through the system share target of the app's social share manager,
 * doing nothing once the stored activity is destroyed.
 */
package com.alvevel.reading.overseas.webview;

import android.app.Activity;
import android.webkit.WebView;

import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.model.PalFishCard;
import com.obvalia.data.SocialConfig;
import com.obvalia.log.JsonMap;

import java.io.Serializable;

public class WebViewShareHelper {
    private Activity activity;

    public WebViewShareHelper(Activity activity) {
        this.activity = activity;
    }

    //功能：导航分享
    public void doNavShare(Serializable subject) {
        // Only a PalFishCard subject is shared, by its share URL; any other subject is ignored.
        if (subject instanceof PalFishCard && !BaseActivity.isDestroy(activity)) {
            PalFishCard card = (PalFishCard) subject;
            AppHolder.getInstance().getSocialShareManager().share(SocialConfig.SocialType.kSystem, activity, card.getShareUrl(), null, null, null);
        }
    }

    public void release() {

    }

    //通过系统分享链接
    public void shareWithConfig(final WebView webView, final JsonMap param, WebBridge.ShareListener shareListener, SocialConfig.SocialType type) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        // Shares the url entry of param through the system target, passing shareListener on to the
        // share manager.
        AppHolder.getInstance().getSocialShareManager().share(SocialConfig.SocialType.kSystem, activity, param.getString("url"), null, null, shareListener);
    }

}
