/*
 * Shows one picture book's detail page and sends the user on to listening, recording, teacher
 * explanation, break-through or cover playback. initData reads the book id and scene extras, and
 * initViews sets up the navigation bar and fetches the detail through bookDetailListener. That
 * listener is shared with onResume, and it binds the cover, title, play count and button states.
 * Every entry action passes a VIP check, and listening and recording also pass a free-memory
 * check. Event-bus messages either patch the cached product in place or reload through
 * resetAndReload. The static launch helpers build a route string, and openByRoute maps the route
 * parameters back onto the intent extras that initData reads.
 */
package com.obvalia.daltenix.detail.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.TracedActivity;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.util.platfrom.PlatformRestrictionManager;
import com.alvevel.business.vip.PbbVipEvent;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.controller.BookManager;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.ExplainProductInfo;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.event.PbEvent;
import com.obvalia.daltenix.guide.BookDetailGuideView;
import com.obvalia.daltenix.learn.controller.DalteNixAds;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;
import com.obvalia.daltenix.main.controller.RecentReadingManager;
import com.obvalia.daltenix.main.model.RecentReadingInfo;
import com.obvalia.daltenix.playlist.controller.CollectionHelper;
import com.obvalia.utils.toast.ToastUtil;

import abconfig.AbConfigHelper;

import app.config.VipService;

import app.ads.InterstitialAdManager;

import kotlin.jvm.functions.Function1;

import app.util.Logger2;
import app.util.TypedValue2;

import java.util.HashMap;

import app.core.LocalScoreManager;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.core.ShareHelper;

import router.Router;

import kotlin.Unit;

import app.study.callback.ServiceRegistry;

/**
 * 绘本详情页
 */
public class DalteNixDetailActivity extends TracedActivity {
    static {
        // Runs once per process when the class loads, ahead of any instance, so LocalScoreManager
        // is prepared before the idle handler in registerListeners calls cleanupFiles.
        LocalScoreManager.INSTANCE.loadGopLibrary();
    }

    private long bookId;        // 书本ID
    /**
     * Comes from the "book_diff_scene" extra and is only forwarded to
     * DalteNixReadingActivity.open.
     */
    private int bookDiffScene;
    /**
     * Comes from the "book_timestamp" extra and is only forwarded to DalteNixReadingActivity.open.
     */
    private long bookTimestamp;
    /**
     * Put into the params for cover playback and listening and passed to recording; resetAndReload
     * sets it back to 0.
     */
    private int recommendLocation;
    /**
     * Comes from the "continue" extra; while it is false, updateContinueButton always hides the
     * continue button, and resetAndReload clears it.
     */
    private boolean isContinue;
    private NewNavigationBar navBar;
    /**
     * Stays null until the first successful detail load. Later loads replace it only after
     * isLoaded has been cleared, so in-place edits made by handleEvent survive an onResume
     * refetch.
     */
    private DalteNixProduct product;
    /**
     * Replaced together with product and only on the same first-load path; it may stay null when
     * the detail carries no explanation.
     */
    private ExplainProductInfo explainInfo;
    private ImageView coverView;
    private BookDetailView bookDetailView;
    private TextView titleView;

    private ImageButton explainButton;
    private ImageButton listenButton;
    private ImageButton readButton;
    private TextView playCountView;
    private ImageButton breakThroughButton;
    private TextView continueButton;

    /**
     * Refreshed on every detail load, and forwarded to the cover route, listening and recording.
     */
    private String upgradeVipRoute;
    private String shareRewardText;
    private String coverRoute;
    /**
     * Guards the one-time binding of product and explainInfo, and gates the page-enter event in
     * onResume.
     */
    private boolean isLoaded;
    /**
     * Holds the detail's readRoute; cover clicks open it only when it is non-empty.
     */
    private String vipRoute;
    private String playRoute;
    private String pageTitle;
    /**
     * Looked up once in initData from the "/profile/user" service entry.
     */
    private VipService userProfile;
    /**
     * Set just before the break-through route opens, so the next onResume refetches the detail and
     * clears the flag.
     */
    private boolean isBreakThroughPending;

    /**
     * 活动是否已销毁
     * @return true if activity is destroyed
     */
    private boolean isActivityDestroyed() {
        return BaseActivity.isDestroy(this);
    }

    /**
     * 检查低内存下是否允许听读
     * @return true if memory is sufficient
     */
    private boolean checkMemoryForListening() {
        // Blocks listening and recording only when both conditions hold: the remote flag is on and
        // available memory is under 50 MiB. Example: with the flag on, 40 MiB (41,943,040 bytes)
        // shows the toast, reports the event and returns false, while 60 MiB passes. With the flag
        // off, every memory level passes.
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        boolean remoteValue =
                AbConfigHelper.INSTANCE.checkTrue("ov_low_mem_forbiden_read_listen");
        long availMem = outInfo.availMem;
        // Logs the flag and available memory in MiB, dividing bytes by 1024 twice.
        Logger2.debug(
                "zhangsan 远端配置 = " + remoteValue + " 当前可用内存 " + availMem / 1024.0 / 1024.0);
        if (availMem < 50 * 1024 * 1024 && remoteValue) {
            ToastUtil.showShort("no enough ram to use this function");
            UMAnalyticsHelper.reportEvent(this, "Book_Page", "k_tag_forbiden_function");
            return false;
        }
        return true;
    }

    /**
     * 检查VIP限制
     * @return true if access is restricted
     */
    private boolean checkVipRestriction() {
        // Returns true only for a non-VIP user on a VIP book, after it has already opened the
        // member center route. Any exception is caught, including a NullPointerException from an
        // unloaded product or a missing profile, and the method then returns false.
        try {
            if (userProfile.isVip()) {
                return false;
            }
            if (product.getBook().isVipBook()) {
                Router.getInstance().open(this, "/daltenix/membercenter?channel=27");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载绘本详情数据
     */
    private void loadBook() {
        // The HUD shown here is dismissed in both listener callbacks; the net trace started here
        // is ended there too.
        XCProgressHUD.show(this);
        getPageUserOpenTracer().startNet();
        BookManager.loadDalteNixDetail(bookId, bookDetailListener);
    }

    /**
     * Held in a field so that loadBook and the refetch in onResume deliver results to the same
     * handler.
     */
    private BookManager.DalteNixDetailListener bookDetailListener =
            new BookManager.DalteNixDetailListener() {
        @Override
        public void onDetailLoaded(HttpTask task,
                                   BookManager.DalteNixDetail bookDetail) {
            // Trace order is endNet, then startRender, then endRender and success at the end of
            // this callback.
            getPageUserOpenTracer().endNet();
            getPageUserOpenTracer().startRender();
            // The HUD is dismissed before the destroyed check, so it never outlives a closed page.
            XCProgressHUD.dismiss(DalteNixDetailActivity.this);
            if (isActivityDestroyed()) {
                return;
            }

            DalteNixProduct bookProduct = bookDetail.product;
            // These route and text fields are overwritten on every load, including the refetch
            // after a break-through.
            pageTitle = bookDetail.payVipRoute;
            shareRewardText = bookDetail.shareRewardText;
            coverRoute = bookDetail.explainUnlockRoute;
            // Title, explain visibility, the break-through button and the continue query all use
            // the freshly loaded bookProduct. The cover and selection states use the cached
            // product.
            titleView.setText(bookProduct.getBook().getTitle());
            navBar.setTitle(bookProduct.getBook().getTitle());
            // Only the first load after creation or after resetAndReload swaps in the new product
            // and explainInfo, binds views, syncs the collect icon and reports page entry.
            if (!isLoaded) {
                product = bookProduct;
                explainInfo = bookDetail.explainProductInfo;
                bindCurrentBook();
                refreshCollectState();
                // Set before trackBookPageEnter, and onResume repeats that event on every later
                // resume.
                isLoaded = true;
                trackBookPageEnter();
            }
            upgradeVipRoute = bookDetail.upgradeVipRoute;
            vipRoute = bookDetail.readRoute;
            updateExplainButtonVisibility();
            // Uses the cached explainInfo; the guide itself decides whether it has already been
            // shown.
            showTeacherExplainGuide(explainInfo);
            updateBreakThroughButton(bookProduct.getBook());
            queryRecentReading(bookProduct.getBook());

            playRoute = bookDetail.payVipTips;
            // Pay-related state is always processed after playRoute is stored from the detail's
            // payVipTips.
            handlePayRestriction();

            if (product != null) {
                onBookLoaded(product.getBook());
            }

            getPageUserOpenTracer().endRender();
            getPageUserOpenTracer().success();
        }


        @Override
        public void onDetailFailed(HttpTask task, String error) {
            // On failure, product and isLoaded keep their previous values and no retry is
            // scheduled; only a toast and a failed trace result follow.
            getPageUserOpenTracer().setUrl(task.url());
            getPageUserOpenTracer().endNet();
            XCProgressHUD.dismiss(DalteNixDetailActivity.this);
            ToastUtil.showText(error);
            getPageUserOpenTracer().fail(null, error);
        }
    };

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
        // Called from registerListeners; each button delegates to a handler that does its own null
        // and VIP checks.
        bookDetailView.setOnClickListener(this::onPlayCoverClick);
        explainButton.setOnClickListener(this::onExplainClick);
        listenButton.setOnClickListener(this::onListenClick);
        readButton.setOnClickListener(this::onReadClick);
        breakThroughButton.setOnClickListener(this::onBreakThroughClick);
    }

    /**
     * 设置导航栏
     */
    private void setupNavigationBar() {
        // When third-party sharing is forbidden, the first right image is cleared and no share
        // handler is attached.
        if (PlatformRestrictionManager.getInstance().forbidThirdShare()) {
            navBar.setRight1ImageRes(0);
        } else {
            navBar.setOnRightImg1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before the null check, so taps made before the detail
                    // loads are still counted.
                    HashMap<String, String> hashMap = new HashMap<>(1);
                    hashMap.put("book_id", String.valueOf(bookId));
                    UMAnalyticsHelper.reportEvent(DalteNixDetailActivity.this, "Book_Page",
                            "点击分享", hashMap);
                    if (null == product || null == product.getBook()) {
                        return;
                    }

                    ViewModuleShare share = new ViewModuleShare(DalteNixDetailActivity.this);
                    // The share content formats the book title into a string resource; title and
                    // URL come from plain resources.
                    String title = getString(ResourceIdsEight.share_book_title);
                    DalteNixDetailActivity dalteNixDetailActivity = DalteNixDetailActivity.this;
                    String content = dalteNixDetailActivity.
                            getString(ResourceIdsEight.share_book_content, product.getBook().getTitle());
                    String url = getString(ResourceIdsEight.share_book_url);
                    ShareHelper.shareDalteNix(share, title, product.getBook(),
                            content, url, "index", new WebBridge.ShareListener() {
                                @Override
                                public void onShareResult(boolean isSuccess,
                                                          SocialConfig.SocialType socialType) {
                                }

                                @Override
                                public void onShareStart(SocialConfig.SocialType socialType) {
                                    // Only the two social share types checked here report a
                                    // share-start event; other types report nothing.
                                    if (socialType == SocialConfig.SocialType.kWeiXin) {
                                        UMAnalyticsHelper.reportEvent(DalteNixDetailActivity.this,
                                                "Share_Event", "绘本详情页分享弹框点击好友分享");
                                    } else if (socialType == SocialConfig.SocialType.kWeiXinCircle) {
                                        UMAnalyticsHelper.reportEvent(DalteNixDetailActivity.this,
                                                "Share_Event", "绘本详情页分享弹框点击朋友圈分享");
                                    }
                                }
                            });
                }
            });
        }
        navBar.setOnLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navBar.setOnRightImg2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(DalteNixDetailActivity.this,
                        "Book_Page", "点击收藏");
                if (null == product) {
                    return;
                }
                // The requested state is the opposite of the current one. The callback picks its
                // toast from product.isCollect() at callback time, not from its argument, and then
                // resyncs the icon.
                boolean isCollect = !product.isCollect();
                CollectionHelper.setProductCollect(product, isCollect,
                        new CollectionHelper.CollectListener() {
                            @Override
                            public void onCollectChanged(boolean isCollect) {
                                if (product.isCollect()) {
                                    ToastUtil.showRes(ResourceIdsEight
                                            .collect_success);
                                } else {
                                    ToastUtil.showRes(ResourceIdsEight.collect_cancel);
                                }
                                refreshCollectState();
                            }

                            @Override
                            public void onCollectFailed(String message) {
                            }
                        });
            }
        });
    }

    /**
     * 处理点击封面播放
     * @param view
     */
    private void onPlayCoverClick(View view) {
        // Reports the click events first, then applies the VIP gate, then opens vipRoute with the
        // recommend location, upgrade route and share text. If the route is empty, nothing opens.
        if (product != null && product.getBook() != null) {
            UMAnalyticsHelper.reportEvent(this, "Picbook_Page", "点击绘本封面");
            if (product.getBook().isVipBook()) {
                UMAnalyticsHelper.reportEvent(this, "VIP_Pic", "点击绘本封面");
            }
            UMAnalyticsHelper.reportEvent(this, "Book_Page", "点击绘本封面播放");
            if (checkVipRestriction()) {
                return;
            }
            JsonMap params = new JsonMap();
            params.put("recommendlocation", recommendLocation);
            params.put("upgradeVipRoute", upgradeVipRoute);
            params.put("sharerewardtext", shareRewardText);
            if (!TextUtils.isEmpty(vipRoute)) {
                Router.getInstance().openWithParams(this, vipRoute, params);
            }
        }
    }

    /**
     * 处理名师讲解点击
     * @param view
     */
    private void onExplainClick(View view) {
        // Acts only once explainInfo exists and the VIP gate passes; the explanation is opened by
        // its product id as an explain-type product.
        if (explainInfo != null && !checkVipRestriction()) {
            UMAnalyticsHelper.reportEvent("Book_Page", "点击名师讲解");
            DalteNixListenerActivity.startProduct(this,
                    explainInfo.productId, DalteNixProduct.PRODUCT_TYPE_EXPLAIN);
        }
    }

    /**
     * 处理听绘本点击
     * @param view
     */
    private void onListenClick(View view) {
        // Does nothing before the detail has loaded; later null, memory and VIP checks are done by
        // startListening.
        if (product == null) {
            return;
        }
        UMAnalyticsHelper.reportEvent(this, "Book_Page", "点击听绘本");
        if (product.getBook().isVipBook()) {
            UMAnalyticsHelper.reportEvent(this, "VIP_Pic", "点击听绘本");
        }
        // The point-read event is reported when the book has no courseware flag.
        if (product.getBook() == null || !product.getBook().isHasCourseWear()) {
            UMAnalyticsHelper.reportEvent(this, "Picbook_Page", "点击点读听绘本按钮");
        }
        // Passing false starts listening fresh; only the continue button passes true to recover
        // progress.
        startListening(view, false);
    }

    /**
     * 处理录绘本点击
     * @param view
     */
    private void onReadClick(View view) {
        if (product == null) {
            return;
        }
        if (product.getBook().isVipBook()) {
            UMAnalyticsHelper.reportEvent(this, "VIP_Pic", "点击录绘本");
        }
        UMAnalyticsHelper.reportEvent(this, "Book_Page", "点击录绘本");
        // Passing false starts recording fresh; only the continue button passes true.
        startReading(view, false);
    }

    /**
     * 处理闯关赛点击
     * @param view
     */
    private void onBreakThroughClick(View view) {
        UMAnalyticsHelper.reportEvent(this, "Book_Page", "点击闯关赛");
        // openBreakThrough does its own null and VIP checks, so this click is reported even when
        // nothing opens.
        openBreakThrough(view);
    }

    /**
     * 启动绘本详情页
     * @param context
     * @param bookId 书本ID
     */
    public static void launch(Context context, long bookId) {
        // Uses scene 0 and date 0, with isVip and continue both false.
        launchWithScene(context, bookId, 0, 0);
    }

    /**
     * 启动绘本详情页（带场景参数）
     * @param context
     * @param bookId 书本ID
     * @param diffcultScene 场景
     * @param date 日期时间戳
     */
    public static void launchWithScene(Context context, long bookId, int diffcultScene, long date) {
        // Keeps isVip and isContinue false and forwards the scene and date.
        launchWithOptions(context, bookId, false, diffcultScene, date, false);
    }

    /**
     * 启动绘本详情页（完整参数）
     * @param context
     * @param bookId 书本ID
     * @param isVip 是否VIP
     * @param diffcultScene 场景
     * @param date 日期时间戳
     * @param isContinue 是否从继续跳入
     */
    public static void launchWithOptions(Context context, long bookId, boolean isVip,
                                         int diffcultScene, long date, boolean isContinue) {
        // Returns silently when the context does not resolve to an Activity, so no route is
        // opened.
        Activity activity = ActivityUtil.findActivity(context);
        if (activity == null) {
            return;
        }
        // With bookId 42 and defaults the route is
        // "/picturebook/detail/42?isVip=false&scene=0&date=0&continue=false"; %s prints the
        // boolean as "false". openByRoute turns it back into the extras initData reads.
        Router.getInstance().open(activity,
                String.format(
                        "/picturebook/detail/%d?isVip=%s&scene=%d&date=%d&continue=%b", bookId,
                        isVip, diffcultScene, date, isContinue));
    }

    /**
     * Opens the page for the "/picturebook/detail/:book_id" route with the extras initData reads.
     */
    public static void openByRoute(Activity activity, JsonMap parameters) {
        // Renames route keys to extras: "book_id" to "bookid", "scene" to "book_diff_scene" and
        // "date" to "book_timestamp". "recommendlocation" is read as well, although the route
        // built by launchWithOptions does not include it.
        Intent intent = new Intent(activity, DalteNixDetailActivity.class);
        intent.putExtra("bookid", parameters.getLong("book_id"));
        intent.putExtra("isVip", parameters.getBoolean("isVip"));
        intent.putExtra("book_diff_scene", parameters.getInt("scene"));
        intent.putExtra("book_timestamp", parameters.getLong("date"));
        intent.putExtra("recommendlocation", parameters.getInt("recommendlocation"));
        intent.putExtra("continue", parameters.getBoolean("continue"));
        activity.startActivity(intent);
    }

    public static void launchForVip(Context context, boolean isMemberOnly,
                            long bookId, int diffcultScene, long date) {
        // isMemberOnly becomes the route's isVip flag, and continue stays false.
        launchFromContext(context, isMemberOnly, bookId, diffcultScene, date, false);
    }

    /**
     * 从指定上下文启动绘本详情页
     * @param context 上下文
     * @param isMemberOnly 是否会员专属
     * @param bookId 书本ID
     * @param diffcultScene 场景
     * @param date 日期时间戳
     * @param isContinue 是否从继续跳入
     */
    public static void launchFromContext(Context context, boolean isMemberOnly,
                                         long bookId, int diffcultScene, long date, boolean isContinue) {
        // The Activity is resolved here and launchWithOptions resolves it again; both return early
        // when none is found.
        Activity activity = ActivityUtil.findActivity(context);
        if (activity == null) {
            return;
        }
        launchWithOptions(activity, bookId, isMemberOnly, diffcultScene, date, isContinue);
    }

    /**
     * 跟踪继续按钮点击事件
     */
    private void trackContinueClick() {
        UMAnalyticsHelper.reportEvent(this, "Book_Page", "点击continue按钮");
    }

    /**
     * 跟踪绘本页进入事件
     */
    private void trackBookPageEnter() {
        // The isVip entry is added only once the book is known, so the event fired from the first
        // load always includes it.
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("book_id", String.valueOf(bookId));
        if (product != null && product.getBook() != null) {
            hashMap.put("isVip", String.valueOf(product.getBook().isVipBook()));
        }
        UMAnalyticsHelper.reportEvent(this, "Book_Page", "进入绘本页", hashMap);
    }

    /**
     * 绑定当前书籍到界面上
     */
    private void bindCurrentBook() {
        // Requires product to be non-null; every caller reaches this only after product has been
        // set.
        bindBookViews(product.getBook());
    }

    /**
     * 绑定书籍视图
     * @param book 书籍对象
     */
    private void bindBookViews(DalteNix book) {
        // The selected states show progress: explain selected only after the explanation is
        // finished, listen after hasListen, read after hasRead.
        bookDetailView.setBookImgUrl(book.getCoverThumb());
        bookDetailView.setDifficult(book.getBookDifficultyInfo().getName());
        // The play count is turned into text by string concatenation, so an int is never passed
        // where setText could read it as a resource id.
        playCountView.setText(book.getPlaycout() + "");
        bookDetailView.setLabelVisible(book.isVipBook());
        explainButton.setSelected(null != explainInfo && explainInfo.finishExplainProduct);
        listenButton.setSelected(book.hasListen());
        readButton.setSelected(book.hasRead());
    }

    /**
     * 绘本加载完成回调
     * @param book 书籍对象
     */
    private void onBookLoaded(DalteNix book) {
    }

    /**
     * 处理支付限制
     */
    private void handlePayRestriction() {
        if (PlatformRestrictionManager.getInstance().forbidThirdPay()) {
            return;
        }

        if (isDestroy()) {
            return;
        }
    }

    /**
     * 启动闯关赛界面
     * @param v 视图
     */
    private void openBreakThrough(View v) {
        // The pending flag is set just before routing away, so returning to this page triggers one
        // detail refetch in onResume.
        if (null != product && null != product.getBook()) {
            if (checkVipRestriction()) {
                return;
            }
            isBreakThroughPending = true;
            Router.getInstance().open(this, product.getBook().getBreakThroughRoute());
        }
    }

    /**
     * 启动听绘本界面
     * @param v 视图
     * @param autoDraw 是否需要恢复进度
     */
    private void startListening(View v, boolean autoDraw) {
        // Checks run in this order: memory, then a loaded book, then VIP. So the low-memory toast
        // can appear even before the detail loads.
        if (!checkMemoryForListening()) {
            return;
        }

        if (null == product || null == product.getBook()) {
            return;
        }

        if (checkVipRestriction()) {
            return;
        }

        JsonMap params = new JsonMap();
        params.put("recommendlocation", recommendLocation);
        params.put("upgradeVipRoute", upgradeVipRoute);
        params.put("sharerewardtext", shareRewardText);
        // "need_recover" carries autoDraw, which is true only from the continue button, telling
        // the listener page to resume progress.
        params.put("need_recover", autoDraw);
        params.put("book_id", product.getBookId());
        DalteNixListenerActivity.startWithParam(this, params);
    }

    /**
     * 启动录绘本界面
     * @param v 视图
     * @param autoDraw 是否需要恢复进度
     */
    private void startReading(View v, boolean autoDraw) {
        if (!checkMemoryForListening()) {
            return;
        }

        if (null == product || null == product.getBook()) {
            return;
        }

        if (checkVipRestriction()) {
            return;
        }

        // Recording receives the scene and timestamp from the launch extras along with the recover
        // flag.
        DalteNixReadingActivity.open(this, product.getBookId(), bookDiffScene,
                bookTimestamp, recommendLocation, upgradeVipRoute, autoDraw);
    }

    /**
     * 重置并重新加载
     */
    private void resetAndReload() {
        // Clears the launch-specific context and isLoaded, so the next detail result rebinds
        // product and explainInfo and the continue button stays hidden. The navigation bar
        // handlers are attached again before the reload.
        recommendLocation = 0;
        isContinue = false;
        isLoaded = false;
        setupNavigationBar();
        loadBook();
    }

    /**
     * 刷新收藏状态
     */
    private void refreshCollectState() {
        // Icon state 1 means collected and 0 means not; product must already be loaded.
        int stateImage = product.isCollect() ? 1 : 0;
        navBar.setRight2ImgState(stateImage);
    }

    /**
     * 查询最近阅读
     * @param book 书籍对象
     */
    private void queryRecentReading(DalteNix book) {
        // Each result re-evaluates the continue button against the book captured here, which is
        // null when onResume runs before the first load.
        RecentReadingManager.INSTANCE.getRecentByBookId(bookId, new Function1() {
            public Unit onResult(RecentReadingInfo recentInfo) {
                updateContinueButton(recentInfo, book);
                return null;
            }

            @Override
            public Object invoke(Object info) {
                // The Kotlin Function1 bridge casts the untyped argument and delegates to
                // onResult.
                return onResult((RecentReadingInfo) info);
            }
        });
    }

    /**
     * 更新继续按钮
     * @param recentInfo 最近阅读信息
     * @param book 书籍对象
     */
    private void updateContinueButton(RecentReadingInfo recentInfo, DalteNix book) {
        // Chooses the first match in this order: resume listening, resume recording, unfinished
        // break-through, else hidden. Each visible branch also replaces the click listener, so a
        // stale action never stays attached.
        if (!isContinue) {
            continueButton.setVisibility(View.GONE);
            continueButton.setOnClickListener(null);
            return;
        }

        if (recentInfo.preMode == 1) {
            // Example: preMode 1 with listenerNum 3 of 10 gives 3 < 9, so listening resumes. With
            // 9 of 10 the test fails, and because 9 is not 0 the next step switches preMode to 2
            // so the recording check runs.
            if (recentInfo.listenerNum < recentInfo.totalListenerNum - 1) {
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackContinueClick();
                        startListening(view, true);
                    }
                });
                return;
            }
            if (0 != recentInfo.listenerNum) {
                // This changes the passed RecentReadingInfo itself, not a copy made here.
                recentInfo.preMode = 2;
            }
        }

        // Recording resumes in three cases, given preMode 2: no recording total yet, recordNum
        // below total minus one (for example 2 of 10), or the last page reached (9 of 10) while
        // the book is still not marked as read.
        if (recentInfo.preMode == 2 && (recentInfo.totalRecordNum == 0
                || recentInfo.recordNum < recentInfo.totalRecordNum - 1
                || (book != null && recentInfo.recordNum >= recentInfo.totalRecordNum - 1 && !book.hasRead()))) {
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackContinueClick();
                    startReading(view, true);
                }
            });
            return;
        }

        // Offered only for a break-through book that is neither finished nor has its box opened,
        // matching the unselected state in updateBreakThroughButton.
        if (book != null && book.getIsBreakThrough() && !book.getIsFinishBreakThrough() && !book.getIsOpenBox()) {
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackContinueClick();
                    openBreakThrough(view);
                }
            });
            return;
        }

        continueButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(null);
    }

    /**
     * 更新名师讲解按钮可见性
     */
    private void updateExplainButtonVisibility() {
        // Requires a non-zero product id; the guide is stricter and requires an id greater than
        // zero.
        if (explainInfo != null && explainInfo.hasExplainProduct && explainInfo.productId != 0) {
            explainButton.setVisibility(View.VISIBLE);
        } else {
            explainButton.setVisibility(View.GONE);
        }
    }

    /**
     * 更新闯关赛按钮状态
     * @param book 书籍对象
     */
    private void updateBreakThroughButton(DalteNix book) {
        if (book.getIsBreakThrough()) {
            breakThroughButton.setVisibility(View.VISIBLE);
            // Shown as selected once the break-through is finished or its box is opened.
            if (book.getIsFinishBreakThrough() || book.getIsOpenBox()) {
                breakThroughButton.setSelected(true);
            } else {
                breakThroughButton.setSelected(false);
            }
        } else {
            breakThroughButton.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores events after destruction. A detail update switches bookId to the event's value and
     * reloads, and a pay success reloads the same book. Play and finish events patch the cached
     * product and rebind it without a network call.
     */
    public void handleEvent(TypedValue2 event) {
        if (isActivityDestroyed()) {
            return;
        }
        if (event.getType() == PbEvent.Book_Detail_Update) {
            bookId = (long) event.getValue();
            resetAndReload();
        } else if (event.getType() == PbbVipEvent.PaySuccess) {
            resetAndReload();
        } else if (event.getType() == ProductManager.ProductEvent.ProductPlay) {
            ProductManager.ProductKey key = (ProductManager.ProductKey) event.getValue();
            if (null != product && key.bookId == bookId) {
                // Increments the cached play count by one locally, here 41 becomes 42, and only
                // when the event's book matches this page's bookId.
                int count = product.getBook().getPlaycout() + 1;
                product.getBook().setPlayCount(count);
                bindCurrentBook();
            }
        } else if (event.getType() == BookManager.BookEvent.BookShare) {
            // 分享事件无需处理
        } else if (event.getType() == ProductManager.ProductEvent.ProductListenFinish) {
            ProductManager.ProductKey key = (ProductManager.ProductKey) event.getValue();
            // A listen finish marks the book as listened and sets its read bubble; a match on the
            // explanation's product id marks the explanation finished instead.
            if (key.bookId == product.getBook().getBookId()) {
                product.getBook().setHasListen(true);
                product.getBook().setShowReadBubble();
                bindBookViews(product.getBook());
                listenButton.setSelected(true);
            }
            if (explainInfo != null && key.productId == explainInfo.productId) {
                explainInfo.finishExplainProduct = true;
                bindBookViews(product.getBook());
            }
        } else if (event.getType() == ProductManager.ProductEvent.ProductPublishFinish) {
            ProductManager.ProductKey key = (ProductManager.ProductKey) event.getValue();
            // After a publish finish, the recent-reading query is rerun so the continue button can
            // move past recording.
            if (key.bookId == product.getBook().getBookId()) {
                product.getBook().setHasRead(true);
                product.getBook().setShowRecordBubble();
                bindBookViews(product.getBook());
                readButton.setSelected(true);
                queryRecentReading(product.getBook());
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsSeven.activity_picture_book_detail;
    }

    @Override
    protected void getViews() {
        navBar = findViewById(ResourceIdsNine.navigation_bar);
        coverView = findViewById(ResourceIdsNine.img_cover);
        bookDetailView = findViewById(ResourceIdsNine.book_detail_view);
        // Retry is turned off on the cover view.
        bookDetailView.setIsRetry(false);
        titleView = findViewById(ResourceIdsNine.tv_title);
        playCountView = findViewById(ResourceIdsNine.tv_play_count);
        explainButton = findViewById(ResourceIdsNine.btn_explain);
        listenButton = findViewById(ResourceIdsNine.btn_listen);
        readButton = findViewById(ResourceIdsNine.btn_read);
        breakThroughButton = findViewById(ResourceIdsNine.btn_break_through);
        continueButton = findViewById(ResourceIdsNine.tv_continue);
        // Top padding equal to the status bar height keeps the navigation bar below it.
        navBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        navBar.hideRight1Image();
        // The extra defaults to true, so the interstitial ad runs only when the launch explicitly
        // passed isVip false and the remote flag is on.
        if (!getIntent().getBooleanExtra("isVip", true)
                && AbConfigHelper.INSTANCE.checkTrue("bookclick_show_interstitialad")) {
            InterstitialAdManager.showAd(this, DalteNixAds.getFirstAdUnitId(),
                    "click_book");
        }
    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.reportEvent(this, "绘本馆", "进入绘本详情页");
        Intent intent = getIntent();
        // Missing extras fall back to 0 or false; the book id defaults to 0.
        bookId = intent.getLongExtra("bookid", 0);
        bookDiffScene = intent.getIntExtra("book_diff_scene", 0);
        bookTimestamp = intent.getLongExtra("book_timestamp", 0);
        recommendLocation = intent.getIntExtra("recommendlocation", 0);
        isContinue = intent.getBooleanExtra("continue", false);
        // The profile service is fetched once here; checkVipRestriction relies on it.
        userProfile = (VipService) ServiceRegistry.getObject("/profile/user");
        // Always returns true, so initialization never stops at this step.
        return true;
    }

    @Override
    protected void initViews() {
        // The navigation bar handlers are attached before the first load begins.
        setupNavigationBar();
        loadBook();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is reported after the page has started finishing.
        UMAnalyticsHelper.reportEvent(this, "Book_Page", "点击返回");
    }

    @Override
    public void onEventMainThread(TypedValue2 event) {
        // Events arrive on the main thread, so handleEvent can touch views directly.
        handleEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches after a break-through without restarting the open trace; the flag is cleared
        // at once, so there is only one refetch per return.
        if (isBreakThroughPending) {
            XCProgressHUD.show(this);
            BookManager.loadDalteNixDetail(bookId, bookDetailListener);
            isBreakThroughPending = false;
        }
        // The continue button is re-evaluated on every resume, because progress may have changed
        // on another page.
        queryRecentReading(product == null ? null : product.getBook());
        // The page-enter event repeats on every resume after the first load; the first resume
        // comes before the load and is skipped.
        if (isLoaded) {
            trackBookPageEnter();
        }
    }

    @Override
    protected void registerListeners() {
        bindClickListeners();
        // Returning false removes the handler after one call, so the files are cleaned up once,
        // the first time the main queue goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                LocalScoreManager.INSTANCE.cleanupFiles();
                return false;
            }
        });
    }

    /**
     * 显示老师讲解引导
     * @param info 讲解信息
     */
    public void showTeacherExplainGuide(ExplainProductInfo info) {
        // Shows the overlay guide at most once across all books, because the flag is saved in
        // common preferences before the view is added.
        if (info != null && info.hasExplainProduct && info.productId > 0) {
            SharedPreferences preferences =
                    AppHolder.getInstance().getCommonPreferences();
            if (!preferences.getBoolean("has_show_teacher_explain_guide", false)) {
                preferences.edit()
                        .putBoolean("has_show_teacher_explain_guide", true).apply();
                BookDetailGuideView guideView = new BookDetailGuideView(this);
                // The guide fills both sides, so it overlays the whole window.
                this.getWindow().addContentView(guideView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                UMAnalyticsHelper.reportEvent("Tutor", "名师讲解引导曝光");
            }
        }
    }
}
