/*
 * Second stage of the guide-card image chain: once the sub-cover image loads, it shows the dialog
 * with the first stage's cover bitmap and this one, reusing the activity, route, key and card held
 * by the CoverLoadCallback. A failed or null load shows nothing.
 */
package com.obvalia.daltenix.base.ui;

import android.graphics.Bitmap;

import app.image.ImageLoader2;

class BubbleLoadCallback implements ImageLoader2.ImageLoadListener {

    final CoverLoadCallback coverLoadCallback;
    final Bitmap coverBitmap;
    BubbleLoadCallback(CoverLoadCallback coverLoadCallback, Bitmap coverBitmap){
        this.coverLoadCallback = coverLoadCallback;
        this.coverBitmap = coverBitmap;
    }

    @Override
    public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
        if (success && bitmap != null) {
            PicCommonDlg.showDialogHelper(coverLoadCallback.activity, coverBitmap, coverLoadCallback.jumpUrl,
                    bitmap, coverLoadCallback.eventKey, coverLoadCallback.guideCard);
        }
    }
}
