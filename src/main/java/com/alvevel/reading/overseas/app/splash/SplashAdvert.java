/*
 * Keeps the splash advert's image URL in sync with the online config. The constructor registers
 * for config changes and loads once, and every later change reloads. Each load reads "image_url"
 * and calls isImageCached, which starts a download when the picture manager's copy is not yet on
 * disk. A null config clears the URL, which makes the cache check return false and the lookup
 * return null.
 */
package com.alvevel.reading.overseas.app.splash;

import android.text.TextUtils;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;

import common.kit.data.ImageFactory;
import common.kit.data.LocalImage;

import java.io.Serializable;

import org.json.JSONObject;

public class SplashAdvert implements Serializable, OnlineConfig.ConfigListener {

    private String imageUrl;

    public SplashAdvert() {
        // With the listener registered, onConfigChanged reloads the URL whenever the config
        // changes.
        AppInstances.getOnlineConfig().registerListener(this);
        this.loadConfig();
    }

    private void loadConfig() {
        JSONObject configObj = AppInstances.getOnlineConfig().getConfig();
        if (configObj != null) {
            new DeepLink().parseFromJson(configObj);

            // optString returns "" when the key is missing; the TextUtils.isEmpty checks below
            // treat that the same as null.
            this.imageUrl = configObj.optString("image_url");
            String route = configObj.optString("route");
            // Called here so that the image download begins as soon as a URL is known.
            isImageCached();
        } else {
            this.imageUrl = null;
        }
    }

    @Override
    public void onConfigChanged() {
        loadConfig();
    }

    /** 图片已缓存时返回 true，否则开始下载图片 **/
    public boolean isImageCached() {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        // A null lookup returns false without starting any download.
        LocalImage localImage = getCachedImage();
        if (localImage != null) {
            if (localImage.isDownloaded()) {
                return true;
            } else {
                // Still returns false after starting the download, so true is seen only on a later
                // call once the image is stored.
                localImage.download(AppController.instance().getApplication(), false);
            }
        }

        return false;
    }

    public LocalImage getCachedImage() {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        // Looks up the picture by URL under the ordinary-URI category; isImageCached relies on
        // this same lookup.
        return AppInstances.getPictureManager().getPicture(AppController.instance().getApplication(), ImageFactory.ImageCategory.kOrdinaryUri, imageUrl);
    }
}
