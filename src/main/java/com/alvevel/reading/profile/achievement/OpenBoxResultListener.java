/*
 * Receives the outcome of one open-box request and reaches the view and activity through its
 * owning click listener.
 */
package com.alvevel.reading.profile.achievement;

import java.util.Map;

import app.module.analytics.Analytics;
import com.alvevel.business.util.openbox.OpenBoxRequester;
import com.obvalia.utils.toast.ToastUtil;

class OpenBoxResultListener implements OpenBoxRequester.Callback {
    final OpenBoxClickListener owner;
    OpenBoxResultListener(OpenBoxClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onSuccess(String title, String awardText, Map map) {
        // The map argument is not read; only the title and award text are shown.
        owner.expOpenBoxView.showAward(title, awardText);

        Analytics.onEvent(owner.activity, "Main_Page", "宝箱打开弹窗弹出");
    }

    @Override
    public void onFailure(String msg) {
        // Unlike success, failure logs no analytics event.
        owner.expOpenBoxView.reset();
        ToastUtil.show(msg);
    }
}
