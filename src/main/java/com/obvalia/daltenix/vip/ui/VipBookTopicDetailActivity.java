/*
 * Lists a topic's books in a paged grid. Topic id, header picture, route and type come from the
 * launching intent and feed a VipBookTopicDetailList, which reports back through onQueryFinish.
 * The filter label opens BookSelectAlertView, and the chosen label maps to filter code 0, 1 or 2
 * before a refresh. Each completed page updates the title, counts, VIP tips bar and header image.
 * Grid metrics come from LevelBookSize, are rebuilt on configuration changes, and are applied
 * through applyLayoutParams and rebuildGridWrapper. A purchase result, listen/publish events and
 * VipService changes each trigger a refresh.
 */
package com.obvalia.daltenix.vip.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.study.callback.ServiceRegistry;
import app.config.VipService;
import app.image.ImageLoader2;
import app.service.bridge.CapabilityServiceLocator;
import app.util.AppContextHolder;
import app.util.TypedValue2;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.ListPaddingHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.vip.model.VipBookTopicDetailList;

import router.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑详情页
 */

public class VipBookTopicDetailActivity extends BaseActivity
        implements BookSelectAlertView.SelectListener, IQueryList.QueryFinishListener, Observer {

    private QueryGridView listView;
    private View vipTipsView;
    private TextView vipTipsTextView;
    /**
     * Holds column count, gaps and paddings; replaced whenever the configuration changes.
     */
    private LevelBookSize levelBookSize;
    /**
     * Only one padding wrapper may be live; rebuildGridWrapper unregisters the old one before
     * building its replacement.
     */
    private ListPaddingHelper paddingHelper;

    /**
     * Both stay null unless a header picture was passed, and applyLayoutParams checks that before
     * touching header margins.
     */
    private ImageView topImageView;
    private ViewGroup headerContainer;

    @Override
    protected int getLayoutResId() {
        return LayoutIds.vipBookTopicDetailActivity;
    }

    private TextView titleView;
    private TextView statsView;
    private TextView filterView;
    /**
     * Holds the localized label of the current filter, matched against the same string resources
     * as the popup.
     */
    private String selectedFilter;
    private ImageView bannerImageView;

    private String officialPic;
    private String officialRoute;

    private TextView payButtonTextView;
    private VipBookTopicDetailList topicList;

    @Override
    protected void getViews() {
        titleView = (TextView) findViewById(ViewIds.titleText);
        statsView = (TextView) findViewById(ViewIds.statsText);
        filterView = (TextView) findViewById(ViewIds.filterText);
        listView = (QueryGridView) findViewById(ViewIds.bookGrid);
        vipTipsView = findViewById(ViewIds.vipTipsContainer);
        vipTipsTextView = (TextView) findViewById(ViewIds.vipTipsText);
        payButtonTextView = (TextView) findViewById(ViewIds.payButtonText);
        bannerImageView = (ImageView) findViewById(ViewIds.vipBannerImage);
    }

    /**
     * Type 0 shows the listen/record stats. Any other type takes its title from the intent and
     * hides the stats, and type 1 also reports a recommendation-list event.
     */
    private int topicType = 0;

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.reportEvent(this, "VIP_Pic", "页面进入");
        // A missing topic id falls back to 0.
        long topicId = getIntent().getLongExtra("topic_id", 0);
        officialPic = getIntent().getStringExtra("official_pic");
        officialRoute = getIntent().getStringExtra("official_route");
        topicType = getIntent().getIntExtra("type", 0);

        topicList = new VipBookTopicDetailList(topicId, topicType, canLandscape());
        topicList.registerOnQueryFinishListener(this);
        levelBookSize = new LevelBookSize(this);
        if (topicType == 1) {
            UMAnalyticsHelper.reportEvent(this, "Book_Recommendation_List", "进入绘本专题内的绘本列表页");
        }
        return true;
    }

    /**
     * The header is created before applyLayoutParams, because that method sets header margins only
     * when topImageView exists.
     */
    @Override
    protected void initViews() {
        DalteNixAdapter listAdapter = new DalteNixAdapter(this, topicList, levelBookSize);

        if (!TextUtils.isEmpty(officialPic)) {
            addHeaderImage();
        }
        applyLayoutParams();

        listView.bindQuery(topicList, listAdapter);
        listView.setLoadMoreOnLastItemVisible(true);
        listView.scrollToTopAndRefresh();
        listView.getRefreshableView().setClipToPadding(false);

        selectedFilter = this.getString(StringIds.filterAll);
        filterView.setText(selectedFilter);

        if (topicType == 0) {
            statsView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(getIntent().getStringExtra("title"));
            statsView.setVisibility(View.GONE);
        }
    }

    private void addHeaderImage() {
        headerContainer = new FrameLayout(this);
        ViewGroup.MarginLayoutParams containerParams
                = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(containerParams);

        int hPadding = DeviceUtils.dpToPx(12, AppContextHolder.getAppContext());
        headerContainer.setPadding(hPadding, hPadding, hPadding, 0);

        topImageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DeviceUtils.getScreenShortSide(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // A provisional height until the picture loads. E.g. short side 1080 and hPadding 24 give
        // 0.4045584 × 1032 ≈ 417 px.
        layoutParams.height = (int)(0.4045584F * (DeviceUtils.getScreenShortSide(this) - hPadding * 2));
        topImageView.setLayoutParams(layoutParams);
        topImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        headerContainer.addView(topImageView);

        listView.getRefreshableView().addHeaderView(headerContainer);
    }

    /**
     * Without a header picture the grid gets LevelBookSize's padding as top spacing; with one, the
     * header supplies the spacing instead.
     */
    private int getHeaderPadding() {
        if (TextUtils.isEmpty(officialPic)) {
            return levelBookSize != null ? levelBookSize.padding : 0;
        }
        return 0;
    }


    @Override
    protected void registerListeners() {
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label stays selected while the popup is open; onAlertViewHide clears it.
                filterView.setSelected(true);
                BookSelectAlertView.showAtView(VipBookTopicDetailActivity.this,
                        selectedFilter,
                        VipBookTopicDetailActivity.this,
                        filterView);
            }
        });

        // The service is looked up by path and may be absent, in which case no state observation
        // is registered.
        VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (vipService != null) {
            vipService.onStateChanged(this, this);
        }
    }

    /**
     * Column count is set before the padding wrapper is rebuilt. The header's negative side
     * margins equal the wrapper's side padding, letting the picture extend past it.
     */
    private void applyLayoutParams() {
        if (listView != null) {
            listView.getRefreshableView().setNumColumns(levelBookSize.numColumns);
            rebuildGridWrapper();
            listView.getRefreshableView().setHorizontalSpacing(levelBookSize.gapWidth);
            listView.getRefreshableView().setVerticalSpacing(levelBookSize.padding);
        }

        if (topImageView != null) {
            ((ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams()).leftMargin =
                    levelBookSize.paddingWidth * -1;
            ((ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams()).rightMargin =
                    levelBookSize.paddingWidth * -1;
        }
    }

    /**
     * Opens the page through the router with type 0 in the path; picture and route travel as
     * parameters.
     */
    public static void start4(Activity ac, long topicId, String pic, String route) {
        JsonMap paramsMap = new JsonMap();
        paramsMap.put("pic", pic);
        paramsMap.put("route", route);
        Router.getInstance().openWithParams(ac,
                String.format("/daltenix/vip/list/%d?type=%d", topicId, 0),
                paramsMap);
    }

    /**
     * Type and title are read from the parameter map, so a caller passing type 1 gets the intent
     * title instead of the stats.
     */
    public static void launchWithRoute(Activity ac, long topicId, String pic, String route, JsonMap paramsMap) {
        Intent intent = new Intent(ac, VipBookTopicDetailActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("official_pic", pic);
        intent.putExtra("official_route", route);
        intent.putExtra("type", paramsMap.getInt("type"));
        intent.putExtra("title", paramsMap.getString("title"));
        ac.startActivity(intent);
    }

    /**
     * Runs after every completed page. The header height becomes the bitmap's aspect ratio times
     * the usable width: a 750×300 bitmap on a 1080 short side with 24 px padding gives 0.4 × 1032
     * ≈ 412 px. notifyListUpdate is called after resizing the header.
     */
    private void loadOfficialImage() {
        if (TextUtils.isEmpty(officialPic)) {
            return;
        }

        ImageLoader2 imageLoader = AppHolder.getInstance().getImageLoader();
        imageLoader.loadImage(officialPic, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                if (success && bitmap != null) {
                    int padding = DeviceUtils.dpToPx(12, AppContextHolder.getAppContext());
                    float factor = (float)bitmap.getHeight() * 1.0F / bitmap.getWidth();
                    topImageView.getLayoutParams().height = (int) (factor * (float)(DeviceUtils.getScreenShortSide(VipBookTopicDetailActivity.this) - padding * 2));

                    topImageView.setImageBitmap(bitmap);
                    topImageView.setVisibility(View.VISIBLE);
                    topImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(officialRoute)) {
                                Router.getInstance().open(VipBookTopicDetailActivity.this,
                                        officialRoute);
                            }
                        }
                    });
                    topicList.notifyListUpdate();
                } else {
                    topImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The label maps to codes 0 (all), 1 (unlistened) and 2 (unrecorded). A label matching none
     * still updates the text and refreshes, but leaves the filter unchanged.
     */
    @Override
    public void onOptionSelected(String selected) {
        if (selected != null) {
            selectedFilter = selected;
            filterView.setText(selectedFilter);

            if (selected.equals(VipBookTopicDetailActivity.this.getString(StringIds.filterAll))) {
                UMAnalyticsHelper.reportEvent(this, "VIP_Pic", "全部");
                topicList.setFilter(0);
            } else if (selected.equals(VipBookTopicDetailActivity.this.getString(StringIds.filterUnlistened))) {
                UMAnalyticsHelper.reportEvent(this, "VIP_Pic", "未听");
                topicList.setFilter(1);
            } else if (selected.equals(VipBookTopicDetailActivity.this.getString(StringIds.filterUnrecorded))) {
                UMAnalyticsHelper.reportEvent(this, "VIP_Pic", "未录");
                topicList.setFilter(2);
            }

            listView.scrollToTopAndRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recreated so the metrics reflect the new configuration before they are reapplied.
        levelBookSize = new LevelBookSize(this);
        applyLayoutParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4002 is the request code handed to the purchase page in updateVipTips. On success the
        // list refreshes and RESULT_OK passes on to this activity's caller.
        if (requestCode == 4002 && resultCode == Activity.RESULT_OK) {
            topicList.refresh();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onEventMainThread(TypedValue2 eventInfo) {
        super.onEventMainThread(eventInfo);
        Enum<?> type = eventInfo.getType();
        // Only finished listening or publishing refreshes the list, since those change the listen
        // and record counts shown.
        if (type == ProductManager.ProductEvent.ProductListenFinish || type == ProductManager.ProductEvent.ProductPublishFinish) {
            if (topicList != null) {
                topicList.refresh();
            }
        }
    }

    /**
     * The grid's bottom margin reserves 64 dp for the tips bar only while it shows. The wrapper is
     * rebuilt afterwards so its padding matches the new layout.
     */
    private void updateVipTips() {

        if (topicList.isShowVipTips()) {
            vipTipsView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(topicList.getPayvipText())) {
                payButtonTextView.setText(topicList.getPayvipText());
            }

            vipTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMAnalyticsHelper.reportEvent(VipBookTopicDetailActivity.this, "VIP_Pic", "立即升级支付点击");

                    // If the router cannot open the list's pay route, the purchase page opens
                    // directly with channel 27 and request code 4002, which onActivityResult
                    // watches for.
                    if (!Router.getInstance().open(VipBookTopicDetailActivity.this, topicList.getPayvipRoute())) {
                        JSONObject extra = new JSONObject();
                        try {
                            extra.put("channel", 27);
                            extra.put("request_code", 4002);
                            CapabilityServiceLocator.getService().openPurchasePage(VipBookTopicDetailActivity.this, extra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            vipTipsTextView.setText(topicList.getPayVipTips());
            AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.vipTipsBanner, bannerImageView);
            ((ViewGroup.MarginLayoutParams)listView.getLayoutParams()).bottomMargin = DeviceUtils.dpToPx(64, this);
        } else {
            vipTipsView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams)listView.getLayoutParams()).bottomMargin = 0;
        }

        rebuildGridWrapper();
    }

    @Override
    public void onAlertViewHide() {
        filterView.setSelected(false);
    }

    @Override
    public void onQueryFinish(boolean pageCompleted, boolean appended, String message) {
        // Header, counts and tips are refreshed only when a page finishes, not on every partial
        // update.
        if (pageCompleted) {
            if (!TextUtils.isEmpty(topicList.getName())) {
                titleView.setText(topicList.getName());
            }

            statsView.setText(getString(StringIds.listenRecordCount, topicList.getListenCount(),
                    topicList.getRecordCount()));
            updateVipTips();
            loadOfficialImage();
        }
    }

    @Override
    public void onChanged(Object o) {
        // Called when the observed VipService state changes; the list reloads so VIP-dependent
        // content is current.
        if (topicList != null) {
            topicList.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (vipService != null) {
            vipService.onAttach(this);
        }
    }

    /**
     * Side padding uses paddingWidth, and the bottom padding for when no more pages remain uses
     * LevelBookSize's padding. Top padding depends on whether a header picture exists.
     */
    private void rebuildGridWrapper() {
        if (paddingHelper != null) {
            paddingHelper.unregisterQueryListener();
        }
        paddingHelper = new ListPaddingHelper.ListPaddingBuilder(topicList, listView)
                .setNoMoreBottomPadding(levelBookSize.padding)
                .setLeftPadding(levelBookSize.paddingWidth)
                .setRightPadding(levelBookSize.paddingWidth)
                .setTopPadding(getHeaderPadding())
                .wrapper();
    }
}
