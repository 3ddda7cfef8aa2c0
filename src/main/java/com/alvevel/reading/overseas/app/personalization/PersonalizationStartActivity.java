/*
 * Welcome screen that starts the personalization flow or offers a login entry. initViews starts a
 * Firebase Performance trace, resets stored personalization data and registers this activity with
 * PersonalizationHelper. The two click handlers count their taps on that trace and route to the
 * guided configuration, the account landing route or the login helper. The trace is stopped in
 * onDestroy, so it spans the screen's lifetime.
 */
package com.alvevel.reading.overseas.app.personalization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.ad.GPRefefferHelper;
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper;
import com.alvevel.reading.overseas.vip.LoginHelper;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.obvalia.data.UMAnalyticsHelper;

import app.util.DoubleTapListener;
import cn.cydevex.util.StatusBarUtils;
import router.Router;

public class PersonalizationStartActivity extends BaseActivity {
    TextView mTvContinue;
    TextView mTvAccount;
    /**
     * Created in initViews and stopped in onDestroy; both click handlers expect it to exist
     * already.
     */
    private Trace mTrace;

    public  static  void open(Activity activity) {
        Intent intent = new Intent(activity, PersonalizationStartActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.overseas_act_personalization_start;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        mTrace = FirebasePerformance.getInstance().newTrace("personal_config_page");
        mTrace.start();
        // Cleared on each arrival here, so answers from an earlier pass through the flow do not
        // carry over.
        PersonalizationHelper.getInstance().clearPersonalizationData();
        PersonalizationHelper.getInstance().setPersonalizationStartActivity(this);
        DoubleTapListener.create().attachTo(mTvAccount);
        DoubleTapListener.create().attachTo(mTvContinue);
    }

    public void onClickAccount(View v) {
        mTrace.incrementMetric("click_login", 1);
        String url = "/account/landing?show_back=true";
        Router.getInstance().open(this, url);
        UMAnalyticsHelper.reportEvent(this, "welcome_page", "click_login");
    }

    public void onClickContinue(View v) {
        // With the guide off, a true isShowVipSubPage result ends the click here; otherwise login
        // opens and this screen finishes once login succeeds.
        if (PersonalizationHelper.isShowGuide()) {
            PersonalizationConfigActivity.Companion.start(this);
            // Only the guide branch counts a continue tap on the trace.
            mTrace.incrementMetric("click_continue", 1);
        } else {
            if (PersonalizationHelper.isShowVipSubPage()) return;
            LoginHelper.jumpToLogin(this, new LoginHelper.OnLoginSuccessCallback() {
                @Override
                public void onLoginSuccess() {
                    finish();
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(this, false);
        // The referrer lookup starts on every creation, after the status bar is made translucent.
        GPRefefferHelper.Companion.referrefObtainTryCatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews has created the trace.
        if (mTrace != null)
            mTrace.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on each resume, so returning from login or the guide counts as another visit.
        UMAnalyticsHelper.reportEvent(this, "welcome_page", "visit");

    }
}
