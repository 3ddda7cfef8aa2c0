/*
 * Drives a paged listening screen: it reads a DalteNixParam from the launch intent, hosts the
 * reading fragment and receives playback callbacks from both audio buttons. When a page drag
 * starts, audio stops; when scrolling settles, the screen either presses the listen button or
 * schedules a delayed automatic page turn, and playback-idle callbacks feed the same turn-or-play
 * path. A ProductManager handed in through bindProductManager supplies page data, restriction
 * state and the listen start and finish reports, and its finish callback stores the study info.
 * Reading-time reports from three callbacks share one perusalReported flag, and a VIP change can
 * trigger a route jump on the next resume.
 */
package com.obvalia.daltenix.learn.ui.listening;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import daltenix.R;

import com.alvevel.business.model.profile.IStudyInfo;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.learn.ui.common.AudioPlayController;
import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.PlaybackButtonHost;
import com.obvalia.daltenix.learn.ui.common.StarsView;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.rate.GoogleRateAlertDlg;
import com.obvalia.daltenix.perusal.controller.PerusalReportHelper;
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import app.ui.base.AppInstance;
import com.alvevel.business.app.BaseActivity;
import app.config.VipService;
import app.study.callback.LifecycleHandler;
import app.study.callback.ServiceRegistry;
import app.util.TypedValue2;
import com.alvevel.business.service.profile.EventType;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import app.util.DrawableRes2;
import app.ids.LayoutIds;
import res.ResourceIds;
import app.daltenix.StringRes;
import app.daltenix.gate.PreviewGate;

import router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * Listening screen. It hosts DalteNixFragment under "reading_fragment_tag", plays page audio,
 * and turns pages on its own or by hand. Listen finish and reading time are reported here; reading
 * time only once.
 */
public class DalteNixListenerActivity extends BaseActivity implements
        DalteNixFragment.ControlViewHost,
        DalteNixFragment.ReadingPageHost,
        AudioPlayController.PlaybackCallback,
        ProductManager.ListenFinishListener,
        Observer {

    /**
     * Parsed from the "extra_param" extra in initData. startWithParam sets mMode to 1 and
     * startReading sets it to 0, and only mode 0 can show scores.
     */
    private DalteNixParam bookParam;


    /**
     * Plays the current page's audio. setControlsVisible resets its URL, and playCurrentPage
     * presses it programmatically on pages that need recording.
     */
    @BindView(R.id.btnAudioListen)
    AudioWithoutScoreButton btnAudioListen;

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;

    /**
     * Score audio button. Besides showing the page score in score mode, it is the view on which
     * autoPlayRunnable and finishRunnable are posted and removed.
     */
    @BindView(R.id.btnAudioMy)
    AudioWithScoreButton btnAudioMy;

    @BindView(R.id.starsView)
    StarsView starsView;

    /**
     * Ad banner. showAdBanner binds it only when both the ad picture and the ad route are
     * non-empty, and it is hidden on the end page.
     */
    @BindView(R.id.img_ad_listen)
    ImageView imgAdListen;

    /**
     * 为 true 时手动翻页，不自动翻页
     */
    private boolean autoPlay;

    /**
     * Assigned only in bindProductManager. The page-load, page-selection and VIP callbacks
     * dereference it directly, so it must be bound before those fire.
     */
    private ProductManager productController;

    /**
     * Set from onListenFinish and may be null. onIdleRestart and onPageSelected report reading
     * time only when it is non-null.
     */
    private IStudyInfo studyInfo;

    /**
     * 阅读页
     */
    private DalteNixFragment readingFragment;
    /**
     * Set in onIdleRestart when the button reports idle with a false autoPlay argument and a next
     * page exists. onListenFinish reads it to decide whether reading time is reported.
     */
    private boolean userTurnedPage;

    /**
     * 阅读时长是否已经上报
     */
    private boolean perusalReported;

    /**
     * VIP state captured once in initData. onChanged compares against it, so only a change from
     * non-VIP to VIP sets jumpToCwRouter.
     */
    private boolean isVip;
    /**
     * Consumed in onResume, which then routes to the page list's cw router, posts it on EventBus
     * and finishes this screen.
     */
    private boolean jumpToCwRouter;

    /**
     * Posted on btnAudioMy mAutoFinish seconds after the end page is selected. It is removed
     * before each re-post and again in onDestroy.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Posted with a 3000 ms delay by playCurrentPage. The isDestroy check stops a page turn if the
     * runnable fires on a destroyed screen.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroy()) {
                turnPageOrPlay();
            }
        }
    };

    /**
     * 标记主动退出
     */
    private boolean manualExit = false;

    /**
     * Passed to the router when the ad banner is clicked; nothing in this class adds entries to
     * it.
     */
    private JsonMap callbackParams = new JsonMap();

    /**
     * Limits the picture-book analytics event in onSomePagesLoaded to the first page load of this
     * instance.
     */
    private boolean firstLoad = true;

    /**
     * 是否可以自动翻页
     */
    private boolean canAutoTurnPage() {
        // Automatic turning requires autoPlay false (automatic mode) and idle audio. For example,
        // autoPlay false, no scrolling, not the end page, dictionary hidden and neither button
        // active gives true.
        return !autoPlay && isAudioIdle();
    }

    /**
     * 音频空闲
     *
     * @return 是否空闲
     */
    private boolean isAudioIdle() {
        // All five conditions must hold. readingFragment is dereferenced directly, so this can
        // only run after initViews has set it.
        return !readingFragment.isPageScrolling()
                && !readingFragment.isEndPage()
                && !readingFragment.isDictionaryShowing()
                && !btnAudioMy.isPlayable() && !btnAudioListen.isPlaying();
    }

    /**
     * 获取当前页音频地址
     *
     * @return 音频地址
     */
    private String getCurrentAudioUrl() {
        DalteNixPage currentPage = readingFragment.currentPage();
        // A missing current page gives an empty URL instead of a null dereference.
        if (currentPage == null) {
            return "";
        }
        return currentPage.getAudioUrl();
    }

    /**
     * 读取翻页偏好
     *
     * @return 为 true 时手动翻页
     */
    private boolean readAutoPlayPref() {
        SharedPreferences sp = AppInstance.get().getCommonPreferences();
        // Defaults to false, meaning automatic turning, until saveAutoPlayPref has stored a value.
        return sp.getBoolean("listen_auto_play", false);
    }

    @Override
    protected boolean initData() {
        bookParam = (DalteNixParam) getIntent().getSerializableExtra("extra_param");
        // With no extra, initData returns false before autoPlay or isVip are set.
        if (bookParam == null) {
            return false;
        }
        autoPlay = readAutoPlayPref();
        // The VIP service is looked up by path and may be absent; an absent service counts as
        // non-VIP.
        VipService vipProfile = (VipService) ServiceRegistry.getObject("/profile/user");
        isVip = vipProfile != null && vipProfile.isVip();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        /* 停止音频 */
        stopAudio();

        // Clears the keep-screen-on flag that onResume adds, so the pair brackets the visible
        // period.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.act_daltenix_listening;
    }

    /**
     * 当前页是否显示分数
     *
     * @return true 当前页有分数且 mMode 为 0
     */
    private boolean isScoreMode() {
        DalteNixPage currentPage = readingFragment.currentPage();
        // Needs a current page with a score and mode 0, which startReading sets. Screens started
        // through startWithParam (mode 1) never pass this check.
        return currentPage != null && currentPage.getScore() != null && bookParam.mMode == 0;
    }


    public static void startWithParam(Activity activity, JsonMap param) {
        UMAnalyticsHelper.reportEvent(activity, "Book_Read", "页面进入");
        AudioPlayListManager.getInstance().pause();

        Intent intent = new Intent(activity, DalteNixListenerActivity.class);

        DalteNixParam bookParam = new DalteNixParam();
        bookParam.parse(param);
        // Mode 1 and product type 1 override whatever the parsed param held.
        bookParam.mMode = 1;
        bookParam.mProductType = 1;
        intent.putExtra("extra_param", bookParam);

        // A request_code above zero starts for result; zero or below uses a plain start.
        int requestCode = param.getInt("request_code");
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startProduct(Activity activity, long productId, int productType) {
        startProductForResult(activity, productId, productType, 0);
    }

    public static void startProductForResult(Activity activity, long productId,
                                             int productType, int requestCode) {
        JsonMap params = new JsonMap();
        params.put("request_code", requestCode);
        // Launches through the router rather than an intent, carrying request_code as a param. For
        // example, productId 12 and type 3 give "/daltenix/product/12?producType=3".
        Router.getInstance().routeWithParams(activity, String.format("/daltenix/product/%d?producType=%d", productId, productType), params);
    }

    public static void startReading(Activity activity, JsonMap param) {
        UMAnalyticsHelper.reportEvent(activity, "Book_Read", "页面进入");
        AudioPlayListManager.getInstance().pause();

        Intent intent = new Intent(activity, DalteNixListenerActivity.class);

        DalteNixParam bookParam = new DalteNixParam();
        bookParam.parse(param);
        // Mode 0 lets isScoreMode show scores; the product type keeps its parsed value here.
        bookParam.mMode = 0;
        intent.putExtra("extra_param", bookParam);

        int requestCode = param.getInt("request_code");
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onControlViewClick() {
        // Toggles between manual (true) and automatic (false), saves the new value, then runs
        // turnPageOrPlay at once. Switching to automatic on an idle page therefore turns it
        // immediately.
        autoPlay = !autoPlay;
        saveAutoPlayPref();
        turnPageOrPlay();

        // The off message appears when autoPlay becomes true, because true means manual turning.
        ToastUtil.show(autoPlay ? StringRes.read_auto_play_off : StringRes.read_auto_play_on);
        UMAnalyticsHelper.reportEvent(this, "Book_Read", autoPlay ?
                "切换成手动翻页" : "切换成自动动翻页");
    }

    /**
     * 保存翻页偏好
     */
    private void saveAutoPlayPref() {
        SharedPreferences sp = AppInstance.get().getCommonPreferences();
        // apply writes asynchronously; the in-memory field is already updated for the rest of the
        // session.
        sp.edit().putBoolean("listen_auto_play", autoPlay).apply();
    }


    @Override
    protected void onDestroy() {
        // After markManualExit, destroy leaves the audio playing; otherwise both buttons are
        // stopped.
        if (!manualExit) {
            stopAudio();
        }
        // Both delayed runnables are removed here so neither fires on a destroyed screen.
        btnAudioMy.removeCallbacks(autoPlayRunnable);
        btnAudioMy.removeCallbacks(finishRunnable);
        PreviewGate.getInstance().release();

        LifecycleHandler liveDataService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (liveDataService != null) {
            liveDataService.onAttach(this);
        }
        super.onDestroy();
    }

    @Override
    public void onInterrupted(PlaybackButtonHost audioButton, boolean autoPlay) {
        if (autoPlay) {
            UMAnalyticsHelper.reportEvent(this, "Book_Read",
                    "点击暂停声音");
        } else {
            UMAnalyticsHelper.reportEvent(this, "Book_Read",
                    "点击播放声音");
        }

        // In mode 1, page clicks are disabled while the argument is true and enabled otherwise. In
        // any other mode they stay disabled.
        if (bookParam.mMode == 1) {
            if (autoPlay) {
                readingFragment.setClickEnabled(false);
            } else {
                readingFragment.setClickEnabled(true);
            }
        } else {
            readingFragment.setClickEnabled(false);
        }
    }

    /**
     * 页面手动退出
     */
    public void markManualExit() {
        // Makes onDestroy skip stopAudio.
        this.manualExit = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports entry with the book id on every resume, not only the first one.
        Map<String, String> map = new HashMap<>(1);
        map.put("book_id", String.valueOf(bookParam.mBookId));
        UMAnalyticsHelper.reportEvent(this, "Listen", "进入听页", map);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set by onChanged after a VIP upgrade. The router target is read again from the page list
        // at this point.
        if (jumpToCwRouter) {
            Router.getInstance().route(this, productController.getPageList().getCwRouter());
            TypedValue2 eventMessage = new TypedValue2(com.obvalia.daltenix.learn.ui.common.model.EventType.KEventUpdateRouter);
            eventMessage.setValue(productController.getPageList().getCwRouter());
            EventBus.getDefault().post(eventMessage);
            finish();
        }
    }

    @Override
    protected void initViews() {
        // Looking up by tag first reuses a fragment the manager restored, so a recreated activity
        // does not add a second copy.
        readingFragment = (DalteNixFragment) getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        if (readingFragment == null) {
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            readingFragment = DalteNixFragment.newInstanceWithReward(bookParam, bookParam.sharerewardtext);
            transaction.add(ResourceIds.vgFragment, readingFragment, "reading_fragment_tag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onPlayComplete2(PlaybackButtonHost audioButton, boolean autoPlay) {

    }

    @Override
    public void onIdleRestart(PlaybackButtonHost audioButton, boolean autoPlay) {
        if (BaseActivity.isDestroy(this)) {
            return;
        }

        // With a false argument and a next page present, this marks a user turn. It also reports
        // reading time if study info exists, the flag is clear and the product id is positive.
        if (!autoPlay && readingFragment != null && readingFragment.hasNextPage()) {
            /* 标记翻页，阅读时长上报需要 */
            userTurnedPage = true;

            /* 上报阅读时长 */
            if (studyInfo != null && !perusalReported && bookParam.mProductId > 0) {
                PerusalReportHelper.reportNodeAct(this, bookParam.mPerusalNodeId);
                perusalReported = true;
            }
        }
        if (!autoPlay) {
            turnPageOrPlay();
        }
        readingFragment.setClickEnabled(false);
    }

    /**
     * 手动或自动翻页
     */
    private void turnPageOrPlay() {
        // Advances only when canAutoTurnPage holds at the moment of the call.
        if (canAutoTurnPage()) {
            UMAnalyticsHelper.reportEvent(this, "Listen", "翻页");
            readingFragment.goToNextPage();
        } else if (isAudioIdle() && readingFragment.currentPage() != null) {
            readingFragment.currentPage().hasAudio();
        }
    }

    /**
     * 停止音频
     */
    private void stopAudio() {
        /* 停止播放 */
        btnAudioListen.pause();

        // The listen button is paused and the score button reset, covering both audio sources.
        btnAudioMy.resetAudio();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (BaseActivity.isDestroy(this)) {
            return;
        }

        /* 翻页开始 */
        if (state == 1) {
            // The pending automatic turn is cancelled first so an older delayed turn cannot fire
            // during the drag.
            btnAudioMy.removeCallbacks(autoPlayRunnable);
            stopAudio();
        } else if (state == 0) {
            /* 翻页结束 */
            playCurrentPage();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (BaseActivity.isDestroy(this)) {
            return;
        }

        /* 结束页上报听完 */
        if (readingFragment.isEndPage()
                && productController.isNotRestrict()) {
            productController.reportListenFinish(this, bookParam.mRecommendLocation, 0);
        }

        /* 结束页显示总结 */
        if (readingFragment.isEndPage()
                && productController.isNotRestrict()) {
            if (readingFragment != null) {
                readingFragment.updateEndPage();
            }
            /* 结束页停留一定时间自动退出，如果设置了这个值 */
            if (bookParam.mAutoFinish > 0) {
                btnAudioMy.removeCallbacks(finishRunnable);
                btnAudioMy.postDelayed(finishRunnable, bookParam.mAutoFinish * 1000);
            }
        }

        setControlsVisible(true);

        /* 结束页上报阅读时长 */
        if (readingFragment.isEndPage()
                && studyInfo != null
                && !perusalReported
                && bookParam.mPerusalNodeId > 0) {
            PerusalReportHelper.reportNodeAct(this, bookParam.mPerusalNodeId);
            perusalReported = true;
        }
    }

    @Override
    protected void registerListeners() {
        btnAudioMy.setOnClickListener(null);

        // Both buttons report back to this activity through PlaybackCallback.
        btnAudioListen.setAudioStatusListener(this);
        btnAudioMy.setAudioStatusListener(this);

        // Passes this activity twice, as the lifecycle argument and as the Observer whose
        // onChanged checks VIP state.
        LifecycleHandler liveDataService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (liveDataService != null) {
            liveDataService.onStateChanged(this, this);
        }
    }

    @Override
    public int getControlViewResource() {
        // autoPlay true (manual) gives new_icon_manu; false gives new_icon_auto.
        return autoPlay ? DrawableRes2.new_icon_manu : DrawableRes2.new_icon_auto;
    }


    @Override
    public void onBack() {
        onClickBack();
    }

    @Override
    public void onClickBack() {
        readingFragment.exitReading(this);
    }

    @Override
    public void onBackPressed() {
        // The base class gets the back press first. If it does not consume it, the fragment shows
        // a leave dialog instead of closing the screen.
        if (super.handleBackPress()) {
            return;
        }
        readingFragment.showLeaveDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the hosted fragment sees results for requests started through this
        // activity.
        if (readingFragment != null) {
            readingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSomePagesLoaded() {
        if (isDestroy()) {
            return;
        }
        setControlsVisible(true);

        productController.reportListenStart(bookParam.mProductType);

        if (readingFragment.hasNextPage()
                && productController.isNotRestrict()) {
            productController.reportListenFinish(this, bookParam.mRecommendLocation, 0);
        }

        /* 播放声音 */
        playCurrentPage();
        showAdBanner();
        // The label joins difficulty from getOfficialProduct and title from getProduct2 with an
        // underscore. For example, "A" and "Cat" yield "听绘本_A_Cat".
        if (firstLoad) {
            firstLoad = false;
            productController.getOfficialProduct().getBook().getDifficultyName();
            productController.getOfficialProduct().getBook().getTitle();
            String label = productController.getOfficialProduct().getBook().getDifficultyName()
                    + "_" + productController.getProduct2().getBook().getTitle();
            UMAnalyticsHelper.reportEvent(this, "听绘本", "听绘本_" + label);
        }
    }

    private void showAdBanner() {
        // Both strings are final for the click listener. If either is empty, nothing is bound and
        // any earlier image and listener stay.
        final String adPic = productController.getPageList().getAdPic();
        final String adRouter = productController.getPageList().getAdRouter();

        if (!TextUtils.isEmpty(adPic)
                && !TextUtils.isEmpty(adRouter)) {
            AppInstance.get().getImageLoader().displayImage(adPic, imgAdListen);
            imgAdListen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().routeWithParams(DalteNixListenerActivity.this, adRouter, callbackParams);
                    stopAudio();
                    UMAnalyticsHelper.reportEvent(DalteNixListenerActivity.this, "Book_Read",
                            "点击点读按钮");
                }

            });
        }
    }

    /***
     * 开始自动播放声音
     */
    public void playCurrentPage() {
        // Called after page loads and when scrolling settles. A destroyed screen or a fragment
        // with no clickable page does nothing.
        if (BaseActivity.isDestroy(this)) {
            return;
        }

        if (!readingFragment.hasClickablePage()) {
            return;
        }

        DalteNixPage page = readingFragment.currentPage();
        // Pages needing recording get an immediate simulated press on the listen button. Other
        // pages schedule a turn after 3000 ms only if automatic turning is allowed now, and
        // turnPageOrPlay checks again when it runs.
        if (page != null && page.needRecord()) {
            btnAudioListen.performClick();
            UMAnalyticsHelper.reportEvent(this, "Listen", "点击听");
        } else if (canAutoTurnPage()) {
            btnAudioMy.postDelayed(autoPlayRunnable, 3000);
        }
    }


    @Override
    public void setControlsVisible(boolean animated) {
        if (BaseActivity.isDestroy(this)) {
            return;
        }
        readingFragment.updateBottomControls(animated);


        boolean isEndPage = readingFragment.isEndPage();
        boolean hasAudio = false;
        if (isEndPage) {
            readingFragment.getViewAnimator().setViewShown(btnAudioListen, false, animated);
            readingFragment.getViewAnimator().setViewShown(btnAudioMy, false, animated);
            readingFragment.getViewAnimator().setViewShown(imgAvatar, false, animated);
            readingFragment.getViewAnimator().setViewShown(starsView, false, animated);
            readingFragment.getViewAnimator().setViewShown(imgAdListen, false, animated);
        } else {
            if (readingFragment.currentPage() != null && readingFragment.currentPage().hasAudio()) {
                hasAudio = true;
            }
            updateScoreViews(animated, hasAudio);
            readingFragment.getViewAnimator().setViewShown(btnAudioListen, hasAudio, animated);
            btnAudioListen.setAudioUrl(getCurrentAudioUrl());
            btnAudioMy.setAudioUrl(getCurrentAudioUrl());
            readingFragment.getViewAnimator().setViewShown(imgAdListen, true, animated);

            UMAnalyticsHelper.reportEvent(DalteNixListenerActivity.this, "Picbook_Page", "展示点读按钮");
        }
    }

    @Override
    public void onListenFinish(ProductManager.ProductKey key, IStudyInfo studyInfo) {
        if (BaseActivity.isDestroy(this)) {
            return;
        }

        setStudyInfo(studyInfo);
        readingFragment.checkAchievement();
        readingFragment.showEndPageShare();
        TypedValue2 eventMessage = new TypedValue2(ProductManager.ProductEvent.ProductListenFinish);
        eventMessage.setValue(key);
        EventBus.getDefault().post(eventMessage);

        /*
         * 下一页是特殊页，
         * 并且(用户执行过翻页操作或当前页没有音频)
         * 或者当前页是结束页时，上报阅读时长
         */
        if (((readingFragment.hasNextPage() && (userTurnedPage
                || readingFragment.currentPage() != null && !readingFragment.currentPage().hasAudio()))
                || readingFragment.isEndPage())
                && !perusalReported && bookParam.mPerusalNodeId > 0) {
            PerusalReportHelper.reportNodeAct(this, bookParam.mPerusalNodeId);
            perusalReported = true;
        }
    }

    @Override
    public void bindProductManager(ProductManager controller) {
        this.productController = controller;
    }

    private void updateScoreViews(boolean animated, boolean hasAudio) {
        // A missing product or author returns before any view changes, so the earlier visibility
        // stays.
        final DalteNixProduct product = productController.getProduct2();
        if (product == null || product.getAuthor() == null) {
            return;
        }

        if (hasAudio) {
            product.getAuthor().avatarStr();
            // The avatar click route is bound only when a route exists outside score mode; the
            // listener is not cleared on later pages.
            if (!TextUtils.isEmpty(productController.getRoute()) && !isScoreMode()) {
                imgAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMAnalyticsHelper.reportEvent(DalteNixListenerActivity.this, "Book_Read",
                                "听绘本+结束页外教头像点击");
                        Router.getInstance().route(DalteNixListenerActivity.this, productController.getRoute());
                    }
                });
            }
            // Score mode shows the score button and stars, both filled from the current page's
            // total score rank and value.
            if (isScoreMode()) {
                readingFragment.getViewAnimator().setViewShown(btnAudioMy,
                        true, animated);
                readingFragment.getViewAnimator().setViewShown(starsView,
                        true, animated);

                starsView.setStars(readingFragment.currentPage().getScore().getTotalScore().getRank(),
                        false);
                btnAudioMy.setScore(readingFragment.currentPage().getScore().getTotalScore().getScore());
            } else {
                readingFragment.getViewAnimator().setViewShown(btnAudioMy,
                        false, animated);
                readingFragment.getViewAnimator().setViewShown(starsView,
                        false, animated);
                // Visibility is also forced to GONE directly, in addition to the animator hide.
                btnAudioMy.setVisibility(View.GONE);
                starsView.setVisibility(View.GONE);
            }
        } else {
            readingFragment.getViewAnimator().setViewShown(btnAudioMy,
                    false, animated);
            readingFragment.getViewAnimator().setViewShown(starsView,
                    false, animated);
            // The avatar is hidden only in this no-audio branch.
            readingFragment.getViewAnimator().setViewShown(imgAvatar,
                    false, animated);
        }
    }

    private void setStudyInfo(IStudyInfo studyInfo) {
        this.studyInfo = studyInfo;
        /* this.studyInfo 有可能是null  */
        readingFragment.setStudyInfo(studyInfo);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pager is refreshed after a configuration change once the fragment exists.
        if (readingFragment != null) {
            readingFragment.refreshPager();
        }
    }

    @Override
    public void onEventMainThread(TypedValue2 eventMessage) {
        super.onEventMainThread(eventMessage);

        if (BaseActivity.isDestroy(this)) {
            return;
        }

        // When the dictionary is dismissed, the listen button plays only if ready; when it is
        // shown, play is called directly. The AdwardDismiss event opens the rating dialog.
        if (eventMessage.getType() == com.obvalia.daltenix.learn.ui.common.model.EventType.KEventDismissDictionaryDlg) {
            btnAudioListen.playIfReady();
        } else if (eventMessage.getType() == com.obvalia.daltenix.learn.ui.common.model.EventType.KEventShowDictionaryDlg) {
            btnAudioListen.play();
        } else if (eventMessage.getType() == EventType.AdwardDismiss) {
            /* 展示谷歌评分弹框 */
            GoogleRateAlertDlg.show(this);
        }
    }

    @Override
    public void onChanged(Object tag) {
        // The tag is ignored. The flag is set only for a user who was non-VIP at initData, is VIP
        // now and has a non-empty cw router; the jump waits for onResume.
        final VipService serviceVipProfile = (VipService) ServiceRegistry.getObject("/profile/user");
        if (!isVip && serviceVipProfile != null && serviceVipProfile.isVip()
                && !TextUtils.isEmpty(productController.getPageList().getCwRouter())) {
            jumpToCwRouter = true;
        }
    }
}
