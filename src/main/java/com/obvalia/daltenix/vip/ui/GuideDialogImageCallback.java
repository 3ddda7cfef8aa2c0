/*
 * Runs when the second guide image finishes loading and reports that event. If the activity is
 * still alive, it switches the shared dialog to its second stage. The dialog gets a countdown to
 * the card's end time, the new image and the second video URL, and its action button is given the
 * close listener.
 */
package com.obvalia.daltenix.vip.ui;

import android.graphics.Bitmap;

import app.module.daltenix.guide.report.GuideReporter;

import app.image.ImageLoader2;

class GuideDialogImageCallback implements ImageLoader2.ImageLoadListener {
    final GuideDialogOpener opener;


    GuideDialogImageCallback(GuideDialogOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onLoadComplete(boolean success, Bitmap bitmap, String uri) {
        // This reporting runs before the lifecycle check and ignores success, so it happens even
        // when the load failed or the activity is closing.
        GuideReporter.report(opener.guideCallback.guide.getGType(), 1, 2);
        if (!opener.guideCallback.activity.isFinishingOrDestroyed()) {
            opener.guideCallback.activity.guideDialog.showSecondStage();
            opener.guideCallback.activity.guideDialog.setEndTime(opener.guideCallback.guide.getEndTime());
            opener.guideCallback.activity.guideDialog.startCountdown();
            opener.guideCallback.activity.guideDialog.setImage(bitmap);
            opener.guideCallback.activity.guideDialog.setVideoUrl(opener.guideCallback.guide.getVipVideoUrl2());
            opener.guideCallback.activity.guideDialog.updateContent();
            opener.guideCallback.activity.guideDialog.setOnActionClickListener(new GuideDialogCloseListener(GuideDialogImageCallback.this));
        }
    }
}
