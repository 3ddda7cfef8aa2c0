/*
 * Hosts the VIP subscription screen in two modes taken from the is_vip_center extra. In VIP-center
 * mode closing finishes the page; in the default mode closing, or trying the limited version,
 * sends the user into VipNavigator's login flow. initData reads the mode and extras, builds the ad
 * banner and the plan selector, adjusts the layout, wires the clicks and then fetches products
 * into the selector. Continue buys the selected plan through VipPaymentDialog. A PaySuccess event
 * then refreshes the VIP profile, and on its next change either posts kPurchaseSuccess or hands
 * off to login.
 */
package com.alvevel.reading.overseas.vip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.vip.model.PbbAdsReward;
import com.alvevel.business.vip.model.PbbVipPay;
import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.event.EventType2;
import com.alvevel.reading.overseas.vip.model.VipProductInfo;
import com.alvevel.reading.overseas.vip.page.VipAdBanner;
import com.alvevel.reading.overseas.vip.page.VipPlanSelector;
import com.alvevel.reading.overseas.vip.payment.VipPaymentDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.util.TypedValue2;
import com.obvalia.utils.ViewHelper;

import app.service.payment.PaymentEvent;
import app.network.ApiClient;
import app.study.callback.ServiceRegistry;
import app.service.profile.VipProfile;
import com.alvevel.business.app.BaseActivity;
import account.auth.AccountManager;
import app.framework.analytics.Analytics;
import app.ads.Action2;
import app.ads.RewardVideoAds;
import app.network2.ApiResponse;
import de.greenrobot.event.EventBus;
import lib.base.util.DisplayUtil;
import lib.base.util.WindowUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipSubscribleActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.lottie_continue)
    LottieFixView mLottieView;
    @BindView(R.id.tv_continue)
    TextView mTvContinue;
    @BindView(R.id.tv_or)
    TextView mTvOr;
    @BindView(R.id.try_limited_root)
    ConstraintLayout mTryLimitedRoot;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_try_limited)
    TextView mTvTryLimited;
    @BindView(R.id.watch_ad_root)
    View mClWatchAdRoot;
    @BindView(R.id.tv_watch_ad)
    TextView mTvWatchAd;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R.id.cl_root)
    ViewGroup mRoot;
    @BindView(R.id.ll_plan_group)
    ConstraintLayout mLlPlanGroup;

    /**
     * Guards the profile observer in refreshProfileAfterPay: false while the observer is added and
     * the refresh started, true afterwards.
     */
    private boolean profileCallbackEnabled;
    /**
     * Set from the is_vip_center extra in initData. It decides close behavior, the analytics page
     * name, the layout and what happens after payment.
     */
    private boolean vipCenterMode;
    /**
     * Created in initData before fetchProducts runs and before any click can reach
     * purchaseProduct. Holds the product list and the current selection.
     */
    private VipPlanSelector productPresenter;

    /**
     * Loads plans from the commodity endpoint and parses ent.productinfo with Gson into
     * VipProductInfo objects. The selector is fed only when the list has two or more entries. A
     * reply with a single product, an empty array or success=false leaves it unchanged.
     * XCProgressHUD.c runs after these checks, whichever branch was taken.
     */
    private void fetchProducts() {
        XCProgressHUD.g(VipSubscribleActivity.this);
        ApiClient.request(VipSubscribleActivity.this, "/ugc/daltenix/vip/commodity/v2/get", null, response -> {
            new HashMap<>(1);
            ApiResponse.ResponseData data = response.result;
            if (data.success) {
                JSONObject entJson = data.data.optJSONObject("ent");
                if (null != entJson) {
                    JSONArray productInfos = entJson.optJSONArray("productinfo");
                    if (null != productInfos && productInfos.length() > 0) {
                        Gson gson = new Gson();
                        List<VipProductInfo> vipProductInfos = gson
                                .fromJson(productInfos.toString(), new TypeToken<List<VipProductInfo>>() {}.getType());
                        if (vipProductInfos.size() >= 2) {
                            productPresenter.setProducts(vipProductInfos);
                        }
                    }
                }
            }
            XCProgressHUD.c(VipSubscribleActivity.this);
        });
    }

    /**
     * Does nothing while no plan is selected, for example before fetchProducts has filled the
     * selector. Pay type is set to 0 on the selected product object before the payment dialog
     * opens with the current mode.
     */
    private void purchaseProduct() {
        VipProductInfo vipProductInfo = productPresenter.getSelectedProduct();
        if (vipProductInfo == null) {
            return;
        }
        vipProductInfo.setPayType(0);
        VipPaymentDialog.show(this, vipCenterMode, vipProductInfo);
    }

    /**
     * Registers a one-shot observer on the profile service, then refreshes it. The flag is false
     * during observe and refresh, so any change delivered inside those calls is ignored. The first
     * change after the flag turns true does the follow-up: in VIP-center mode it posts
     * kPurchaseSuccess; otherwise it shows the guest dialog for guests or starts login. It then
     * removes the observer.
     */
    private void refreshProfileAfterPay() {
        VipProfile vipProfile = (VipProfile) ServiceRegistry.getObject("/profile/user");
        profileCallbackEnabled = false;
        vipProfile.observe(VipSubscribleActivity.this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (profileCallbackEnabled) {
                    if (vipCenterMode) {
                        EventBus.getDefault().post(new TypedValue2(EventType2.kPurchaseSuccess));
                    } else {
                        if (AccountManager.current().isGuest()) {
                            VipNavigator.showGuestPurchaseDialog(VipSubscribleActivity.this, true);
                        } else {
                            VipNavigator.startLogin(VipSubscribleActivity.this);
                        }
                    }
                    vipProfile.removeObserver(this);
                }
            }
        });
        vipProfile.refresh();
        profileCallbackEnabled = true;
    }

    /**
     * Only the exact string true enables the button; a missing key falls back to false.
     */
    private boolean isTryLimitedEnabled() {
        String show = OnlineConfig.getInstance().getString("overseas_sub_page_limited_btn_show_android", "false");
        return TextUtils.equals(show, "true");
    }

    /**
     * Any exception here is caught and printed, so tracking cannot stop the event handler;
     * examples are a value that is not a PbbVipPay, or no selected product. Per-product event
     * names come from the product id, so an id of p1 gives p1_pur_success.
     */
    private void trackPurchaseSuccess(TypedValue2 message) {
        try {
            PbbVipPay pbbVipPay = (PbbVipPay) message.getValue();
            if (pbbVipPay.getChannelid() != 16) { // 渠道 16 的订单不追踪
                Analytics.onEvent(VipSubscribleActivity.this, "third_payment_alert", "purchase_success_" + pbbVipPay.getChannelid());

                //追踪所选商品购买成功、product_pur_success
                String event = productPresenter.getSelectedProduct().getProductid() + "_pur_success";
                Analytics.onEvent(VipSubscribleActivity.this, event, event);
                Analytics.onEvent(VipSubscribleActivity.this, "purchase_success_sum", "purchase_success_sum");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void openLogin() {
        VipNavigator.startLogin(VipSubscribleActivity.this);
    }

    /**
     * In default mode the activity is not finished here. The flow started by startLogin finishes
     * it on its visitor-success and phone-login paths. The close click is logged in both modes.
     */
    private void handleClose() {
        if (vipCenterMode) {
            finish();
        } else {
            openLogin();
        }
        Analytics.onEvent(VipSubscribleActivity.this, getPageName(), "click_close");
    }

    @Override
    protected boolean isDataValid() {
        return true;
    }

    /**
     * Analytics page name. Both values depend on vipCenterMode, so it gives the default name if
     * read before initData sets the mode.
     */
    public String getPageName() {
        if (vipCenterMode) {
            return "subscribe_page_inapp";
        }
        return "subscribe_page";
    }
    @Override
    protected int getLayoutId() {
        return R.layout.overseas_act_vip_subscrible;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        ViewHelper.getInstance().attach(mLottieView);
        ViewHelper.getInstance().attach(mTvContinue);
        ViewHelper.getInstance().attach(mTryLimitedRoot);
        ViewHelper.getInstance().attach(mTvWatchAd);
        // The mode is read first because getPageName, VipAdBanner and applyPlanLayout below all
        // depend on it.
        vipCenterMode = getIntent().getBooleanExtra("is_vip_center", false);
        // The watch-ad row shows only when the showAd extra is true and a rewarded video is
        // available.
        if (getIntent().getBooleanExtra("showAd", false) && RewardVideoAds.isAvailable()) {
            mClWatchAdRoot.setVisibility(View.VISIBLE);
            Analytics.onEvent(this, getPageName(), "watch_ads_button_show");
        } else {
            mClWatchAdRoot.setVisibility(View.GONE);
        }
        new VipAdBanner(this, mRoot, vipCenterMode);
        productPresenter = new VipPlanSelector(this, mRoot);
        applyPlanLayout();

        mTvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseProduct();
                Analytics.onEvent(VipSubscribleActivity.this, getPageName(), "click_continue");
                Analytics.onEvent(VipSubscribleActivity.this, "sub_click_continue", "sub_click_continue");
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
        mTryLimitedRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vipCenterMode) {
                    openLogin();
                    Analytics.onEvent(VipSubscribleActivity.this, getPageName(), "click_try_limited_version");
                }
            }
        });
        mClWatchAdRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(VipSubscribleActivity.this, getPageName(), "watch_ads_button_click");
                // adData arrives URL-encoded in the intent and is decoded for the ad call, while
                // the result below returns the raw extra.
                String adData = Uri.decode(getIntent().getStringExtra("adData"));
                RewardVideoAds.show(VipSubscribleActivity.this, getIntent().getStringExtra("adUnitID"), adData, getIntent().getIntExtra("adType", 0), new Action2() {
                    @Override
                    public void onRewarded() {
                        TypedValue2 message = new TypedValue2(PaymentEvent.AdsReward);
                        message.setValue(new PbbAdsReward(getIntent().getIntExtra("adType", 0), getIntent().getStringExtra("adTypeId")));
                        EventBus.getDefault().post(message);
                        Intent resultData = new Intent().putExtra("adData", getIntent().getStringExtra("adData"));
                        // When the screen runs as a child activity, the result is set on its
                        // parent instead of on itself.
                        Activity resultActivity = VipSubscribleActivity.this.isChild() ? VipSubscribleActivity.this.getParent() : VipSubscribleActivity.this;
                        resultActivity.setResult(RESULT_OK, resultData);
                        // finish is posted 50 ms later through the Lottie view, so it runs only
                        // after onRewarded and the result setup have returned.
                        mLottieView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 50);
                    }
                });
            }
        });
        mLottieView.setAnimation("vip_suscrible_continue_anim.json");
        mLottieView.playAnimation();

        // Runs last, after productPresenter exists, because the response writes into it.
        fetchProducts();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.applyStyle(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(TypedValue2 eventMessage) {
        // kCloseSubPage closes the page exactly as the close button would. On PaySuccess the
        // profile observer is registered before purchase tracking runs.
        if (eventMessage.getType() == EventType2.kCloseSubPage) {
            handleClose();
        } else if (eventMessage.getType() == PaymentEvent.PaySuccess) {
            refreshProfileAfterPay();
            trackPurchaseSuccess(eventMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onEvent(VipSubscribleActivity.this, getPageName(), "visit");
    }

    /**
     * VIP-center mode blanks the title, removes its padding, sets its dimension ratio, gives the
     * plan group a 13 dp top margin converted to pixels, and always hides the try-limited row and
     * its or label. Default mode shows the plan title and shows both of those views only when
     * isTryLimitedEnabled returns true.
     */
    private void applyPlanLayout() {
        if (vipCenterMode) {
            mTvTitle.setText("");
            mTvTitle.setPadding(0, 0, 0, 0);
            ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
            titleLayoutParams.dimensionRatio = "375,24";
            mTvTitle.setLayoutParams(titleLayoutParams);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLlPlanGroup.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(13, getApplicationContext());
            mLlPlanGroup.setLayoutParams(params);

            mTryLimitedRoot.setVisibility(View.GONE);
            mTvOr.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(R.string.os_personalize_choose_plan);
            mTvTryLimited.setText(R.string.os_personalize_try_limited);
            if (isTryLimitedEnabled()) {
                mTryLimitedRoot.setVisibility(View.VISIBLE);
                mTvOr.setVisibility(View.VISIBLE);
            } else {
                mTryLimitedRoot.setVisibility(View.GONE);
                mTvOr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets only the mode extra, so showAd is absent and the rewarded-ad row stays hidden for
     * screens opened this way.
     */
    public static void launch(Activity activity, boolean vipCenterMode) {
        Intent intent = new Intent(activity, VipSubscribleActivity.class);
        intent.putExtra("is_vip_center", vipCenterMode);
        activity.startActivity(intent);
    }

}
