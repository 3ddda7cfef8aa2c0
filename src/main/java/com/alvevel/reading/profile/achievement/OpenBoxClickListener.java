/*
 * Handles a tap on an open-box view by logging an analytics event and then requesting the box
 * opening with the stored request code, using a listener that updates the same view.
 */
package com.alvevel.reading.profile.achievement;

import android.app.Activity;

import app.module.analytics.Analytics;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import com.alvevel.business.util.openbox.OpenBoxRequester;

class OpenBoxClickListener implements ExpOpenBoxView.OnBoxClickListener  {
    final Activity activity;
    final  int requestCode;
    final ExpOpenBoxView expOpenBoxView;

    OpenBoxClickListener(Activity activity, int requestCode, ExpOpenBoxView expOpenBoxView) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.expOpenBoxView = expOpenBoxView;
    }

    @Override
    public void onBoxClick() {
        Analytics.onEvent(activity, "Main_Page", "完成任务打开宝箱点击");
        // The result listener keeps this object, so its callbacks reach the activity and view
        // through these fields.
        OpenBoxRequester.request(requestCode, null, new OpenBoxResultListener(this));
    }
}
