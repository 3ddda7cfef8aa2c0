/*
 * Click handler for the dialog's first-stage action. It starts an async load of the card's second
 * image, and GuideDialogImageCallback moves the dialog to its second stage when that load
 * completes.
 */
package com.obvalia.daltenix.vip.ui;

import android.view.View;

import app.ui.base.AppInstance;

class GuideDialogOpener implements View.OnClickListener {
    final GuideImageCallback guideCallback;

    GuideDialogOpener(GuideImageCallback guideCallback) {
        this.guideCallback = guideCallback;
    }

    @Override
    public void onClick(View v) {
        AppInstance.instance().getImageLoader().loadBitmapAsync(guideCallback.guide.getVipBpic2(), new GuideDialogImageCallback(GuideDialogOpener.this));
    }
}
