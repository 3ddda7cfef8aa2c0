/*
 * Handles the action click in the dialog's second stage. It stops the countdown, closes the
 * dialog, reports the click through GuideReporter, and opens the guide card's route from the
 * activity.
 */
package com.obvalia.daltenix.vip.ui;

import android.view.View;

import app.module.daltenix.guide.report.GuideReporter;
import router.Router;

class GuideDialogCloseListener implements View.OnClickListener {
    final GuideDialogImageCallback imageCallback;

    GuideDialogCloseListener(GuideDialogImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    @Override
    public void onClick(View v) {
        imageCallback.opener.guideCallback.activity.guideDialog.stopCountdown();
        imageCallback.opener.guideCallback.activity.guideDialog.dismiss();
        GuideReporter.report(imageCallback.opener.guideCallback.guide.getGType(), 2, 2);
        // The activity and route come from the chain built in the first stage, so navigation uses
        // the same activity and card.
        Router.getInstance().open(imageCallback.opener.guideCallback.activity, imageCallback.opener.guideCallback.guide.getRoute());
    }
}
