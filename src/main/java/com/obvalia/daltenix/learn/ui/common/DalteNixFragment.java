/*
 * Hosts a picture-book reader in a ViewPager. onCreate reads a DalteNixParam from the arguments
 * and asks a ProductManager to load pages according to the mode. The manager then calls back:
 * onSomePagesLoaded builds the BookPagerAdapter, onAllPagesLoaded refreshes it, and onLoadFailure
 * reports the error. Page-change callbacks drive the top-bar icons, analytics, an interstitial ad
 * at the halfway page and a VIP page gate that opens a member-center route, whose result returns
 * through onActivityResult. The host activity must implement ReadingPageHost and may also
 * implement ControlViewHost or SubmitHost. Child page fragments read shared data back through the
 * DalteNixDataSource methods, and onPause and restoreReadingProgress save and restore the position
 * in recent-reading storage.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import abconfig.AbConfigHelper;

import app.config.FeedService;
import app.config.VipService;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.core.LocalScoreManager;
import app.core.ShareHelper;
import app.ids.StringIds;
import app.core.ViewIds;
import app.image.ImageLoader2;
import app.service.bridge.CapabilityServiceLocator;
import app.service.bridge.ChannelConfigServiceLocator;
import app.study.callback.LifecycleHandler;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;
import app.util.TypedValue2;

import kotlin.jvm.functions.Function1;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.StatusBarUtils;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.model.profile.IStudyInfo;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.business.util.ViewFadeAnimator;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.GuidePageHelper;
import com.alvevel.business.widget.StandDialogBuilder;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ShareTypeForReport;
import com.obvalia.daltenix.learn.controller.DalteNixAds;
import com.obvalia.daltenix.learn.controller.RewardPopupHelper;
import com.obvalia.daltenix.learn.ui.click.BaseReadingFragment;
import com.obvalia.daltenix.learn.ui.common.model.EventType;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.common.model.PublicShareModel;
import com.obvalia.daltenix.learn.ui.end.EndPageFragment;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.main.controller.RecentReadingManager;
import com.obvalia.daltenix.main.model.RecentReadingInfo;
import com.obvalia.daltenix.sqlite.model.PageRecordingScore;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import record.RecordScoreViewModel;

import router.Router;

import page.PageLoadTracker;

import kotlin.Unit;

/**
 * 绘本阅读器
 */
public class DalteNixFragment
        extends Fragment
        implements
        DalteNixPageList.LoadListener,
        ViewPager.OnPageChangeListener,
        Observer,
        WebBridge.ShareListener,
        ViewModuleShare.PalFishShareListener,
        BaseReadingFragment.DalteNixDataSource,
        DalteNixEndPageFragment.EndPageHost {
    /**
     * Created in onCreate and handed to the host through bindProductManager. Most methods
     * dereference it without a null check, so they assume onCreate has already run.
     */
    protected ProductManager productManager;
    /**
     * Null until onSomePagesLoaded copies it from productManager. applyRecordingScores checks for
     * null; most other readers assume loading has finished.
     */
    protected DalteNixProduct product;
    /**
     * Built by setupPager after the first page batch arrives, so it is null until then. That is
     * why many public methods check it before they touch the pager.
     */
    protected BookPagerAdapter pagerAdapter;
    protected IStudyInfo studyInfo;
    public ViewPagerFixed viewPager;
    /**
     * Timing tracker for the network and render phases. It is set to null after a successful first
     * load, so onDestroy only cancels a trace that never finished.
     */
    private PageLoadTracker pageTracer;
    /**
     * Copied into the end-page fragment by updateEndPage and setRecordProgress before that
     * fragment refreshes.
     */
    public PublicShareModel shareModel;
    private GuideCard shareContent;
    /**
     * Set when an achievement result arrives while the fragment is stopped. onStart then shows the
     * feed and clears the flag.
     */
    private boolean pendingAchievementCheck;
    /**
     * Mirrors onStart/onStop, so onAchievementLoaded can decide between updating the UI now and
     * deferring to onStart.
     */
    private boolean stopped;
    /**
     * Local recording scores keyed by page id. The view-model observer replaces the whole map;
     * while it is still the initial empty map, applyRecordingScores returns early.
     */
    private LongSparseArray scores = new LongSparseArray();
    private boolean scoresLoaded = false;
    /**
     * True after the first load when the product is still restricted. refreshIfNeeded clears it
     * once the restriction is lifted.
     */
    private boolean needsRefresh;
    /**
     * Starts as a default instance so it can be read before onCreate; onCreate replaces it with
     * the serialized argument.
     */
    private DalteNixParam param = new DalteNixParam();
    TextView titleView;
    ViewGroup rootView;
    ImageView backButton;
    ImageView backButtonAlt;
    ImageView controlButton;
    ImageView recordIcon;
    ImageView collectIcon;
    TextView pageCountText;
    ImageView extraIcon;
    PagesProgressView progressView;
    /**
     * Receives onBookFinished when the end page is reached and setRewardId when an achievement id
     * arrives.
     */
    RewardPopupHelper recordingController;
    /**
     * Toggled by the dictionary show and dismiss events in onEventMainThread.
     */
    private boolean dictionaryShowing = false;
    private ViewFadeAnimator viewAnimator;
    private String shareRewardText;
    /**
     * Created lazily by setClickEnabled and shared by every reading page it is passed to;
     * onDestroy clears its highlight.
     */
    private ScoreHighlighter scoreHighlighter;
    /**
     * Written only while param.mPerusalNodeId is 0. exitReading reads it to decide whether to show
     * the market dialog after finishing.
     */
    private boolean shouldShowMarket = false;
    /**
     * True between the start of a drag and the return to idle; exposed through isPageScrolling.
     */
    private boolean pageScrolling = false;
    /**
     * Page index at the start of the current drag. The value -1 means no drag is pending, and
     * reportPageFlip resets it to -1 after each report.
     */
    private int lastScrollPage = -1;

    /**
     * Back navigation is allowed when no user guide is pending, or when the remote config flag
     * "user_guide_back_enable" is true even while the guide is pending.
     */
    private boolean canGoBack() {
        return !GuidePageHelper.INSTANCE.isNeedGuide()
                || AbConfigHelper.INSTANCE.getBoolean("user_guide_back_enable");
    }

    /**
     * 创建一个绘本阅读器实例
     */
    public static DalteNixFragment newInstance(DalteNixParam param) {
        // Stores the param under "extra_param", the key onCreate reads back. putSerializable
        // requires the param to be Serializable.
        Bundle args = new Bundle();
        args.putSerializable("extra_param", param);
        DalteNixFragment fragment = new DalteNixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores the reward text under "sharerewardtext"; onCreate keeps it in shareRewardText
     * and updateEndPageData passes it to the end page.
     */
    public static DalteNixFragment newInstanceWithReward(DalteNixParam param, String shareRewardText) {
        Bundle args = new Bundle();
        args.putSerializable("extra_param", param);
        args.putString("sharerewardtext", shareRewardText);
        DalteNixFragment fragment = new DalteNixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void reservedHook() {

    }

    /**
     * Used only for mode 2. The ViewModel is scoped to this fragment, and the observer uses the
     * fragment as lifecycle owner, so scores may arrive at any time after onCreate.
     * applyRecordingScores merges only the scores delivered before setupPager runs.
     */
    private void loadRecordScores() {
        if (!LocalScoreManager.INSTANCE.isEnabled()) {
            return;
        }
        RecordScoreViewModel model = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication()))
                .get(RecordScoreViewModel.class);
        model.getScores().observe(this, data -> setScores((LongSparseArray) data));
        model.loadScores(param.mBookId);
    }

    private void setScores(LongSparseArray scores) {
        this.scores = scores;
    }

    /**
     * Merges locally stored recording scores into the loaded pages in read mode. For each page,
     * the local score is used only if it belongs to the current product and either the page has no
     * score or the local timestamp is newer. Example: page score at 100 and local score at 150
     * means the local score and its audio file are applied; local 100 against page 150 keeps the
     * page's score.
     */
    private void applyRecordingScores() {
        if (!isReadMode()) {
            return;
        }

        if (scores.size() == 0) {
            return;
        }
        if (product == null) {
            return;
        }
        if (!LocalScoreManager.INSTANCE.isEnabled()) {
            return;
        }

        long productId = product.getProcutId();
        DalteNixPage page;
        int pageCount = productManager.getPageList().itemCount();
        for (int i = 0; i < pageCount; i++) {
            page = productManager.getPageList().itemAt(i);
            long pageId = page.getPageId();
            PageRecordingScore score = (PageRecordingScore) scores.get(pageId, null);

            if (score != null && score.getProductid() == productId) {
                if (page.getScore() == null || score.getTimeStamp() > page.getScore().getmTimeStamp()) {
                    page.setScore(LocalScoreManager.INSTANCE.fromLocalScore(score));
                    page.setAudioUrl(Uri.fromFile(new File(score.getAudioPath())).toString());
                }
            }
        }
    }

    /**
     * Refreshes only when the pager exists, a refresh is pending and the product is no longer
     * restricted. The flag is cleared before notifying, so a repeated call does nothing.
     */
    private void refreshIfNeeded() {
        if (pagerAdapter == null) {
            return;
        }
        if (!needsRefresh) {
            return;
        }
        if (!productManager.isNotRestrict()) {
            return;
        }
        needsRefresh = false;
        pagerAdapter.notifyDataSetChanged();
        // Posting defers showing the host controls until after the data change is queued on the
        // view's thread. The fragment may be gone by then, which is why isAlive is checked again
        // inside.
        controlButton.post(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                if (getActivity() instanceof ReadingPageHost) {
                    ((ReadingPageHost) getActivity()).setControlsVisible(true);
                }
            }
        });
    }

    /**
     * EventBus delivers these on the main thread because of the method name. Registration happens
     * in onCreate and unregistration in onDestroy. Each branch is chosen by the event's enum type;
     * the share-success and dictionary branches split their analytics between listen and read
     * mode.
     */
    public void onEventMainThread(TypedValue2 event) {
        Enum type = event.getType();
        if (event.getType() == ProductManager.ProductEvent.ProductShare) {
            checkAchievement();
        } else if (type == PalFishShareActivity.EventType.ShareSuccess) {
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "听完直接分享成功");
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "听完直接分享成功-站内");
                UMAnalyticsHelper.onPalFishShareSucAnalytics("Book_Read");
            } else if (isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "录完直接分享成功");
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "录完直接分享成功-站内");
                UMAnalyticsHelper.onPalFishShareSucAnalytics("Book_Record");
            }
        } else if (type == EventType.KEventDismissDictionaryDlg) {
            dictionaryShowing = false;
        } else if (type == EventType.KEventShowDictionaryDlg) {
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Read", "翻译功能使用");
            } else {
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Record", "翻译功能使用");
            }
            dictionaryShowing = true;
        } else if (type == ProductManager.ProductEvent.DaltenixUnlock) {
            long bookId = (Long) event.getValue();
            if (bookId == param.mBookId && productManager != null) {
                productManager.resetReadPage();
                refreshIfNeeded();
            }
        }
    }

    /**
     * Receives user-state updates from the registration made in onCreate through
     * onStateChanged(this, this). After the guard, it retries the deferred pager refresh.
     */
    @Override
    public void onChanged(Object o) {
        if (!isAlive()) {
            return;
        }
        refreshIfNeeded();
    }

    /**
     * The feed service is looked up by its route path and may be absent, in which case nothing
     * happens. A successful request continues in onAchievementLoaded; the error callback only
     * returns true.
     */
    public void checkAchievement() {
        FeedService service = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
        if (service != null) {
            service.requestFeed(0, 0, new ResultCallback() {
                @Override
                public void callback() {
                    onAchievementLoaded();
                }

                @Override
                public boolean errCallback(String err) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 1235 is the request code placed in the member-center route by onPageSelected. On RESULT_OK
     * the book id is recorded, so that route's containsBookId check stops gating this book.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1235) {
            DalteNixAds.addBookId(param.mBookId);
        }
    }

    /**
     * The param must be read before the mode switch. A missing or null argument falls back to a
     * default DalteNixParam.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network phase starts here and ends in onSomePagesLoaded; the tracker is named after
        // the runtime class.
        pageTracer = new PageLoadTracker(getClass().getSimpleName());
        pageTracer.startNet();
        if (getArguments() != null) {
            param = (DalteNixParam)getArguments().getSerializable("extra_param");
            shareRewardText = getArguments().getString("sharerewardtext");
        }
        if (param == null) {
            param = new DalteNixParam();
        }
        DalteNixAds.maybeShowInterstitialAd(DalteNixAds.getFirstAdUnitId());
        recordingController = new RewardPopupHelper();
        viewAnimator = new ViewFadeAnimator();
        // The listener is set before any load starts, so every load callback reaches this
        // fragment.
        productManager = new ProductManager(getActivity());
        productManager.setLoadListener(this);
        // Mode 0 loads by product id and type, mode 1 by book id, and mode 2 loads local scores
        // before loading pages by book id. Any other value starts no load.
        switch (param.mMode) {
            case 0:
                productManager
                        .loadBookPagesFrom(param.mProductId, param.mProductType, param.mRecommendLocation);
                break;
            case 1:
                productManager.loadBookPages(param.mBookId, param.mRecommendLocation);
                break;
            case 2:
                loadRecordScores();
                productManager.loadBookPagesType3(param.mBookId, param.mRecommendLocation);
                break;
        }
        // The HUD stays up until onSomePagesLoaded or onLoadFailure dismisses it.
        XCProgressHUD.show(getActivity());
        ((ReadingPageHost) getActivity()).bindProductManager(productManager);
        reservedHook();
        // The user service is registered with this fragment as both lifecycle owner and observer,
        // which is what makes onChanged fire. onDestroy calls onAttach(this) on the same service.
        LifecycleHandler userService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (userService != null) {
            userService.onStateChanged(this, this);
        }
        EventBus.getDefault().register(this);
        pageTracer.setType(getModeName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (pageTracer != null) {
            pageTracer.startRender();
        }
        // Every view is looked up before loadIcons and bindViews, because both dereference these
        // fields.
        rootView = (ViewGroup) inflater.inflate(LayoutIds.fragmentDalteNix, container, false);
        titleView = rootView.findViewById(ViewIds.tvTitle);
        backButton = rootView.findViewById(ViewIds.ivBack);
        backButtonAlt = rootView.findViewById(ViewIds.ivBackAlt);
        controlButton = rootView.findViewById(ViewIds.ivControl);
        recordIcon = rootView.findViewById(ViewIds.ivRecord);
        collectIcon = rootView.findViewById(ViewIds.ivCollect);
        pageCountText = rootView.findViewById(ViewIds.tvPageCount);
        extraIcon = rootView.findViewById(ViewIds.ivExtra);
        viewPager = rootView.findViewById(ViewIds.viewPager);
        progressView = rootView.findViewById(ViewIds.progressView);

        loadIcons();

        reportReportButtonShown();
        bindViews();
        if (pageTracer != null) {
            pageTracer.endRender();
        }
        return rootView;
    }

    /**
     * Both back buttons route to the activity's onBackPressed. The control button is handled only
     * by a ControlViewHost, after which its icon is reloaded from the host. The status-bar margins
     * push the top controls below the status bar.
     */
    private void bindViews() {
        if (!canGoBack()) {
            backButton.setVisibility(View.INVISIBLE);
            backButtonAlt.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButtonAlt.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        backButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        viewPager.addOnPageChangeListener(this);

        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof ControlViewHost) {
                    ((ControlViewHost) getActivity()).onControlViewClick();
                    refreshControlView();
                }
            }
        });

        StatusBarUtils.addMarginTop(getContext(), backButton);
        StatusBarUtils.addMarginTop(getContext(), backButtonAlt);
        StatusBarUtils.addMarginTop(getContext(), controlButton);
        StatusBarUtils.addMarginTop(getContext(), recordIcon);
        StatusBarUtils.addMarginTop(getContext(), collectIcon);
    }

    /**
     * Loads the back icons and the host's control icon. It must run after the view lookups in
     * onCreateView.
     */
    private void loadIcons() {
        backButton.setImageBitmap(
                AppHolder.getInstance().getImageLoader().getBitmap(getActivity(), DrawableIds.icBack));
        backButtonAlt.setImageBitmap(
                AppHolder.getInstance().getImageLoader().getBitmap(getActivity(), DrawableIds.icBack));

        refreshControlView();
    }

    /**
     * Reports only when the fragment is alive and the share content has a non-empty picture.
     */
    private void reportReportButtonShown() {
        if (!isAlive() || shareContent == null || TextUtils.isEmpty(shareContent.getPic())) {
            return;
        }
        UMAnalyticsHelper.reportEvent(getContext(), "Book_Record", "展示学习报告按钮");
    }

    /**
     * In read mode, an exit is reported only when the work is unpublished. In listen mode, the
     * report distinguishes finishing everything from leaving early.
     */
    private void reportExit(Activity activity) {
        if (isReadMode()) {
            if (!productManager.isPublished()) {
                UMAnalyticsHelper.reportEvent(activity, "Book_Record", "未发布退出");
            }
            return;
        }
        if (productManager.isListenFinished()) {
            UMAnalyticsHelper.reportEvent(activity, "Book_Read", "全部听完退出");
            return;
        }
        UMAnalyticsHelper.reportEvent(activity, "Book_Read", "未听完退出");
    }

    /**
     * Scores are merged before the adapter is created, so page fragments see the merged scores.
     * The offscreen limit of 2 keeps two pages on each side of the current one instantiated. After
     * the reset to item 0, restoreReadingProgress may jump asynchronously to the saved page.
     */
    private void setupPager() {
        boolean isReadingMode = isReadMode();
        applyRecordingScores();
        pagerAdapter = new BookPagerAdapter(getChildFragmentManager(),
                productManager.getPageList(), product.getBook().hasText(),
                product.getBook().getLevel(), isReadingMode);
        pagerAdapter.setParam(param);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollDurationFactor(2);
        viewPager.setCustomizeScrollDuration(1000);
        viewPager.setCurrentItem(0);
        restoreReadingProgress();
    }

    /**
     * The end page is the last adapter position (count - 1). Its fragment may not be instantiated
     * yet, which the null check covers.
     */
    public void updateEndPage() {
        if (!isAlive() || pagerAdapter == null) {
            return;
        }
        int pos = pagerAdapter.getCount() - 1;
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, pos);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            DalteNixEndPageFragment endPageFragment = (DalteNixEndPageFragment) fragment;
            endPageFragment.shareModel = shareModel;
            endPageFragment.refreshView();
        }
    }

    /**
     * Does nothing on the end page or when the current fragment is not a BaseReadingFragment;
     * otherwise it tells the current reading page it is ready.
     */
    public void playClickPage() {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        if (pagerAdapter.isEndPosition(viewPager.getCurrentItem())) {
            return;
        }

        Fragment fragment =
                pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
        if (fragment == null || !(fragment instanceof BaseReadingFragment)) {
            return;
        }

        ((BaseReadingFragment) fragment).onPageReady();
    }

    private void refreshControlView() {
        if (getActivity() instanceof ControlViewHost) {
            controlButton.setImageBitmap(
                    AppHolder.getInstance().getImageLoader().getBitmap(getActivity(),
                            ((ControlViewHost) getActivity()).getControlViewResource()));
        }
    }


    /**
     * A null or empty title shows as empty text.
     */
    private void setTitle(String title) {
        if (!isAlive()) {
            return;
        }
        if (title == null || title.length() == 0) {
            titleView.setText("");
        } else {
            titleView.setText((title));
        }
    }

    /**
     * Chooses among three layouts. On the end page of a restricted product, the count, control and
     * back icons are hidden. On the end page of an unrestricted product, the record and collect
     * icons are shown, except that the collect icon is skipped in mode 2. Any other page that has
     * data shows the reading controls and the page count.
     */
    public void updateBottomControls(boolean animated) {
        if (!isAlive()) {
            return;
        }
        Integer curr = viewPager.getCurrentItem();
        if (isEndPage() && !productManager.isNotRestrict()) {
            viewAnimator.setViewShown(pageCountText, false, animated);
            viewAnimator.setViewShown(controlButton, false, animated);
            viewAnimator.setViewShown(backButton, false, animated);
            viewAnimator.setViewShown(backButtonAlt, false, animated);
            viewAnimator.setViewShown(viewPager, true, animated);
        } else if (isEndPage() && productManager.isNotRestrict()) {
            viewAnimator.setViewShown(pageCountText, false, animated);
            viewAnimator.setViewShown(controlButton, false, animated);
            viewAnimator.setViewShown(recordIcon, true, animated);
            if (param.mMode != 2) {
                viewAnimator.setViewShown(collectIcon, true, animated);
            }
            viewAnimator.setViewShown(backButton, canGoBack(), animated);
            updateCollectIcon(product);
            if (shareContent != null) {
                TextUtils.isEmpty(shareContent.getPic());
            }
        } else {
            if (currentPage() != null) {
                viewAnimator.setViewShown(controlButton, true, animated);
                viewAnimator.setViewShown(titleView, true, animated);
                viewAnimator.setViewShown(backButton, canGoBack(), animated);
                viewAnimator.setViewShown(viewPager, true, animated);
                viewAnimator.setViewShown(backButtonAlt, false, animated);
                viewAnimator.setViewShown(recordIcon, false, animated);
                viewAnimator.setViewShown(collectIcon, false, animated);

                if (shareContent != null) {
                    TextUtils.isEmpty(shareContent.getPic());
                }

                // The total prefers the book's own page count and otherwise falls back to the
                // adapter count minus the end page. Example: current item 4 with a book count of
                // 12 shows "5/12". A book count of 0 with 13 adapter items gives a total of 12,
                // and a total of 0 hides the text.
                int total = 0;

                DalteNix dalteNix = productManager.getPageList().getDalteNix();
                if (dalteNix != null) {
                    total = dalteNix.getPageCount();
                }

                if (total <= 0) {
                    total = pagerAdapter.getCount() - 1;
                }

                pageCountText.setText(String.format("%d/%d", curr + 1, total));
                viewAnimator.setViewShown(pageCountText, total > 0, animated);
            }
        }
    }

    /**
     * A positive progress hides the collect and record icons and tints the back button; otherwise
     * the record icon is shown again with a white tint. Either way the progress is forwarded to
     * the end page's showScore.
     */
    public void setRecordProgress(int progress) {
        if (!isAlive() || pagerAdapter == null) {
            return;
        }
        if (progress > 0) {
            collectIcon.setVisibility(View.INVISIBLE);
            recordIcon.setVisibility(View.INVISIBLE);

            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#32d1ff"));
            backButton.setImageTintList(colorStateList);
        } else {
            recordIcon.setVisibility(View.VISIBLE);

            ColorStateList colorStateList = ColorStateList.valueOf(Color.WHITE);
            backButton.setImageTintList(colorStateList);
        }

        int pos = pagerAdapter.getCount() - 1;
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, pos);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            DalteNixEndPageFragment endPageFragment = (DalteNixEndPageFragment) fragment;
            endPageFragment.shareModel = shareModel;
            endPageFragment.showScore(progress);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Only the dragging and idle states change local state; settling is passed straight through to
     * the host.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == ViewPager.SCROLL_STATE_DRAGGING) {
            // 记录开始拖动时的页码，并标记正在滑动
            lastScrollPage = viewPager.getCurrentItem();
            pageScrolling = true;
        } else if (i == ViewPager.SCROLL_STATE_IDLE) {
            reportPageFlip();
            pageScrolling = false;
        }
        if (getActivity() instanceof ReadingPageHost) {
            ((ReadingPageHost) getActivity()).onPageScrollStateChanged(i);
        }
    }

    /**
     * Compares the page at drag start with the page after settling. Example: a drag from 3 that
     * settles on 4 reports a forward flip, one that settles on 2 reports a backward flip, and one
     * that returns to 3 reports nothing. Programmatic page changes never set lastScrollPage, so
     * they return at the -1 check.
     */
    private void reportPageFlip() {
        if (lastScrollPage == -1) {
            return;
        }
        if (viewPager.getCurrentItem() > lastScrollPage) {
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Read", "向后翻页");
            } else {
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Record", "向后翻页");
            }
        } else if (viewPager.getCurrentItem() < lastScrollPage) {
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Read", "向前翻页");
            } else {
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Record", "向前翻页");
            }
        }
        lastScrollPage = -1;
    }

    /**
     * The halfway check uses integer division. With 13 adapter items the interstitial is attempted
     * on item 6, and with 12 items on item 6 as well.
     */
    @Override
    public void onPageSelected(int i) {
        UMAnalyticsHelper.reportEvent(getActivity(), getModeName(), "翻页");
        if (viewPager.getCurrentItem() == (pagerAdapter.getCount() / 2)) {
            // 半本书时
            DalteNixAds.maybeShowInterstitialAd(DalteNixAds.getFirstAdUnitId());
        }

        // The reward popup for finishing the book appears only once no user guide is pending.
        if (!GuidePageHelper.INSTANCE.isNeedGuide() && isEndPage()) {
            recordingController.onBookFinished(isReadMode(), getActivity());
        }

        if (getActivity() instanceof ReadingPageHost) {
            ((ReadingPageHost) getActivity()).onPageSelected(i);
        }
        // Dismisses the guide on the page fragment just selected, if it is a DalteNixPageFragment.
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter
                    .getFragmentAt(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof DalteNixPageFragment) {
                ((DalteNixPageFragment) fragment).dismissGuide();
            }
        }
        // Restyles the top bar for the selected page. The DalteNixEndPageFragment hides the title
        // and tints the icons white. An EndPageFragment shows the title and hides the collect and
        // record icons. Every other page uses the accent tint.
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter
                    .getFragmentAt(viewPager, viewPager.getCurrentItem());

            if (fragment instanceof DalteNixEndPageFragment) {
                titleView.setVisibility(View.GONE);

                ColorStateList colorStateList = ColorStateList.valueOf(Color.WHITE);
                backButton.setImageTintList(colorStateList);
                backButtonAlt.setImageTintList(colorStateList);
                collectIcon.setImageTintList(colorStateList);
                recordIcon.setImageTintList(colorStateList);
            } else if (fragment instanceof EndPageFragment) {
                titleView.setVisibility(View.VISIBLE);

                collectIcon.setVisibility(View.GONE);
                recordIcon.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.VISIBLE);

                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#32d1ff"));
                backButton.setImageTintList(colorStateList);
                backButtonAlt.setImageTintList(colorStateList);
                collectIcon.setImageTintList(colorStateList);
                recordIcon.setImageTintList(colorStateList);
            }
        }

        // The readable-page limit comes from the page list, or 0 when it is unavailable.
        int minShowPageCn = productManager != null && productManager.getPageList() != null
                ? productManager.getPageList().getReadPageCn() : 0;
        // Gates VIP books for non-VIP users whose book is not unlocked by an ad. Example: a limit
        // of 5 with a swipe to index 5 moves back to 4 and opens the member center with request
        // code 1235. The move back selects index 4, which is below the limit, so the gate does not
        // fire again. The VIP service cast here has no null check.
        if (minShowPageCn >= 0 && minShowPageCn <= i && product != null && product.getBook() != null
                && product.getBook().isVipBook()
                && !((VipService) ServiceRegistry.getObject("/profile/user"))
                .isVip() && !DalteNixAds.containsBookId(param.mBookId)) {
            if (DalteNixAds.isReadPageCountEnabled()) {
                // 超过可阅读页数时退回一页，并打开会员中心
                viewPager.setCurrentItem(Math.max((minShowPageCn - 1), 0));
                DalteNixAds.BookRef bookRef = new DalteNixAds.BookRef();
                bookRef.bookId = param.mBookId;
                // The book reference is serialized to JSON and URI-encoded, so it can travel as a
                // single query parameter in the route.
                String adData = Uri.encode(JsonConvertUtils.toJson(bookRef));
                Router.getInstance().open(getActivity(),
                        String.format(Locale.CHINA,
                                "/daltenix/membercenter?request_code=%d&showAd=true&adData=%s&adUnitID=%s&adType=%d&adTypeId=%s",
                                1235,
                                adData,
                                DalteNixAds.getSecondAdUnitId(),
                                0,
                                param.mBookId));
            }
        }
    }

    /**
     * These DalteNixDataSource methods give child page fragments the fragment's shared page list,
     * param and product; they assume productManager exists.
     */
    @Override
    public DalteNixPageList getAllPageData() {
        return productManager.getPageList();
    }

    public int currentIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public DalteNixParam getParam() {
        return param;
    }

    /**
     * True only when the host supports submission and has not submitted yet.
     */
    @Override
    public boolean isShowSubmit() {
        if (getActivity() instanceof SubmitHost) {
            return !((SubmitHost) getActivity()).hasSubmit();
        } else {
            return false;
        }
    }

    /**
     * The network phase is closed before the alive check, so a callback that arrives before the
     * view exists still ends it but returns without building the pager. The loaded product's id is
     * written back into param for later readers such as replay.
     */
    @Override
    public void onSomePagesLoaded() {
        if (pageTracer != null) {
            pageTracer.endNet();
            pageTracer.startReRender();
        }
        if (!isAlive()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        product = productManager.getProduct2();
        param.mProductId = product.getProcutId();
        // A restricted product leaves a refresh pending, to be applied by refreshIfNeeded once the
        // restriction is lifted.
        needsRefresh = !productManager.isNotRestrict();
        if (product.getBook() != null) {
            // The reading bean is filled only when the product has a book; onPause saves progress
            // only when this bean exists.
            param.mReadingBean = new RecentReadingInfo();
            param.mReadingBean.bookId = param.mBookId;
            param.mReadingBean.isVip = product.getBook().isVipBook();
            param.mReadingBean.coverTiny = product.getBook().getCoverThumb();
            param.mReadingBean.difficulty = product.getBook().getDifficulty();
        }
        setupPager();
        setTitle(product.getBook().getTitle());
        if (getActivity() instanceof ReadingPageHost) {
            ((ReadingPageHost) getActivity()).onSomePagesLoaded();
        }
        // The trace is nulled after success, so onDestroy does not cancel a completed trace.
        if (pageTracer != null) {
            pageTracer.endReRender();
            pageTracer.success();
            pageTracer = null;
        }
    }

    /**
     * Later pages appear by notifying the existing adapter. Before the pager is built, this
     * callback is ignored.
     */
    @Override
    public void onAllPagesLoaded() {
        if (!isAlive() || pagerAdapter == null) {
            return;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailure(String message) {
        if (!isAlive()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        ToastUtil.show(message);
        if (pageTracer != null) {
            pageTracer.fail(null, message);
        }
    }

    /**
     * Saves the position only when a reading bean exists, the pager is built and the book id is
     * positive. The count includes the end page. Example: listen mode on item 7 of 13 stores
     * listenerNum 7 and totalListenerNum 13, and preMode 1. Read mode fills recordNum and
     * totalRecordNum instead, with preMode 2.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (param != null && param.mReadingBean != null) {
            if (viewPager == null || pagerAdapter == null) {
                return;
            }
            if (0 >= param.mBookId) {
                return;
            }

            // Captured as finals because the lookup callback may run after the pager has changed.
            final int curProgress = viewPager.getCurrentItem();
            final int totalProgress = pagerAdapter.getCount();

            RecentReadingManager.INSTANCE
                    .getRecentByBookId(param.mBookId, new Function1() {
                        public Unit onResult(RecentReadingInfo recentReadingInfo) {
                            recentReadingInfo.bookId = param.mBookId;
                            recentReadingInfo.isVip = param.mReadingBean.isVip;
                            recentReadingInfo.difficulty = param.mReadingBean.difficulty;
                            recentReadingInfo.color = param.mReadingBean.color;
                            recentReadingInfo.coverTiny = param.mReadingBean.coverTiny;
                            recentReadingInfo.preMode = isReadMode() ? 2 : 1;
                            if (isReadMode()) {
                                recentReadingInfo.recordNum = curProgress;
                                recentReadingInfo.totalRecordNum = totalProgress;
                            } else {
                                recentReadingInfo.listenerNum = curProgress;
                                recentReadingInfo.totalListenerNum = totalProgress;
                            }
                            RecentReadingManager.INSTANCE
                                    .addRecent(recentReadingInfo, null);
                            return null;
                        }

                        @Override
                        public Object invoke(Object o) {
                            return onResult((RecentReadingInfo) o);
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Delivers an achievement feed that arrived while the fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        if (pendingAchievementCheck && isAlive()) {
            FeedService service = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
            if (service != null) {
                service.showFeed(getActivity());
            }
            pendingAchievementCheck = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Removes the score highlight, calls onAttach(this) on the user service, unregisters from
     * EventBus, and cancels a trace that never reached success.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scoreHighlighter != null) {
            scoreHighlighter.clearHighlight();
        }
        LifecycleHandler dataService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (dataService != null) {
            dataService.onAttach(this);
        }
        EventBus.getDefault().unregister(this);
        if (pageTracer != null) {
            pageTracer.cancel();
            pageTracer = null;
        }
    }

    /**
     * Guards asynchronous callbacks: the activity must not be destroyed, a context must be
     * attached and the view must have been created.
     */
    public boolean isAlive() {
        return !BaseActivity.isDestroy(getActivity()) && getContext() != null && viewPager != null;
    }

    /**
     * Returns null before the view exists; otherwise it asks the manager for the page at the
     * current index.
     */
    public DalteNixPage currentPage() {
        if (viewPager == null) {
            return null;
        }
        Integer i = viewPager.getCurrentItem();
        return productManager.getPage(i);
    }

    /**
     * Reports the exit before finishing. The market dialog is attempted only if shouldShowMarket
     * was set.
     */
    public void exitReading(BaseActivity activity) {
        if (activity != null) {
            reportExit(activity);
            activity.finish();
            if (shouldShowMarket) {
                CapabilityServiceLocator.getService().tryShowMarketDialog();
            }
        }
    }

    /**
     * When started, it uses the feed's last update id as the reward id and refreshes the end page
     * if that page is currently showing. When stopped, it defers to onStart. The market flag
     * follows the feed's readiness only when mPerusalNodeId is 0.
     */
    public void onAchievementLoaded() {
        if (!isAlive()) {
            return;
        }
        FeedService feed = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
        if (feed == null) {
            return;
        }
        if (!stopped) {
            long id = feed.getLastUpdate();
            recordingController.setRewardId(id);
            final Fragment fragment = pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof DalteNixEndPageFragment) {
                ((DalteNixEndPageFragment) fragment).setShellNum(id);
                ((DalteNixEndPageFragment) fragment).refreshView();
            }
        } else {
            pendingAchievementCheck = true;
        }

        if (param.mPerusalNodeId == 0) {
            this.shouldShowMarket = feed.isReady();
        }
    }

    public void setMarketDialogFlag(boolean flag) {
        if (param.mPerusalNodeId == 0) {
            this.shouldShowMarket = flag;
        }
    }

    /**
     * Linear search over the manager's page list. With duplicate ids the first match wins, and an
     * id that is not present gives -1.
     */
    public int indexOfPage(long pageId) {
        for (int i = 0; i < productManager.getPageList().itemCount(); ++i) {
            if (productManager.getPageList().itemAt(i).getPageId() == pageId) {
                return  i;
            }
        }
        return -1;
    }

    public void updateEndPageData() {
        int poes = pagerAdapter.getCount() - 1;
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, poes);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).onTitleChanged(shareRewardText);
        }
    }

    public boolean isPageScrolling() {
        return pageScrolling;
    }

    /**
     * Does nothing on the end page or when the current fragment is not a reading page. The lazily
     * created highlighter is shared across pages.
     */
    public void setClickEnabled(boolean state) {
        if (!isAlive()) {
            return;
        }
        if (pagerAdapter.isEndPosition(viewPager.getCurrentItem())) {
            return;
        }

        if (!isAlive()) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
        if (fragment == null || !(fragment instanceof BaseReadingFragment)) {
            return;
        }
        if (scoreHighlighter == null) {
            scoreHighlighter = new ScoreHighlighter();
        }
        ((BaseReadingFragment) fragment).updatePage(scoreHighlighter, state);
    }

    /**
     * Smooth-scrolls one page forward; ViewPager clamps an index past the last item.
     */
    public void goToNextPage() {
        int cur = viewPager.getCurrentItem();
        viewPager.setCurrentItem(cur + 1, true);
    }

    public void showEndPageShare() {
        int poes = pagerAdapter.getCount() - 1;
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, poes);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).checkActivityDestroyed();
        }
    }

    /**
     * Pauses the gesture on the current page; resumeFragmentPlayback below shows it again. Both
     * are no-ops before the pager exists.
     */
    public void pauseCurrentPage() {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        Fragment fragment =
                pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
        if (fragment instanceof DalteNixPageFragment) {
            ((DalteNixPageFragment) fragment).pauseGesture();
        }
    }

    public void resumeFragmentPlayback() {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        Fragment fragment =
                pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
        if (fragment instanceof DalteNixPageFragment) {
            ((DalteNixPageFragment) fragment).showGesture();
        }
    }

    public void refreshPager() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Product type 2 takes precedence over the mode. The result serves as the analytics category
     * and the tracker type.
     */
    public String getModeName() {
        if (param.mProductType == 2) {
            return "Tutor";
        }
        if (isReadMode()) {
            return "Record";
        }
        return "Listen";
    }

    /**
     * When dismissFrom returns true, no leave dialog is shown. The leave button calls the host's
     * onBack only for a ControlViewHost, but its analytics event is sent either way.
     */
    public void showLeaveDialog(Activity activity) {
        if (activity == null ||
                DictionaryQueryResultDlg.dismissFrom(activity)) {
            return;
        }
        StandDialogBuilder builder = new StandDialogBuilder(getActivity())
                .setCancelable(true)
                .setPicRightPad(Color.parseColor("#32D2FF"))
                .setTitleRes(StringIds.leaveDialogTitle)
                .setCenterText(false);
        builder
                .setCancelable(false)
                .setCloseListener(new ButtonClickListener() {
                    @Override
                    public void onClick(BaseStandardDialog baseStandardDialog, int i) {
                        baseStandardDialog.dismiss();
                        UMAnalyticsHelper.reportEvent(getActivity(), getModeName(), "挽留弹窗_点击关闭");
                    }
                }).setNegativeRes(StringIds.leaveDialogContinue, new ButtonClickListener() {
            @Override
            public void onClick(BaseStandardDialog baseStandardDialog, int i) {
                baseStandardDialog.dismiss();
                UMAnalyticsHelper.reportEvent(getActivity(), getModeName(), "挽留弹窗_点击继续");
            }
        }).setPositiveRes(StringIds.leaveDialogLeave, new ButtonClickListener() {
            @Override
            public void onClick(BaseStandardDialog baseStandardDialog, int i) {
                if (getActivity() instanceof ControlViewHost) {
                    baseStandardDialog.dismiss();
                    ((ControlViewHost) getActivity()).onBack();
                }
                UMAnalyticsHelper.reportEvent(getActivity(), getModeName(), "挽留弹窗_点击离开");
            }
        }).show();
        UMAnalyticsHelper.reportEvent(getActivity(), getModeName(), "挽留弹窗曝光");
        // Leaving from the end page in listen mode sends an extra event on top of the exposure
        // event.
        if (isEndPage() && !isReadMode()) {
            UMAnalyticsHelper.reportEvent(getActivity(), getModeName(), "全部听完后退出");
        }
    }

    /**
     * An invalid model falls back to shareToSocial with the same listener. Otherwise the cover
     * loads asynchronously, the activity is checked again once it arrives, and the share goes out
     * with the bitmap, or with null if the load failed.
     */
    public void showPublicShare(Activity activity, final PublicShareModel model,
                                final WebBridge.ShareListener shareListener) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        if (!model.isValid()) {
            shareToSocial(activity, SocialConfig.SocialType.kWeiXinCircle, shareListener);
            return;
        }
        AppHolder.getInstance().getImageLoader().loadImage(model.getShareCover(),
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                        if (!BaseActivity.isDestroy(getActivity())) {
                            ViewModuleShare share = new ViewModuleShare(getActivity());
                            share.setWebPageInfoDefault(model.getShareTitle(), model.getShareDesc(), model.getShareUrl(),
                                    !success ? null : bitmap, model.getShareCover());
                            share.setShareCallback(shareListener);
                            share.shareToPlatform(SocialConfig.SocialType.kWeiXinCircle);
                        }
                    }
                });
    }

    /**
     * Requires studyInfo, which is set through setStudyInfo; without it the method returns
     * silently. Listen mode uses the VIP description, which includes the nickname, only for VIP
     * users on channels that allow virtual goods. Read mode builds its text from the day count and
     * publish count.
     */
    protected void shareToSocial(final Activity context, final SocialConfig.SocialType type,
                                 final WebBridge.ShareListener shareListener) {
        if (studyInfo == null || BaseActivity.isDestroy(context)) {
            return;
        }

        final ViewModuleShare share = new ViewModuleShare(context);

        String title = getString(StringIds.shareTitle);
        String desc;

        if (!isReadMode()) {
            VipService dataService =
                    (VipService) ServiceRegistry.getObject("/profile/user");
            if (dataService != null && dataService.isVip() &&
                    ChannelConfigServiceLocator.getService().canShowVirtualGoods()) {
                desc = getString(StringIds.shareDescVip,
                        studyInfo.getDayCount(),
                        AppHolder.getInstance().getAccount().getNickname(),
                        product.getBook().getDifficultyName(),
                        product.getBook().getTitle());
            } else {
                desc = getString(StringIds.shareDesc,
                        studyInfo.getDayCount(),
                        product.getBook().getDifficultyName(),
                        product.getBook().getTitle());
            }
        } else {
            desc = String.format("第%d天，我家宝贝读了第%d本英文绘本「%s」,他很喜欢，推荐给你",
                    studyInfo.getDayCount(),
                    studyInfo.getPublishCount(),
                    product.getBook().getTitle());
        }

        String finalDesc = !isReadMode() ? "带宝贝来「青苗书屋」磨耳朵，牛津阅读树、大猫分级等经典原版读物应有尽有"
                : "带宝贝畅读「青苗书屋」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";

        // A null listener falls back to this fragment's own share callbacks.
        WebBridge.ShareListener listener = shareListener == null ? DalteNixFragment.this : shareListener;

        // Mode 1 and all other modes pass different flags, numbers and labels to the share helper,
        // as written.
        if (param.mMode == 1) {
            ShareHelper.shareDalteNixProduct(share, title, product,
                    true, false, desc, finalDesc, listener, DalteNixFragment.this, type,
                    20, "listen");
        } else {
            ShareHelper.shareDalteNixProduct(share, title, product,
                    false, false, desc, finalDesc, listener, DalteNixFragment.this, type,
                    isReadMode() ? 19 : 21,
                    "read");
        }
    }

    public void setStudyInfo(IStudyInfo studyInfo) {
        this.studyInfo = studyInfo;
    }

    @Override
    public String getRoute() {
        return productManager.getRoute();
    }

    @Override
    public void onShareStart(SocialConfig.SocialType type) {
        if (!isReadMode()) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "听完直接分享");
            UMAnalyticsHelper.shareClickAnalytics(type, "Book_Read");
        } else if (isReadMode()) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "录完直接去分享");
            UMAnalyticsHelper.shareClickAnalytics(type, "Book_Record");
        }
    }

    /**
     * Acts only on success: it dismisses the end page's share tips, reports the share with the
     * mapped report type and sends analytics for the mode.
     */
    @Override
    public void onShareResult(boolean succ, SocialConfig.SocialType type) {
        if (succ) {
            int pos = pagerAdapter.getCount() - 1;
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager, pos);
            if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
                ((DalteNixEndPageFragment) fragment).dismissShareTips();
            }
            ProductManager.reportShareStart(productManager.getPageList().getProduct(),
                    ShareTypeForReport.getSocialShareTypeForReport(type));
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "听完直接分享成功");
                UMAnalyticsHelper.shareSuccessAnalytics(type, "Book_Read");
            } else {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "录完直接分享成功");
                UMAnalyticsHelper.shareSuccessAnalytics(type, "Book_Record");
            }
        }
    }

    /**
     * Sends analytics for this share click, under the listen or read category depending on the
     * mode.
     */
    @Override
    public void onPalFishShareClick() {
        if (!isReadMode()) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "听完直接分享");
            UMAnalyticsHelper.onPalFishShareClickAnalytics("Book_Read");
            return;
        }
        UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "录完直接去分享");
        UMAnalyticsHelper.onPalFishShareClickAnalytics("Book_Record");
    }

    public boolean isDictionaryShowing() {
        return dictionaryShowing;
    }

    /**
     * Picks the collected or uncollected icon from the product's collect state.
     */
    private void updateCollectIcon(DalteNixProduct product) {
        if (collectIcon == null) {
            return;
        }
        collectIcon.setImageBitmap(
                AppHolder.getInstance().getImageLoader().getBitmap(getActivity(),
                        product.isCollect() ? DrawableIds.icCollected : DrawableIds.icUncollected));
    }

    public ViewFadeAnimator getViewAnimator() {
        return viewAnimator;
    }

    @Override
    public DalteNix getDalteNix() {
        return productManager.getPageList().getDalteNix();
    }

    /**
     * Collects, in page-list order, the ids of pages that need recording but have no score; null
     * entries are skipped.
     */
    public List getUnrecordedPageIds() {
        List<Long> ids = new ArrayList<>();
        DalteNixPage token;
        for (int i = 0; i < productManager.getPageList().itemCount(); ++i) {
            token = productManager.getPageList().itemAt(i);
            if (token != null && token.getScore() == null && token.needRecord()) {
                ids.add(token.getPageId());
            }
        }
        return ids;
    }

    /**
     * Ignores indexes outside the adapter range; with 13 items, the valid range is 0 to 12.
     */
    public void setCurrentPage(int page) {
        if (page < 0 || page > pagerAdapter.getCount()
                - 1) {
            return;
        }
        viewPager.setCurrentItem(page);
    }

    @Override
    public DalteNixProduct getProduct() {
        return product;
    }

    /**
     * Linear search by page id. It returns null when the id is absent or the page has no score;
     * getOfficialScore below works the same way.
     */
    @Override
    public AudioSentenceScore getScore(long pageId) {
        int pageCn = productManager.getPageCount();
        for (int i = 0; i < pageCn; ++i) {
            DalteNixPage page = productManager.getPage(i);
            if (page.getPageId() == pageId) {
                return page.getScore();
            }
        }
        return null;
    }

    @Override
    public AudioSentenceScore getOfficialScore(long pageId) {
        int pageCn = productManager.getPageCount();
        for (int i = 0; i < pageCn; ++i) {
            DalteNixPage page = productManager.getPage(i);
            if (page.getPageId() == pageId) {
                return page.getOfficialScore();
            }
        }
        return null;
    }

    @Override
    public boolean isReadMode() {
        return param.mMode == 2;
    }

    /**
     * In read mode, a submitted work opens the listener activity for the product; otherwise the
     * pager returns to the first page. Listen mode also returns to the first page and clears the
     * manager's listen-reported flag.
     */
    @Override
    public void replay() {
        if (isReadMode()) {
            if (getActivity() instanceof SubmitHost && ((SubmitHost) getActivity()).hasSubmit()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Book_Record", "重听完成作品按钮点击");
                DalteNixListenerActivity.startProduct(getActivity(), param.mProductId, param.mProductType);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            UMAnalyticsHelper.reportEvent(getActivity(), "Book_Read", "点击再听一次");
            viewPager.setCurrentItem(0);
            productManager.setListenReported(false);
        }
    }

    public boolean isEndPage() {
        return pagerAdapter != null && pagerAdapter.isEndPosition(viewPager.getCurrentItem());
    }

    @Override
    public boolean isAuthorVip() {
        return productManager.isAuthorVip();
    }

    /**
     * True only when the item after the current one is the adapter's end position.
     */
    public boolean hasNextPage() {
        if (!isAlive()) {
            return false;
        }
        return pagerAdapter != null && pagerAdapter.isEndPosition(viewPager.getCurrentItem() + 1);
    }

    /**
     * False before the view or page exists, and false on the end page.
     */
    public boolean hasClickablePage() {
        if (currentPage() == null) {
            return false;
        } else {
            return !isEndPage();
        }
    }

    /**
     * Hides the end page's uploading view; showEndPageView below shows it. Both require the end
     * fragment to be instantiated.
     */
    public void hideEndPageView() {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }

        int pos = pagerAdapter.getCount() - 1;
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, pos);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            View mask = ((DalteNixEndPageFragment) fragment).getUploadingView();
            if (mask != null) {
                mask.setVisibility(View.GONE);
            }
        }
    }

    public void showEndPageView() {
        if (BaseActivity.isDestroy(getActivity())) {
            return;
        }

        int pos = pagerAdapter.getCount() - 1;
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, pos);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            View mask = ((DalteNixEndPageFragment) fragment).getUploadingView();
            if (mask != null) {
                mask.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs only when the param asks for recovery. The lookup is asynchronous, so it jumps only if
     * the pager is still on the first page and the saved index is positive. Example: a saved
     * listenerNum of 7 moves to item 7, and the VIP gate in onPageSelected still applies to that
     * jump.
     */
    private void restoreReadingProgress() {
        if (!param.mNeedRecover) {
            return;
        }
        RecentReadingManager.INSTANCE
                .getRecentByBookId(param.mBookId, new Function1() {
                    public Unit onResult(RecentReadingInfo recentReadingInfo) {
                        if (!isAlive()) {
                            return null;
                        }
                        int lastRead = isReadMode() ? recentReadingInfo.recordNum :
                                recentReadingInfo.listenerNum;
                        if (viewPager.getCurrentItem() == 0 && lastRead > 0) {
                            viewPager.setCurrentItem(lastRead);
                        }
                        return null;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return onResult((RecentReadingInfo) o);
                    }
                });
    }

    /**
     * Optional host contract. It handles the control button and its icon, and the leave dialog's
     * leave action.
     */
    public interface ControlViewHost {

        void onClickBack();

        void onControlViewClick();

        void onBack();

        int getControlViewResource();
    }

    /**
     * Required host contract, cast without a check in onCreate. It receives the manager and
     * mirrors pager and load events.
     */
    public interface ReadingPageHost {
        void bindProductManager(ProductManager manager);
        void onSomePagesLoaded();
        void onPageSelected(int i);
        void onPageScrollStateChanged(int i);
        void setControlsVisible(boolean controlsVisible);

        void playCurrentPage();
    }

    /**
     * Optional host contract. hasSubmit decides isShowSubmit and the read-mode branch of replay.
     */
    public interface SubmitHost {
        boolean hasSubmit();
    }

}
