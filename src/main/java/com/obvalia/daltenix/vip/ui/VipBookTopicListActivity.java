/*
 * Shows the VIP book topic list in a pull-to-refresh list bound to a VipBookTopicList, with a
 * header, a pay bar or footer tip, and promotional dialogs. initViews relies on queryList from
 * getViews and on topicList and bookSize from initData already being set. Each finished list query
 * arrives in onQueryFinish. There it either shows a no-network or no-data placeholder, or fills
 * the pay views and loads adverts. Loading adverts calls updateHeader, which reveals the list and
 * dismisses the progress HUD. Guide and dialog info are requested after each query; the view
 * model's LiveData delivers cards to showDialog, and VipService state changes refresh the list
 * through onChanged.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.daltenix.ui.BookGridMetrics;
import app.daltenix.ui.DalteNixThemeAdapter;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.EventType;
import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.util.ListPaddingHelper;
import com.alvevel.business.util.advert.AdvertList;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.NoDataPlaceView;
import com.alvevel.business.widget.NoNetworkPlaceView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.base.ui.PicCommonDlg;
import com.obvalia.daltenix.vip.depository.VipBookListDepository;
import com.obvalia.daltenix.vip.model.VipBookListViewModel;
import com.obvalia.daltenix.vip.model.VipBookTopicList;
import com.obvalia.daltenix.vip.model.VipSubmarineGuideOperator;

import app.image.ImageLoader2;
import app.util.TypedValue2;

import org.json.JSONException;
import org.json.JSONObject;


import app.service.bridge.CapabilityServiceLocator;

import app.core.ColorIds;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import router.Router;

import app.study.callback.ServiceRegistry;
import app.config.VipService;

/**
 * Listens for topicList query results and, as a LiveData-style Observer, refreshes the list in
 * onChanged whenever it is notified.
 */
public class VipBookTopicListActivity extends BaseActivity implements
        IQueryList.QueryFinishListener, Observer {

    /**
     * Recreated on each configuration change and pushed into topicAdapter so grid cells resize.
     */
    private LevelBookSize bookSize;
    private BookGridMetrics topicHelper;
    private VipBookTopicList topicList;
    private DalteNixThemeAdapter topicAdapter;
    private VipBookTopicListHeader header;
    private QueryListView queryList;
    private NoNetworkPlaceView noNetworkView;
    private NoDataPlaceView noDataView;
    /**
     * Set true only after a successful query; onResume uses it to choose between refreshing the
     * list and just re-requesting dialog info.
     */
    private boolean queryFinished = false;
    private View payButton;
    private TextView payTipsView;
    private LightTextview payVipTextView;
    private ImageView payIconView;
    private VipBookListViewModel viewModel;
    /**
     * Created lazily by the first VIP-type guide card and reused afterwards, so its show listener
     * keeps the gtype of that first card.
     */
    private SpecialOfferDialog bookDialog;
    private VipFooterTip footerTip;
    /**
     * Set once the submarine guide dialog is actually shown, so later successful queries in the
     * same activity instance do not show it again.
     */
    private boolean guideShown;

    /**
     * Increment and cache the enter count for vip book topics list.
     * The stored count is capped at 3.
     */
    private void incrementEnterCount() {
        int curCount = AppHolder.getInstance().getCommonPreferences()
                .getInt("enter_vipbook_topics_list", 0);
        curCount++;
        // isSecondEntry only compares with 2, so values 1, 2 and 3 are enough; a stored 3 becomes
        // 4 here and is clamped back to 3.
        if (curCount > 3) {
            curCount = 3;
        }
        AppHolder.getInstance().getCommonPreferences().edit()
                .putInt("enter_vipbook_topics_list", curCount).apply();
    }

    /**
     * Picks the online-config key by language and sets the nav title only when both the prefix
     * string and the count are non-empty; the content color is applied whenever mNavBar exists,
     * even if the title was skipped.
     */
    private void updateNavTitle() {
        String topBookCount = "";
        if (isChineseLocale(this)) {
            topBookCount = OnlineConfig.getInstance().getString("vip_book_count", "");
        } else {
            topBookCount = OnlineConfig.getInstance().getString("vip_book_count_en", "");
        }
        String title = getResources().getString(StringIds.vip_book_count_prefix);
        if (!TextUtils.isEmpty(topBookCount) && mNavBar != null && !TextUtils.isEmpty(title)) {
            mNavBar.setLeftText(title + topBookCount);
        }
        if (mNavBar != null) {
            mNavBar.setContentColor(ContextCompat.getColor(this, ColorIds.vip_nav_content));
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(VipBookListViewModel.class);
        // Each card posted to the dialog LiveData is cast to GuideCard and passed to showDialog;
        // posting stops when the activity's lifecycle ends.
        viewModel.getDialogInfoLiveData().observe(this,
                o2 -> showDialogInfo((GuideCard) o2));
    }

    /**
     * incrementEnterCount runs in initData before this is read, so it is true only while the
     * capped count is exactly 2, i.e. on the second creation of this activity.
     */
    private boolean isSecondEntry() {
        return AppHolder.getInstance().getCommonPreferences()
                .getInt("enter_vipbook_topics_list", 0) == 2;
    }

    private boolean isChineseLocale(Context context) {
        String localString = context.getResources().getConfiguration().locale.getLanguage();
        // Compares with endsWith rather than equals; a plain "zh" language code matches.
        if (localString.endsWith("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Same as onReloadClick: re-query and show the HUD, which is dismissed later by updateHeader
     * or by one of the placeholder checks.
     */
    private void onReconnectClick(View view) {
        topicList.refresh();
        XCProgressHUD.show(this);
    }

    private void onReloadClick(View view) {
        topicList.refresh();
        XCProgressHUD.show(this);
    }

    private void showDialogInfo(GuideCard o2) {
        showDialog(o2);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VipBookTopicListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_vip_book_topic_list;
    }

    @Override
    protected boolean isHomePage() {
        return true;
    }


    @Override
    protected void getViews() {
        queryList = findViewById(ViewIds.vip_topic_list);
        payButton = findViewById(ViewIds.pay_vip_bar);
        payTipsView = findViewById(ViewIds.pay_vip_tips);
        payVipTextView = findViewById(ViewIds.pay_vip_text);
        payIconView = findViewById(ViewIds.pay_vip_icon);
        VipBookTopicListActivity activity = this;
        // Kept hidden until updateHeader reveals it after the advert query, so only the HUD is
        // visible while loading.
        queryList.setVisibility(View.INVISIBLE);
        noNetworkView = findViewById(ViewIds.no_network_view);
        noNetworkView.setReconnectClickListener((view) -> activity.onReconnectClick(view));
        noDataView = findViewById(ViewIds.no_data_view);
        noDataView.setOnReloadListener((view -> activity.onReloadClick(view)));
        XCProgressHUD.show(this);
    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.reportEvent(this, "VIP_Album", "页面进入");
        topicList = new VipBookTopicList();
        bookSize = new LevelBookSize(this);
        topicHelper = new BookGridMetrics(this);
        // Must run before any query finishes, since showGuide reads the stored count through
        // isSecondEntry.
        incrementEnterCount();
        initViewModel();
        return true;
    }

    @Override
    protected void initViews() {
        updateNavTitle();
        // Inflated with the list as parent but not attached, so it gets ListView layout params; it
        // is then added as a header before the adapter is bound.
        header = (VipBookTopicListHeader) LayoutInflater.from(this)
                .inflate(LayoutIds.view_vip_book_topic_list_header, queryList.getRefreshableView(), false);
        queryList.getRefreshableView().addHeaderView(header);
        topicAdapter = new DalteNixThemeAdapter(this, topicList, bookSize);
        queryList.bindQuery(topicList, topicAdapter);
        // Bottom padding is 0 dp once there are no more pages and 72 dp while more are loading.
        new ListPaddingHelper.ListPaddingBuilder(topicList, queryList)
                .setNoMoreBottomPadding(DeviceUtils.dpToPx(0, this))
                .setLoadingBottomPadding(DeviceUtils.dpToPx(72, this)).wrapper();
    }

    /**
     * Any notification from VipService re-queries the list, which leads back into onQueryFinish
     * and refreshes the pay views.
     */
    @Override
    public void onChanged(Object o2) {
        topicList.refresh();
    }

    /**
     * Header layout and book sizes are recomputed so the grid matches the new screen;
     * onEventMainThread does the same for a SCREEN_CONFIG_CHANGE event.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (header != null) {
            header.refreshLayout();
        }
        topicHelper = new BookGridMetrics(VipBookTopicListActivity.this);
        bookSize = new LevelBookSize(VipBookTopicListActivity.this);
        if (topicAdapter != null) {
            topicAdapter.setBookSize(bookSize);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipService service = (VipService) ServiceRegistry.getObject("/profile/user");
        if (service != null) {
            service.onAttach(this::onChanged);
        }
    }

    @Override
    public void onEventMainThread(TypedValue2 event) {
        if (event.getType() == EventType.SCREEN_CONFIG_CHANGE) {
            if (header != null) {
                header.refreshLayout();
            }
            topicHelper = new BookGridMetrics(VipBookTopicListActivity.this);
            bookSize = new LevelBookSize(this);
            if (topicAdapter != null) {
                topicAdapter.setBookSize(bookSize);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with start() in onResume so the pay-text animation only runs while the page is in
        // front.
        payVipTextView.stop();
    }

    @Override
    public void onQueryFinish(boolean success, boolean hasMore, String msg) {

        // The placeholder checks only run when hasMore is true. For example, success=true,
        // hasMore=true with 0 items shows the no-data view and returns; a failure while the
        // network is still connected falls through to the normal path.
        if (hasMore && !success && checkNoNetwork()) {
            return;
        }

        if (hasMore && success && checkEmptyData()) {
            return;
        }

        // Past the checks, the pay views are refreshed, adverts load (which reveals the list and
        // dismisses the HUD), and both placeholders are hidden.
        updatePayView();
        loadAdvert();
        noNetworkView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        if (success) {
            queryFinished = true;
            showGuide();
        }

        // Requested after every finished query, successful or not; the result comes back through
        // the dialog LiveData set up in initViewModel.
        if (viewModel != null) {
            viewModel.getGuideInfo("daltenix_common_window_vippage");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first successful query every resume re-queries; after it, a resume only asks
        // again for the dialog card below.
        if (!queryFinished) {
            topicList.refresh();
        }
        UMAnalyticsHelper.reportEvent(this, "Main_Page_View", "进入VIP专区主页");
        payVipTextView.start();


        if (queryFinished && viewModel != null) {
            viewModel.getGuideInfo("daltenix_common_window_vippage");
        }
    }

    @Override
    protected void registerListeners() {
        // Without this registration onQueryFinish never runs and the HUD would stay up; VipService
        // state changes are routed to onChanged.
        topicList.registerOnQueryFinishListener(this);
        VipService service = (VipService) ServiceRegistry.getObject("/profile/user");
        if (service != null) {
            service.onStateChanged(this, this::onChanged);
        }
    }

    private void loadAdvert() {
        // A new AdvertList is made per call for the list's location. On success the header gets
        // it, otherwise null; either way updateHeader reveals the list.
        final AdvertList advertList = new AdvertList(topicList.getLocation());
        advertList.refresh();
        advertList.registerOnQueryFinishListener(new IQueryList.QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean success, boolean hasMore, String msg) {
                if (success) {
                    updateHeader(advertList);
                } else {
                    updateHeader(null);
                }
            }
        });
    }

    private void updatePayView() {
        // Pay status 1 shows the bottom pay bar; any other value hides it and may show the footer
        // tip instead.
        if (topicList.getmPayStatus() == 1) {
            payButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(topicList.getPayvipText())) {
                payVipTextView.setText(topicList.getPayvipText());
            }

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMAnalyticsHelper.reportEvent(VipBookTopicListActivity.this, "VIP_Album", "专辑页立即升级支付点击");
                    boolean routerSucc = Router.getInstance().route(
                            VipBookTopicListActivity.this, topicList.getPayvipRoute());
                    // If the configured route cannot be handled, the purchase page is opened
                    // through the capability service with a JSON object carrying a fixed channel
                    // field.
                    if (!routerSucc) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("channel", 25);
                            CapabilityServiceLocator.getService().openPurchasePage(
                                    VipBookTopicListActivity.this, object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            payTipsView.setText(topicList.getPayVipTips());
            // If the remote icon fails to load, the bundled default drawable is shown instead.
            AppHolder.getInstance().getImageLoader().displayImage(topicList.getPayvipIcon(),
                    payIconView, new ImageLoader2.ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                            if (!success) {
                                AppHolder.getInstance().getImageLoader().displayResource(
                                        DrawableIds.vip_pay_icon_default, payIconView);
                            }
                        }
                    });
        } else {
            payButton.setVisibility(View.GONE);
            // The footer is used only when text, route and tips are all non-empty. It is added
            // once at the end of the last page (the parent check prevents a second add) and
            // removed while more pages remain.
            if (hasPayInfo(topicList)) {
                if (!topicList.hasMore()
                        && getFooterTip(this).getParent() == null) {
                    queryList.getRefreshableView().addFooterView(getFooterTip(this));
                    getFooterTip(this).startButtonAnim();
                } else if (topicList.hasMore()) {
                    queryList.getRefreshableView().removeFooterView(getFooterTip(this));
                    getFooterTip(this).stopButtonAnim();
                }

                VipFooterTip tip = getFooterTip(this);
                tip.setImage(topicList.getPayvipIcon());
                tip.setDescription(topicList.getPayVipTips());
                tip.setBtnText(topicList.getPayvipText());
                tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.getInstance().route(VipBookTopicListActivity.this, topicList.getPayvipRoute());
                    }
                });
            }

        }

        // Both branches give 0 dp, so the list's bottom margin is set to 0 whatever isShowVipTips
        // returns.
        int margin = DeviceUtils.dpToPx(0, this);
        if (topicList.isShowVipTips()) {
            margin = DeviceUtils.dpToPx(0, this);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) queryList
                .getLayoutParams();
        params.bottomMargin = margin;
    }

    /**
     * advertList may be null after a failed advert query. The guide tip shows only when both
     * description and route are non-empty; the list is notified only when adverts loaded, but it
     * is revealed and the HUD dismissed in every case.
     */
    private void updateHeader(AdvertList advertList) {
        header.setImage(advertList);

        GuideCard guideCard = topicList.getGuideInfo();
        if (!TextUtils.isEmpty(guideCard.getDesc())
                && !TextUtils.isEmpty(guideCard.getRoute())) {
            header.showTip(guideCard.getDesc(), topicList.getVipFriendRemind(),
                    guideCard.getRoute(), guideCard.getButtonText());
        } else {
            header.hideTips();
        }
        if (advertList != null) {
            topicList.notifyListUpdate();
        }
        queryList.setVisibility(View.VISIBLE);
        XCProgressHUD.dismiss(this);

    }

    /**
     * VIP-type cards open the two-page offer dialog; other cards show a picture dialog only when
     * both picture URL and route are present.
     */
    private void showDialog(GuideCard guideCard) {
        if (guideCard.isVipType()) {
            showVipDialog(guideCard);
        } else {
            String url = guideCard.getPic();
            String route = guideCard.getRoute();

            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(route)) {
                return;
            }

            PicCommonDlg.loadAndShow(this, guideCard);
        }
    }

    private void showVipDialog(final GuideCard guideCard) {

        if (this.bookDialog == null) {
            this.bookDialog = new SpecialOfferDialog();
            bookDialog.setOnShowListener(dialog -> VipBookListDepository.reportCommonWindow(guideCard.getGtype(),
                    1, 1));

            if (canLandscape()) {
                bookDialog.enlargeText();
            }
        }

        // First page of the dialog; its button loads the second page with the countdown
        AppHolder.getInstance().getImageLoader().loadImage(guideCard.getVipBpic(),
                (success, bitmap, url) -> {
                    // The image callback can arrive after the activity is gone, so the dialog is
                    // only touched while it is alive; the first page hides the countdown.
                    if (!isDestroy()) {
                        bookDialog.hideCountdown();
                        bookDialog.setContentBitmap(bitmap);
                        bookDialog.setAnimationUrl(guideCard.getVipVideoUrl());
                        bookDialog.startAnimation();
                        bookDialog.showOnce(getSupportFragmentManager());
                        // Tapping the first page loads the second image, reports the step, and
                        // switches the same dialog to a countdown to the card's end time with a
                        // second animation.
                        bookDialog.setButtonClickListener(v -> {
                            AppHolder.getInstance().getImageLoader().loadImage(guideCard.getVipBpic2(),
                                    (success1, bitmap1, url1) -> {

                                        VipBookListDepository.reportCommonWindow(guideCard.getGtype(),
                                                1, 2);

                                        if (!isDestroy()) {
                                            bookDialog.showCountdown();
                                            bookDialog.setCountdown(guideCard.getEndTime());
                                            bookDialog.startCountdown();
                                            bookDialog.setContentBitmap(bitmap1);
                                            bookDialog.setAnimationUrl(guideCard.getVipVideoUrl2());
                                            bookDialog.startAnimation();
                                            // The final button stops the countdown before
                                            // dismissing, reports the click, and routes to the
                                            // card's target.
                                            bookDialog.setButtonClickListener(v1 -> {
                                                bookDialog.stopCountdown();

                                                bookDialog.dismiss();

                                                VipBookListDepository.reportCommonWindow(guideCard.getGtype(),
                                                        2, 2);
                                                Router.getInstance().route(VipBookTopicListActivity.this,
                                                        guideCard.getRoute());
                                            });
                                        }
                                    });

                        });
                    }
                });
    }

    /**
     * True only when pay text, route and tips are all non-empty; one empty field hides the footer
     * tip.
     */
    private boolean hasPayInfo(VipBookTopicList topicList) {
        return !(TextUtils.isEmpty(topicList.getPayvipText())
                || TextUtils.isEmpty(topicList.getPayvipRoute())
                || TextUtils.isEmpty(topicList.getPayVipTips()));
    }

    /**
     * A single lazily created instance, so the add, remove and animation calls in updatePayView
     * all act on the same view.
     */
    private VipFooterTip getFooterTip(Context context) {
        if (footerTip == null) {
            footerTip = new VipFooterTip(context);
        }
        return footerTip;
    }

    /**
     * With zero items it dismisses the HUD, hides list, pay bar and no-network view, shows the
     * no-data view, and returns true so onQueryFinish stops.
     */
    private boolean checkEmptyData() {
        if (topicList.itemCount() == 0) {
            XCProgressHUD.dismiss(this);
            noNetworkView.setVisibility(View.INVISIBLE);
            queryList.setVisibility(View.INVISIBLE);
            payButton.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * When offline it dismisses the HUD and hides list and pay bar behind the no-network view; it
     * returns true so onQueryFinish stops.
     */
    private boolean checkNoNetwork() {
        if (!NetworkMonitor.isNetworkConnected()) {
            XCProgressHUD.dismiss(this);
            noNetworkView.setVisibility(View.VISIBLE);
            queryList.setVisibility(View.INVISIBLE);
            payButton.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * All three gates must pass: the list enables the guide, this is the second entry, and it has
     * not been shown yet. guideShown is set only when a non-null card arrives while the activity
     * is alive, so a null card lets a later query try again.
     */
    private void showGuide() {

        if (!topicList.isShowGuide()) {
            return;
        }

        if (!isSecondEntry()) {
            return;
        }

        if (guideShown) {
            return;
        }

        VipSubmarineGuideOperator.getGuide(new VipSubmarineGuideOperator.GetGuideListener() {
            @Override
            public void onGetGuideSucc(GuideCard guideCard) {
                if (null == guideCard || isDestroy()) {
                    return;
                }

                UMAnalyticsHelper.reportEvent(VipBookTopicListActivity.this, "VIP_Album", "付费升级弹框出现");

                guideShown = true;
                VipSubmarineGuideDlg.show(VipBookTopicListActivity.this, guideCard);
            }
        });
    }
}
