/*
 * Shows the ranked list of enrolled works and binds the current user's own entry into a header
 * view above it. initViews adds the header, binds the list and starts the first refresh; each
 * onQueryFinish tries to rebind the header from the list's owner record and toggles the
 * placeholder and the empty notice. An OK result for request 1401 refreshes the list and may set
 * needShare, which the next header bind turns into one share click. A ProductShare event asks the
 * achievement feed service for a feed and shows it at once, or on the next onStart if the activity
 * was stopped.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import core.AppConfig2;
import app.core.ResourceIdsNine;
import app.ids.StringIds;
import com.obvalia.daltenix.ralveno.ui.EnrollRankAdapter;
import app.config.FeedService;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;
import app.util.TypedValue2;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.ralveno.model.EnrollRankInfo;
import com.obvalia.daltenix.ralveno.model.EnrollRankList;

import router.Router;

/**
 * Ranked list of enrolled works, with the current user's own entry shown as a header above it. The
 * bottom button opens EnrollRalveNoActivity with request 1401.
 */
public class RalveNoEnrollActivity extends BaseActivity implements IQueryList.QueryFinishListener {

    private static String seekPagePath = "/klian/web/dist/daltenix/seek.html";

    private EnrollRankList rankList;
    private QueryListView queryList;
    private TextView emptyNotice;
    private RalveNoEnrollHead headView;

    private TextView myWorkButton;

    /**
     * Set when the feed answer arrives while the activity is stopped and the service mode is not
     * 0; onStart uses it and then clears it.
     */
    private boolean needCheckAchievement;
    /**
     * One-shot flag taken from the enroll result's need_share extra; it is cleared once the header
     * has triggered the share.
     */
    private boolean needShare = false;
    private View placeholderView;

    public static void routeToEnrolledList(Activity activity, int requestCode) {
        JsonMap param = new JsonMap();
        param.put("request_code", requestCode);
        Router.getInstance().open(activity, "/ralveno/enrolled/list", param);
    }

    public static void startEnrolledListForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RalveNoEnrollActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppConfig2.activityRalveNoEnroll;
    }

    @Override
    protected void getViews() {
        queryList = findViewById(ResourceIdsNine.rankQueryList);
        myWorkButton = findViewById(ResourceIdsNine.bottomButton);
        emptyNotice = findViewById(ResourceIdsNine.emptyNoticeText);
        placeholderView = findViewById(ResourceIdsNine.bottomBar);

    }

    @Override
    protected void registerListeners() {
        myWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMAnalyticsHelper.reportEvent(RalveNoEnrollActivity.this, "Spotlight_Palfish", "选我的作品报名");
                // Opens the enroll screen through the router with 1401, the code that
                // onActivityResult checks.
                EnrollRalveNoActivity.routeToEnroll(RalveNoEnrollActivity.this, 1401);
            }
        });
    }

    @Override
    protected boolean initData() {
        rankList = new EnrollRankList();
        return true;
    }

    @Override
    protected void initViews() {
        EnrollRankAdapter adapter = new EnrollRankAdapter(this, rankList);
        headView = new RalveNoEnrollHead(this);
        // The header is added before the list is bound and refreshed, so the first onQueryFinish
        // already has it to bind.
        queryList.getRefreshableView().addHeaderView(headView);
        queryList.bindQuery(rankList, adapter);
        rankList.registerOnQueryFinishListener(this);
        rankList.refresh();
        myWorkButton.setText(StringIds.enrollButtonText);
        myWorkButton.setGravity(Gravity.CENTER);

        placeholderView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK from the enroll dialog and OK from its back press both refresh. Only a returned
        // intent can change needShare; need_share true makes the next header bind share once.
        if (requestCode == 1401 && resultCode == RESULT_OK) {
            rankList.refresh();
            if (null != data) {
                needShare = data.getBooleanExtra("need_share", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(TypedValue2 event) {
        super.onEventMainThread(event);
        if (event.getType() == ProductManager.ProductEvent.ProductShare) {
            final FeedService feedService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
            if (feedService != null) {
                feedService.requestFeed(0, 0, new ResultCallback() {
                    @Override
                    public void callback() {
                        // The feed is shown at once only while the activity is not stopped.
                        // Otherwise it is kept for onStart, and only when getMode() is not 0.
                        if (!isStoped()) {
                            feedService.showFeed(RalveNoEnrollActivity.this);
                        } else {
                            needCheckAchievement = feedService.getMode() != 0;
                        }
                    }

                    @Override
                    public boolean errCallback(String errMsg) {
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        String url = HardcodeBaseUrlHelper.getHardCodeBaseUrl().getAppUrl() + seekPagePath;
        WebViewActivity.start(RalveNoEnrollActivity.this, url);
    }

    @Override
    public void onQueryFinish(boolean success, boolean isEmpty, String msg) {
        // Header data is joined through lookups, from owner to product to book to level, and the
        // header binds only when all of them are found.
        EnrollRankInfo info = rankList.getOwner();
        UserInfo userInfo = rankList.getMemberInfo(info.getUid());
        DalteNixProduct product = rankList.getProduct(info.getProductId());
        if (null != product) {
            DalteNix book = rankList.getDalteNix(product.getBookId());
            if (null != book) {
                Level level = rankList.getLevel(book.getLevel());
                if (null != level) {
                    headView.bindProduct(info, userInfo, rankList.getVipInfo(info.getUid()), book, product, level);
                    if (needShare) {
                        headView.performShareClick();
                        needShare = false;
                    }
                }
            }
            // The placeholder depends on the product alone, so a found product with a missing book
            // or level still hides it without binding the header.
            placeholderView.setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.VISIBLE);
        }

        // The empty notice follows the ranked item count, whatever the owner header shows.
        if (rankList.itemCount() == 0) {
            emptyNotice.setVisibility(View.VISIBLE);
            queryList.showEmptyView();
        } else {
            emptyNotice.setVisibility(View.GONE);
            queryList.hideEmptyView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows a feed that arrived while the activity was stopped, then clears the flag even when
        // no service is registered.
        if (needCheckAchievement) {
            final FeedService feedService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
            if (feedService != null) {
                feedService.showFeed(this);
            }
            needCheckAchievement = false;
        }
    }
}
