/*
 * First stage of loading a guide-card dialog. It holds the request's activity, route, key, card
 * and sub-cover URL. On a successful main-cover load, it either chains a sub-cover load through
 * BubbleLoadCallback or shows the dialog with no sub-cover. A failed or null load ends the chain
 * without a dialog.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.image.ImageLoader2;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.baseapi.GuideCard;

class CoverLoadCallback implements ImageLoader2.ImageLoadListener{

    final String subCoverUrl;
    final Activity activity;
    final String jumpUrl;
    final String eventKey;
    final GuideCard guideCard;

    CoverLoadCallback(String subCoverUrl, Activity activity, String jumpUrl, String eventKey, GuideCard guideCard) {
        this.subCoverUrl = subCoverUrl;
        this.activity = activity;
        this.jumpUrl = jumpUrl;
        this.eventKey = eventKey;
        this.guideCard = guideCard;
    }

    @Override
    public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
        if (success && null != bitmap) {
            // With a sub-cover URL, the dialog waits for the second image, and if that load fails
            // no dialog appears at all.
            if (!TextUtils.isEmpty(subCoverUrl)) {
                AppHolder.getInstance().getImageLoader()
                        .loadImage(subCoverUrl, new BubbleLoadCallback(CoverLoadCallback.this, bitmap));
            } else {
                PicCommonDlg.showDialogHelper(activity, bitmap, jumpUrl, null, eventKey, guideCard);
            }
        }
    }

}
