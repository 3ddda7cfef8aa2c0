/*
 * Hosts two embedded tabs: tab 0 runs VipSubscribleActivity with the launch extras passed on, and
 * tab 1 runs VipProfileActivity. onCreate picks the first tab from the user's VIP status and the
 * "scene" extra; showFreeTab and showVipTab also switch the window's VIP styling. A
 * kPurchaseSuccess event from EventBus posts checkVipRunnable, which queries the equity endpoint.
 * Once that reports VIP, it refreshes the profile, switches to the VIP tab and shows the sign-up
 * alert; otherwise it retries every 500 ms while retryCount allows.
 */
package com.alvevel.reading.overseas.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;

import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.event.EventType2;
import com.alvevel.reading.overseas.vip.model.VipCenterModel;
import app.util.TypedValue2;

import app.network.ApiClient;
import app.study.callback.ServiceRegistry;
import app.service.profile.VipProfile;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.BaseTabActivity;
import app.network2.ApiResponse;
import app.network2.NetTask;

import core.ui.util.ActivityStyle;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class VipCenterNewActivity extends BaseTabActivity {
    private TabHost tabHost;

    /**
     * Counts down on every check and is never reset. The first purchase event can make up to four
     * requests (3→2, 1, 0, −1), and later events get one request each with no retries.
     */
    private int retryCount = 3;
    private Handler handler;

    private Runnable checkVipRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount--;

            // Posts an empty JSON body; the entitlement comes back under data.ent.
            ApiClient.post("/base/growthsystem/vip/equity/get", new JSONObject(), new NetTask.TaskCallback() {
                @Override
                public void onTaskFinish(NetTask task) {
                    ApiResponse.ResponseData responseData = task.response;
                    // An unsuccessful response ends the chain with no retry.
                    if (responseData.success) {
                        JSONObject ent = responseData.data.optJSONObject("ent");
                        VipCenterModel centerModel = new VipCenterModel();
                        centerModel.parse(ent);
                        if (centerModel.getVipInfo().isVip()) {
                            VipProfile vipProfile = (VipProfile) ServiceRegistry.getObject("/profile/user");
                            vipProfile.refreshProfile();
                            showVipTab();

                            // Runs after the switch to tab 1; the alert appears only if the
                            // current activity is a BaseActivity.
                            Activity currentActivity = getCurrentActivity();
                            if (currentActivity instanceof BaseActivity) {
                                VipNavigator.showPurchaseSignUpAlert((BaseActivity) currentActivity, true);
                            }
                        } else {
                            if (retryCount >= 0) {
                                handler.postDelayed(checkVipRunnable, 500);
                            }
                        }
                    }
                }
            });
        }
    };

    private void initTabs() {
        Intent subIntent = new Intent(this, VipSubscribleActivity.class);
        subIntent.putExtra("is_vip_center", true);
        // Ad and channel extras from the launching intent are passed through unchanged to the
        // subscription tab.
        subIntent.putExtra("showAd", getIntent().getBooleanExtra("showAd", false));
        subIntent.putExtra("adData", getIntent().getStringExtra("adData"));
        subIntent.putExtra("adUnitID", getIntent().getStringExtra("adUnitID"));
        subIntent.putExtra("adType", getIntent().getIntExtra("adType", 0));
        subIntent.putExtra("adTypeId", getIntent().getStringExtra("adTypeId"));
        subIntent.putExtra("channel", getIntent().getStringExtra("channel"));
        // The order of addTab sets the indices 0 and 1 that showFreeTab, showVipTab and onCreate
        // rely on.
        tabHost.addTab(tabHost.newTabSpec("vip_sub_tab").setIndicator("vip_sub").setContent(subIntent));

        Intent profileIntent = new Intent(this, VipProfileActivity.class);
        profileIntent.putExtra("channel", getIntent().getStringExtra("channel"));
        tabHost.addTab(tabHost.newTabSpec("vip_center_tab").setIndicator("vip_center").setContent(profileIntent));
    }

    public static void start(
            Activity context,
            String channel,
            int scene,
            int requestCode,
            boolean showAd,
            String adData,
            String adUnitID,
            int adType,
            String adTypeId
    ) {
        Intent intent = new Intent(context, VipCenterNewActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("scene", scene);
        intent.putExtra("showAd", showAd);
        intent.putExtra("adData", adData);
        intent.putExtra("adUnitID", adUnitID);
        intent.putExtra("adType", adType);
        intent.putExtra("adTypeId", adTypeId);
        // A requestCode of 0 or less starts the activity without expecting a result.
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    private void showFreeTab() {
        tabHost.setCurrentTab(0);

        ActivityStyle.setVipMode(this, false);
    }

    private void showVipTab() {
        tabHost.setCurrentTab(1);

        ActivityStyle.setVipMode(this, true);

        // After the VIP flag flips, the status bar and window styles are applied again so the new
        // mode shows.
        ActivityStyle.applyStatusBar(this);

        ActivityStyle.applyWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_vip_center_new);
        // Registered here and unregistered in onDestroy, so purchase events reach only a live
        // instance.
        EventBus.getDefault().register(this);
        tabHost = getTabHost();
        handler = new Handler();
        // The tabs must exist before setCurrentTab below can select one.
        initTabs();

        VipProfile user = (VipProfile) ServiceRegistry.getObject("/profile/user");
        // The call that follows may override this pre-selection: a VIP user with scene 2 is first
        // put on tab 1 and then moved to tab 0 by showFreeTab.
        tabHost.setCurrentTab(user.isVip() ? 1 : 0);

        int scene = getIntent().getIntExtra("scene", 0);
        // Only a VIP user with scene 0 lands on the VIP tab; any other scene sends VIP users to
        // the free tab.
        if (user.isVip()) {
            if (scene == 0) {
                showVipTab();
            } else {
                showFreeTab();
            }
        } else {
            showFreeTab();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread, so posting to the handler
     * here stays on the UI thread.
     */
    public void onEventMainThread(TypedValue2 event) {
        if (event.getType() == EventType2.kPurchaseSuccess) {
            handler.post(checkVipRunnable);
        }
    }
}
