/*
 * Hosts a point-read listening screen for a book. It launches with a parsed DalteNixParam and adds
 * the pager fragment, while the presenter fragment and the ProductManager arrive later through the
 * attachFragment and bindProductManager callbacks. Pager scroll and selection events stop or
 * replay audio and switch control visibility. The last page triggers an achievement check, an
 * optional timed finish and a one-time perusal report guarded by perusalReported. Most handlers
 * check isDestroy first, so callbacks that arrive after teardown do nothing.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.webview.ResourceManager;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.baseapi.GuideGetOperator;
import com.alvevel.business.model.profile.IStudyInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.learn.ui.common.AudioPlayController;
import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.PlaybackButtonHost;
import com.obvalia.daltenix.learn.ui.common.StarsView;
import com.obvalia.daltenix.learn.ui.common.model.EventType;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.perusal.controller.PerusalReportHelper;
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;

import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.core.ViewIds;
import app.util.Logger2;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import router.Router;

import org.json.JSONObject;

import action.ActionDispatcher;

import app.config.FeedService;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

public class DalteNixClickListenerActivity extends BaseActivity
        implements DalteNixLearnFragment.BackControlHost, DalteNixLearnFragment.DalteNixPageHost, AudioPlayController.PlaybackCallback, ProductManager.ListenFinishListener {

    /**
     * Read from the intent extra in initData; a missing extra makes initData return false.
     */
    private DalteNixParam param;
    private ProductManager productManager;

    ImageView backButton;
    ImageView reportButton;
    View interceptView;
    ImageView interceptImage;
    AudioWithoutScoreButton noScoreAudioButton;
    AudioWithScoreButton scoreAudioButton;
    ImageView authorAvatar;
    StarsView starsView;

    /**
     * Set only through attachFragment. Many methods dereference it directly, so they assume the
     * fragment has attached before they run.
     */
    private DalteNixLearnFragment presenter;
    /**
     * Looked up by tag first so that a recreated activity reuses the fragment the FragmentManager
     * restored instead of adding a second one.
     */
    private DalteNixClickPagerFragment readingFragment;

    /**
     * Non-null only after onListenFinish. It gates the perusal report in onPageSelected and
     * onIdleRestart.
     */
    private IStudyInfo studyInfo;
    private GuideCard guideInfo;
    /**
     * Set when a short-click playback restart happens on the end page. onListenFinish uses it to
     * treat the end page as reached.
     */
    private boolean hasPlayedAudio;
    /**
     * Keeps PerusalReportHelper.reportNodeAct to at most one call per activity instance across the
     * places that may report.
     */
    private boolean perusalReported;
    /**
     * Set to true in initData. While it is true, isAutoPlay returns false and the point-read
     * control icon is used.
     */
    private boolean isPointRead;


    /**
     * Posted on scoreAudioButton for the last-page auto-finish delay. It is removed in onDestroy
     * so it cannot fire on a destroyed activity.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            DalteNixClickListenerActivity.this.finish();
        }
    };

    /**
     * Pauses the shared playlist player before launching so two audio sources do not overlap. The
     * parsed param is then forced to mode 1 and product type 1.
     */
    public static void start(Activity activity, JsonMap fromWhere) {
        UMAnalyticsHelper.reportEvent(activity, "Book_Read", "页面进入");
        AudioPlayListManager.getInstance().pause();

        Intent intent = new Intent(activity, DalteNixClickListenerActivity.class);
        DalteNixParam param = new DalteNixParam();
        param.parse(fromWhere);
        param.mMode = 1;
        param.mProductType = 1;
        intent.putExtra("extra_param", param);

        // A positive request_code launches for a result; zero or a negative value uses a plain
        // start.
        int requestCode = fromWhere.getInt("request_code");
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }


    /**
     * Keeps the presenter's copy of the study info in step with the local field used by the report
     * checks.
     */
    private void setStudyInfo(IStudyInfo studyInfo) {
        this.studyInfo = studyInfo;
        presenter.setStudyInfo(studyInfo);
    }

    //停止声音
    private void stopAudio() {
        noScoreAudioButton.pause();
        scoreAudioButton.resetAudio();
    }

    private boolean hasCleanedUp = false;
    /**
     * Posted by playCurrentPage with a 3000 ms delay in auto mode and cancelled on drag and in
     * onDestroy. It rechecks isDestroy because it runs later.
     */
    private final Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroy()) {
                autoPlayIfNeeded();
            }
        }
    };

    /**
     * True only outside point-read mode, because isAudioEnabled returns true unconditionally.
     */
    private boolean isAutoPlay() {
        return !isPointRead && isAudioEnabled();
    }

    private boolean isAudioEnabled() {
        return true;
    }

    private void autoPlayIfNeeded() {
        // In auto mode, advance the pager straight to the next page and stop here.
        if (isAutoPlay()) {
            presenter.goToNextPage();
            return;
        }

        if (isAudioEnabled() && presenter.getCurrentPage() != null && presenter.getCurrentPage().hasAudio()) {
        }
    }

    /**
     * Yields an empty string when no page is current, so the audio buttons are given a URL without
     * dereferencing a null page.
     */
    private String getCurrentAudioUrl() {
        DalteNixPage page = presenter.getCurrentPage();
        if (page == null) {
            return "";
        }
        return page.getAudioUrl();
    }

    /**
     * Does nothing until the product and its author are loaded. For a page with audio, it wires
     * the avatar click to the product route (only outside score mode and only when a route exists)
     * and shows the score button and stars only in score mode. For a page without audio, it hides
     * the score button, the stars and the avatar.
     */
    private void updateScoreViews(boolean animate, boolean currentHasAudio) {
        DalteNixProduct product = productManager.getProduct2();
        if (product != null && product.getAuthor() != null) {
            if (currentHasAudio) {
                product.getAuthor().avatarStr();
                if (!TextUtils.isEmpty(productManager.getRoute()) && !isScoreMode()) {
                    authorAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UMAnalyticsHelper.reportEvent(DalteNixClickListenerActivity.this, "Book_Read", "听绘本+结束页外教头像点击");
                            Router.getInstance().open(DalteNixClickListenerActivity.this, productManager.getRoute());
                        }
                    });
                }

                // The stars and score come from the current page's total score; isScoreMode has
                // already confirmed that the page and its score are non-null.
                if (isScoreMode()) {
                    presenter.getVisibilityHelper().setViewShown(scoreAudioButton, true, animate);
                    presenter.getVisibilityHelper().setViewShown(starsView, true, animate);
                    starsView.setStars(presenter.getCurrentPage().getScore().getTotalScore().getRank(), false);
                    scoreAudioButton.setScore(presenter.getCurrentPage().getScore().getTotalScore().getScore());
                } else {
                    presenter.getVisibilityHelper().setViewShown(scoreAudioButton, false, animate);
                    presenter.getVisibilityHelper().setViewShown(starsView, false, animate);
                    scoreAudioButton.setVisibility(View.GONE);
                    starsView.setVisibility(View.GONE);
                }
            } else {
                presenter.getVisibilityHelper().setViewShown(scoreAudioButton, false, animate);
                presenter.getVisibilityHelper().setViewShown(starsView, false, animate);
                presenter.getVisibilityHelper().setViewShown(authorAvatar, false, animate);
            }
        }
    }

    /**
     * The guide position id depends on read mode. Only a successful fetch stores guideInfo and
     * sets up the report button; a failure leaves the button without a picture or click handler.
     */
    private void fetchGuide() {
        String posId = "daltenix_curriculum_listen";
        if (presenter.isReadMode()) {
            posId = "daltenix_recordbook_lead2wx";
        }
        GuideGetOperator.fetchGuideCard(posId, new GuideGetOperator.GuideGetListener() {
            @Override
            public void onGuideGetSucc(GuideCard guideInfo) {
                DalteNixClickListenerActivity.this.guideInfo = guideInfo;
                showStudyReport();
            }

            @Override
            public void onGuideGetFail() {
            }
        });
    }

    /**
     * Acts only while the presenter is active and the guide has a picture. The click handler
     * checks isActive again because the state can change between display and tap.
     */
    private void showStudyReport() {
        if (presenter.isActive()) {
            if (this.guideInfo != null && !TextUtils.isEmpty(guideInfo.getPic())) {
                AppHolder.getInstance().getImageLoader().displayImage(guideInfo.getPic(), reportButton);

                UMAnalyticsHelper.reportEvent(this, "Book_Record", "展示学习报告按钮");
                this.reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UMAnalyticsHelper.reportEvent(DalteNixClickListenerActivity.this, "Book_Record", "点击学习报告按钮");
                        UMAnalyticsHelper.reportEvent(DalteNixClickListenerActivity.this, "Book_Record", "点击右上角广告位");
                        if (presenter.isActive()) {
                            Router.getInstance().open(DalteNixClickListenerActivity.this, guideInfo.getRoute());
                        }
                    }
                });
            }
        }
    }


    /**
     * Requires both a scored current page and param mode 0. Because start sets mode 1, a launch
     * through start never enters score mode.
     */
    private boolean isScoreMode() {
        DalteNixPage page = presenter.getCurrentPage();
        boolean scored = page != null && page.getScore() != null;

        return scored && param.mMode == 0;

    }

    private void onInterceptClick(View view) {
        // 转发点击到 fragment 的返回按钮
        if (presenter != null) {
            // Does nothing when the presenter has no back button view.
            View backView = presenter.backButton;
            if (backView != null) {
                backView.performClick();
            }
        }
    }

    /**
     * Product type 2 reports through a JSON payload built here. Any other type uses the plain
     * report with the recommend location and read type 1. A failure while building the JSON is
     * only printed and nothing is reported.
     */
    private void showRecommend() {
        if (param != null && param.mProductType == 2) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("recommendlocation", param.mRecommendLocation);
                jsonObject.put("readType", 1);
                jsonObject.put("producttype", 2);
                productManager.reportListenFinishWithObject(this, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            productManager.reportListenFinish(this, param.mRecommendLocation, 1);
        }
    }

    @Override
    public void onListenFinish(ProductManager.ProductKey productKey, IStudyInfo info) {
        if (isDestroy(this)) {
            return;
        }
        setStudyInfo(info);
        presenter.refreshEndPage();
        TypedValue2 event = new TypedValue2(ProductManager.ProductEvent.ProductListenFinish);
        event.setValue(productKey);
        EventBus.getDefault().post(event);

        // The end page counts as reached once audio has been played there or when the current page
        // has no audio. For example, on an end page with a silent page, node id 5 and no earlier
        // report, the report is sent and the flag is set.
        boolean pageReady = presenter.isEndPage()
                && (hasPlayedAudio || (presenter.getCurrentPage() != null && !presenter.getCurrentPage().hasAudio()));
        if ((pageReady || presenter.isLastPage2()) && !perusalReported && param.mPerusalNodeId > 0) {
            PerusalReportHelper.reportNodeAct(this, param.mPerusalNodeId);
            perusalReported = true;
        }
    }


    /**
     * On the last page, every audio and score control is hidden and the back button is shown, plus
     * the report button when a guide picture exists. On other pages, the audio controls follow
     * whether the current page has audio, and the back and report buttons are hidden.
     */
    public void refreshPageState(final boolean animated) {
        if (isDestroy(this)) {
            return;
        }
        presenter.updateControlVisibility(animated);
        if (presenter.isLastPage2()) {
            presenter.getVisibilityHelper().setViewShown(noScoreAudioButton, false, animated);
            presenter.getVisibilityHelper().setViewShown(scoreAudioButton, false, animated);
            presenter.getVisibilityHelper().setViewShown(authorAvatar, false, animated);
            presenter.getVisibilityHelper().setViewShown(starsView, false, animated);
            presenter.getVisibilityHelper().setViewShown(backButton, true, animated);
            if (guideInfo != null && !TextUtils.isEmpty(guideInfo.getPic())) {
                presenter.getVisibilityHelper().setViewShown(reportButton, true, animated);
            }
        } else {
            //判断当前页是否有音频，如果有音频，显示音频相关控件
            boolean currentHasAudio = presenter.getCurrentPage() != null && presenter.getCurrentPage().hasAudio();
            updateScoreViews(animated, currentHasAudio);
            presenter.getVisibilityHelper().setViewShown(noScoreAudioButton, currentHasAudio, animated);
            // Both buttons receive the current page's URL so that a later tap plays this page
            // rather than the previous one.
            noScoreAudioButton.setAudioUrl(getCurrentAudioUrl());
            scoreAudioButton.setAudioUrl(getCurrentAudioUrl());
            if (guideInfo != null && !TextUtils.isEmpty(guideInfo.getPic())) {
                presenter.getVisibilityHelper().setViewShown(reportButton, false, animated);
            }
            presenter.getVisibilityHelper().setViewShown(backButton, false, animated);
        }
    }

    @Override
    public void bindProductManager(ProductManager manager) {
        this.productManager = manager;
    }

    @Override
    public int getControlViewResource() {
        // isPointRead is set to true in initData, so the point-read drawable is returned after
        // setup.
        if (isPointRead) {
            return DrawableIds.controlPointRead;
        } else {
            return DrawableIds.controlAuto;
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityDalteNixClick;
    }

    @Override
    protected void getViews() {
        // The tag lookup prevents a duplicate pager fragment after recreation; a new fragment is
        // built from the parsed param and its add goes on the back stack.
        readingFragment = (DalteNixClickPagerFragment) getSupportFragmentManager().findFragmentByTag("reading_fragment_container_tag");

        if (null == readingFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            readingFragment = DalteNixClickPagerFragment.newInstance(param);
            transaction.add(ViewIds.readingFragmentContainer, readingFragment, "reading_fragment_container_tag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    // 隐藏拦截控件
    @Override
    public void hideInterceptView() {
        if (interceptView != null) {
            interceptView.setVisibility(View.GONE);
        }
        if (interceptImage != null) {
            interceptImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInterrupted(PlaybackButtonHost button, boolean isLongClick) {
        if (!isLongClick) {
            if (presenter != null) {
                presenter.stopAudioPlayback();
            }
            UMAnalyticsHelper.reportEvent(this, "Book_Read", "点击播放声音");
        } else {
            if (presenter != null) {
                presenter.startAudioPlayback();
            }
            UMAnalyticsHelper.reportEvent(this, "Book_Read", "点击暂停声音");
        }

        if (param.mMode == 1 && !isLongClick) {
            presenter.setDictionaryMode(true);
        } else {
            presenter.setDictionaryMode(false);
        }
    }

    @Override
    protected boolean initData() {
        if (!DeviceUtils.hasOppoNotch(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        param = (DalteNixParam) getIntent().getSerializableExtra("extra_param");

        if (null == param) {
            return false;
        }
        isPointRead = true;

        UMAnalyticsHelper.reportEvent(this, "Book_Read_Talking", "进入点读界面");

        ResourceManager.init(getApplication(), null);

        return true;
    }

    @Override
    protected void initViews() {
        backButton.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(this, DrawableIds.iconBack));

        // While the overlay is visible, consuming the touch keeps taps from reaching the views
        // beneath it; hideInterceptView removes the overlay.
        interceptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 消费掉所有触摸
                return true;
            }
        });

        interceptImage.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(this, DrawableIds.iconIntercept));
    }

    @Override
    public boolean isAutoMode() {
        return !isPointRead;
    }

    /**
     * Relies on the pager fragment's position rather than the presenter, and is false before that
     * fragment exists.
     */
    @Override
    public boolean isLastPage() {
        return readingFragment != null && readingFragment.isAtLastPage();
    }

    @Override
    public void attachFragment(DalteNixLearnFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBack() {
        onClickBack();
    }

    /**
     * The base class gets the first chance to handle back. Otherwise the presenter shows an exit
     * dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        if (super.handleBackPress()) {
            return;
        }
        presenter.showExitDialog(this);
    }

    @Override
    public void onClickBack() {
        presenter.finishWithMarket(this);
    }

    @Override
    public void onControlViewClick() {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (readingFragment != null) {
            readingFragment.refreshEndPage();
        }
        if (presenter != null) {
            presenter.refreshPages();
        }
    }

    @Override
    protected void onDestroy() {
        if (!hasCleanedUp) {
            stopAudio();
        }
        scoreAudioButton.removeCallbacks(playNextRunnable);
        scoreAudioButton.removeCallbacks(finishRunnable);
        ActionDispatcher.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(TypedValue2 event) {
        super.onEventMainThread(event);
        if (isDestroy(DalteNixClickListenerActivity.this)) {
            return;
        }
        if (event.getType() == EventType.KEventDismissDictionaryDlg) {
            noScoreAudioButton.playIfReady();
        } else if (event.getType() == EventType.KEventShowDictionaryDlg) {
            noScoreAudioButton.play();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (isDestroy(DalteNixClickListenerActivity.this)) {
            return;
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scoreAudioButton.removeCallbacks(playNextRunnable);
            stopAudio();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            playCurrentPage();
            Logger2.debug("cccc:onPageScrollStateChanged:" + state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (isDestroy(DalteNixClickListenerActivity.this)) {
            return;
        }
        if (presenter.isEndPage()) {
            showRecommend();
        }
        if (presenter.isLastPage2()) {
            if (presenter != null) {
                presenter.updateEndPageShareText();
            }
            FeedService feedApplication = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
            if (feedApplication != null) {
                feedApplication.requestFeed(0, 0, new ResultCallback() {
                    @Override
                    public void callback() {

                        if (isDestroy(DalteNixClickListenerActivity.this)) {
                            return;
                        }
                        presenter.showAchievementCheck();

                    }

                    @Override
                    public boolean errCallback(String errmsg) {
                        return true;
                    }
                });
            }
            // mAutoFinish is in seconds, so 5 posts finishRunnable after 5000 ms. Removing it
            // first keeps a single pending finish when the last page is selected again.
            if (param.mAutoFinish > 0) {
                scoreAudioButton.removeCallbacks(finishRunnable);
                scoreAudioButton.postDelayed(finishRunnable, param.mAutoFinish * 1000);
            }
        }
        refreshPageState(true);
        if (presenter.isLastPage2()) {
            // Reports here only if study info has already arrived; otherwise onListenFinish can
            // send the report later.
            if (studyInfo != null && !perusalReported && param.mPerusalNodeId > 0) {
                PerusalReportHelper.reportNodeAct(this, param.mPerusalNodeId);
                perusalReported = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAudio();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSomePagesLoaded() {
        if (isDestroy()) {
            return;
        }

        readingFragment.onPageListChanged(productManager.getPageList());

        refreshPageState(true);

        productManager.reportListenStart(param.mProductType);

        if (presenter.isEndPage()) {
            showRecommend();
        }

        fetchGuide();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void playCurrentPage() {
        if (isDestroy(DalteNixClickListenerActivity.this)) {
            return;
        }
        if (!presenter.canGoToNextPage()) {
            return;
        }
        DalteNixPage currentPage = presenter.getCurrentPage();
        if (currentPage != null && currentPage.needRecord()) {
            Logger2.debug("cccc:play");
            noScoreAudioButton.performClick();
            return;
        }
        Logger2.debug("cccc:play2");

        if (isAutoPlay()) {
            scoreAudioButton.postDelayed(playNextRunnable, 3000);
        }
    }

    @Override
    protected void registerListeners() {
        // Clears the score button's click listener; both audio buttons report to this activity
        // only through the status listener.
        scoreAudioButton.setOnClickListener(null);
        noScoreAudioButton.setAudioStatusListener(this);
        scoreAudioButton.setAudioStatusListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
        interceptImage.setOnClickListener(this::onInterceptClick);
    }

    @Override
    public void onPlayComplete2(PlaybackButtonHost button, boolean isLongClick) {
        // no-op
    }

    @Override
    public void onIdleRestart(PlaybackButtonHost button, boolean isLongClick) {
        if (isDestroy(DalteNixClickListenerActivity.this)) {
            return;
        }

        if (!isLongClick && presenter != null && presenter.isEndPage()) {
            hasPlayedAudio = true;
            if (studyInfo != null && !perusalReported && param.mPerusalNodeId > 0) {
                PerusalReportHelper.reportNodeAct(this, param.mPerusalNodeId);
                perusalReported = true;
            }
        }
        if (!isLongClick) {
            autoPlayIfNeeded();
        }
        presenter.setDictionaryMode(false);
        presenter.startAudioPlayback();

    }

    @Override
    public void toFirstPage() {
        if (readingFragment != null) {
            readingFragment.goToFirstPage();
        }
    }

    @Override
    public void toLastPage() {
        stopAudio();
        if (readingFragment != null) {
            readingFragment.goToLastPage();
        }
    }
}
