/*
 * A screen that lists commodity topics. It has a title bar showing the shell count and a
 * CommodityFragment grid. initData creates and refreshes a CommodityTopicList for the current
 * user. registerListeners then listens for that query to finish and for VIP state changes; both
 * paths write the VipService expire time into the title bar. Start and stop notify or reload the
 * fragment's adapter. Bus events either reload the list after a successful exchange or re-run the
 * buy-alert handling after a screen config change. Tapping a commodity opens an exchange dialog,
 * and the share button syncs study info before sharing.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.reading.overseas.R;

import app.util.TypedValue2;
import app.config.CoinService;
import app.config.VipService;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.EventType;
import com.alvevel.business.util.tabnotice.FunctionNotify;
import com.alvevel.commodity.achievement.CommodityEvent;
import com.alvevel.commodity.model.Commodity;
import com.alvevel.commodity.model.CommodityTopicList;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;

import res.Ids;
import res.Layouts;
import router.Router;

import java.util.HashMap;
import java.util.Map;

public class CommodityTopicListActivity extends BaseActivity implements
        IQueryList.QueryFinishListener, CommodityFragment.CommodityClickListener {
    /**
     * Assigned by the generated binding class, which fails if the view is missing or is not a
     * CommodityTitleView.
     */
    @BindView(R.id.navigatorBar)
    CommodityTitleView navigatorBar;

    private CommodityTopicList topicList;
    private CommodityFragment fragment;

    /**
     * open goes through the app's achievement route (which may show the Flutter page instead),
     * while openByRoute starts this activity directly.
     */
    public static void open(Activity context) {
        Router.getInstance().open(context, "/achievement/home");
    }

    public static void openByRoute(Activity context) {
        Intent intent = new Intent(context, CommodityTopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return Layouts.activityCommodityTopicList;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.reportEvent(this, "My_Collection", "页面进入");
        // The list is scoped to the logged-in user's id.
        topicList = new CommodityTopicList(AppHolder.getInstance().getAccount().getUserId());
        topicList.refresh();
        return true;
    }

    @Override
    protected void initViews() {
        // The fragment comes from the layout, not from a transaction. hideBuyAlert, pauseFragment
        // and resumeFragment all depend on it.
        fragment = (CommodityFragment) getSupportFragmentManager().findFragmentById(Ids.commodityFragment);

        // Pads the bar so its content sits below the status bar.
        StatusBarUtils.applyStatusBarPadding(this, navigatorBar);
        navigatorBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isHomePage() {
        return false;
    }

    @Override
    protected void registerListeners() {
        // Needs topicList from initData to exist already.
        topicList.registerOnQueryFinishListener(this);

        // The service is looked up by path and may be absent; in that case no state observer is
        // registered.
        VipService vip = (VipService) ServiceRegistry.getObject("/profile/user");
        if (null != vip) {
            vip.onStateChanged(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    // Each state change rewrites the shell count with the current expire time.
                    navigatorBar.setShell(vip.getExpireTime());
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(TypedValue2 type) {
        super.onEventMainThread(type);
        if (type.getType() == EventType.SCREEN_CONFIG_CHANGE) {
            // A screen config change refreshes the grid and re-shows any buy alert in the hosting
            // activity.
            hideBuyAlert();
        } else if (type.getType() == CommodityEvent.ExchangeSuc) {
            // A successful exchange reloads the list, and its query-finish callback then updates
            // the shell count.
            topicList.refresh();
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean hasMore, String errMsg) {
        // A failed query leaves the shown shell count as it was.
        if (!success) {
            return;
        }
        VipService vip = (VipService) ServiceRegistry.getObject("/profile/user");
        // Shows 0 when the service is not registered.
        navigatorBar.setShell(null == vip ? 0 : vip.getExpireTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        VipService vip = (VipService) ServiceRegistry.getObject("/profile/user");
        // Re-reads the count on each resume, so a change made on another screen is picked up.
        navigatorBar.setShell(null == vip ? 0 : vip.getExpireTime());

        // Records a visit under the "achievebox" key.
        FunctionNotify.getInstance().recordVisit("achievebox");
        UMAnalyticsHelper.reportEvent(this, "Achievement_Page", "进入成就页");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart notifies the adapter and onStop reloads it; this pairing brackets each visible
        // period.
        resumeFragment();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseFragment();
    }

    public void hideBuyAlert() {
        // Refreshes the grid first. It then looks for the alert in the parent activity when this
        // one is embedded, otherwise in itself, and calls showIn only if that view exists.
        fragment.refreshGrid();
        Activity act = this;
        if (getParent() != null) {
            act = getParent();
        }

        BuyCommodityAlert alert = act.findViewById(Ids.buyCommodityAlert);
        if (null != alert) {
            alert.showIn(act);
        }
    }

    private void pauseFragment() {
        fragment.reloadAdapter();
    }

    private void resumeFragment() {
        fragment.notifyAdapterChanged();
    }

    /**
     * Carries no ids; the generated binding attaches this method to the titleShare view.
     */
    @OnClick
    public void titleShareClick() {
        shareStudyInfo();
    }

    /**
     * 分享学习记录
     */
    private void shareStudyInfo() {
        UMAnalyticsHelper.reportEvent(this, "My_Collection", "点击炫耀一下_学习记录");

        final CoinService coinService =
                (CoinService) ServiceRegistry.getObject("/profile/study_info/get");
        // With no study-info service registered, sharing silently does nothing.
        if (coinService == null) {
            return;
        }
        // Sharing starts only after sync calls back, so the value read below reflects the synced
        // data.
        coinService.sync(AppHolder.getInstance().getAccount().getUserId(), new ResultCallback() {
            @Override
            public void callback() {
                Map<String, String> dicUrl = new HashMap<>();
                // The "study_days" parameter is filled from getCoins for the current user.
                dicUrl.put("study_days",
                        String.valueOf(coinService.getCoins(AppHolder.getInstance().getAccount().getUserId())));
                AchievementShare.shareAchievement(CommodityTopicListActivity.this,
                        SocialConfig.SocialType.kWeiXinCircle, "achievement", new WebBridge.ShareListener() {
                            @Override
                            public void onShareStart(SocialConfig.SocialType socialType) {

                            }

                            @Override
                            public void onShareResult(boolean isSuccess, SocialConfig.SocialType socialType) {
                                // Only a successful share is reported; failures are not recorded.
                                if (isSuccess) {
                                    UMAnalyticsHelper.reportEvent(CommodityTopicListActivity.this,
                                            "My_Collection", "分享成功_学习记录");
                                }
                            }
                        }, dicUrl);
            }

            @Override
            public boolean errCallback(String error) {
                // On a sync error nothing is shared, and false is returned to the service.
                return false;
            }
        });
    }

    @Override
    public void onCommodityClick(Commodity commodity) {
        // A new exchange dialog is created for every tap. It is shown with state loss allowed,
        // then given the tapped commodity.
        CommodityExchangeFragment exchangeFragment = new CommodityExchangeFragment();
        exchangeFragment.showAllowingLoss(getSupportFragmentManager(), "exchange");
        exchangeFragment.setCommodity(commodity);
    }

}
