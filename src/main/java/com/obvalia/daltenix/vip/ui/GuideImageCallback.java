/*
 * Receives the first guide image load. Unless the activity is finishing or destroyed, it fills the
 * activity's dialog with first-stage content and shows it. It then wires the action button to
 * GuideDialogOpener, which begins the second stage.
 */
package com.obvalia.daltenix.vip.ui;

import android.graphics.Bitmap;

import app.guide.GuideCard;

import app.image.ImageLoader2;

class GuideImageCallback implements ImageLoader2.ImageLoadListener {
    final GuideCard guide;
    final VipBookTopicListActivity activity;


    GuideImageCallback(VipBookTopicListActivity activity, GuideCard guide) {
        this.activity = activity;
        this.guide = guide;
    }

    @Override
    public void onLoadComplete(boolean success, Bitmap bitmap, String uri) {
        if (!activity.isFinishingOrDestroyed()) {
            activity.guideDialog.showFirstStage();
            activity.guideDialog.setImage(bitmap);
            activity.guideDialog.setVideoUrl(guide.getVipVideoUrl());
            activity.guideDialog.updateContent();
            activity.guideDialog.showDialog(activity.getSupportFragmentManager());
            // Passing this callback on lets later stages reach the same activity and card.
            activity.guideDialog.setOnActionClickListener(new GuideDialogOpener(GuideImageCallback.this));
        }
    }

}
