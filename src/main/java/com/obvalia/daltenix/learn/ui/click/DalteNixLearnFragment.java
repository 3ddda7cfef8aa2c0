/*
 * Shows a picture book as a ViewPager of page fragments beside a click-to-read web view, and keeps
 * the two on the same page. onCreate reads the arguments, starts a ProductManager load chosen by
 * param.mMode and hands the manager to the host activity. onViewCreated loads the offline web page
 * through OPManager. When the first data arrives, onSomePagesLoaded builds the pager adapter and
 * gives the web view its book info. Page choices flow both ways: the web view's PageCallback moves
 * the pager, and onPageSelected sends the web view the new and previous page ids and forwards the
 * index to the host. Share, page-turn, dictionary and exit actions are logged as analytics events
 * that differ by whether isReadMode holds.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.service.bridge.CapabilityServiceLocator;
import app.config.FeedService;
import app.config.VipService;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.study.callback.LifecycleHandler;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;
import app.util.Logger2;
import app.util.TypedValue2;

import cn.cydevex.offlinepackage.OPManager;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.WebViewManager;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.model.profile.IStudyInfo;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.util.ViewFadeAnimator;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ShareTypeForReport;
import com.obvalia.daltenix.learn.ui.common.AudioPlayController;
import com.obvalia.daltenix.learn.ui.common.DictionaryQueryResultDlg;
import com.obvalia.daltenix.learn.ui.common.PagesProgressView;
import com.obvalia.daltenix.learn.ui.common.DalteNixPageFragment;
import com.obvalia.daltenix.learn.ui.common.ScoreHighlighter;
import com.obvalia.daltenix.learn.ui.common.model.EventType;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLDecoder;

/**
 * Hosts the click-to-read picture book: a pager of page fragments plus a web view that drives page
 * selection. The host activity must implement DalteNixPageHost, because onCreate casts to it
 * unchecked. BackControlHost is optional.
 */
public class DalteNixLearnFragment extends Fragment implements DalteNixPageList.LoadListener,
        ViewPager.OnPageChangeListener, Observer, WebBridge.ShareListener,
        ViewModuleShare.PalFishShareListener, BaseReadingFragment.DalteNixDataSource,
        DalteNixEndPageFragment.EndPageHost {
    /**
     * These view fields are looked up in onCreateView and stay null until then. clickWebView is
     * set back to null in onDestroyView.
     */
    ConstraintLayout contentLayout;
    ClickListenerWebView clickWebView;
    ViewPagerFixed viewPager;
    ImageView backButton;
    ImageView controlButton;
    ImageView closeButton;
    ImageView shareButton;
    TextView pageCountText;
    TextView titleText;
    PagesProgressView progressView;
    ViewGroup rootLayout;
    /**
     * Built only in setupPager, so it stays null until the first onSomePagesLoaded; several
     * methods check for that before using it.
     */
    protected DalteNixPagerAdapter pagerAdapter;

    private GuideCard shareInfo;
    private ScoreHighlighter scoreHighlighter;
    private ViewFadeAnimator visibilityHelper;
    /**
     * Id of the page last sent to the web view. The next notifySetPage passes it as the previous
     * page. It starts at 0.
     */
    private long lastPageId;
    protected ProductManager productManager;
    protected DalteNixProduct dalteNixProduct;
    protected IStudyInfo studyInfo;
    /**
     * onCreate replaces this with the serialized argument and keeps a fresh default when none is
     * given. mProductId is overwritten with the loaded product's id in onSomePagesLoaded.
     */
    private DalteNixParam param = new DalteNixParam();
    private boolean dictionaryShowing = false;
    /**
     * Set from the achievement service's isReady in showAchievementCheck, and read by
     * finishWithMarket after the activity is finished.
     */
    private boolean shouldShowMarketDialog = false;
    /**
     * True from the start of a drag until the pager settles back to idle.
     */
    private boolean pageScrolling = false;
    /**
     * Pager position saved when a drag starts, or -1 when no drag is pending. reportPageTurn
     * compares it with the settled position and then resets it.
     */
    private int pendingScrollPage = -1;
    private String shareRewardText;
    /**
     * True between onStop and onStart. While it is set, showAchievementCheck defers the feed
     * through pendingAchievementCheck.
     */
    private boolean stopped;
    View topPanel;
    View bottomPanel;
    private boolean pendingAchievementCheck;

    /**
     * Static entry point used by the offline package callbacks, which are separate classes in this
     * package, to reach the private loadLocalPage.
     */
    static void loadCachedPage(DalteNixLearnFragment fragment, String localPath, String query) {
        fragment.loadLocalPage(localPath, query);
    }

    /**
     * Asks the service registered under the achievement check route for a feed and shows it
     * through showAchievementCheck on success. The error callback just returns true. Nothing
     * happens when no service is registered.
     */
    private void checkAchievement() {
        FeedService achievementService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
        if (achievementService != null) {
            achievementService.requestFeed(0, 0, new ResultCallback() {
                @Override
                public void callback() {
                    showAchievementCheck();
                }

                @Override
                public boolean errCallback(String data) {
                    return true;
                }
            });
        }
    }

    /**
     * Packs the parameter and the reward text into the arguments bundle under the same keys that
     * onCreate reads back. Fragment arguments are restored when the fragment is re-created.
     */
    public static DalteNixLearnFragment newInstance(DalteNixParam dalteNixParam, String shareRewardText) {
        Bundle args = new Bundle();
        args.putSerializable("extra_param", dalteNixParam);
        args.putString("sharerewardtext", shareRewardText);
        DalteNixLearnFragment fragment = new DalteNixLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appending the account's user id gives each account its own guide flag in the shared
     * preferences.
     */
    private String getGuideKey() {
        return "daltenix_show_webview_guide" + AppHolder.getInstance().getAccount().getUserId();
    }

    /**
     * Rewrites the constraint params in place for the current orientation; onViewCreated and
     * refreshPages call it. In portrait the content spans the parent with 20dp side margins and a
     * 0.75 vertical weight, and the top panel takes 0.25. In landscape the content is anchored
     * top-left with no right constraint and a 0.5 horizontal weight, and the bottom panel takes
     * the other 0.5.
     */
    private void updateLayoutParams() {
        if (DeviceUtils.isPortrait(getActivity())) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            lp.leftToLeft = ViewIds.parentId;
            lp.rightToRight = ViewIds.parentId;
            lp.topToTop = ViewIds.parentId;
            lp.topMargin = DeviceUtils.dpToPx(98,
                    AppContextHolder.getAppContext());
            lp.leftMargin = DeviceUtils.dpToPx(20,
                    AppContextHolder.getAppContext());
            lp.rightMargin = DeviceUtils.dpToPx(20,
                    AppContextHolder.getAppContext());
            lp.verticalWeight = 0.75f;
            lp.horizontalWeight = 1.f;

            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) topPanel
                    .getLayoutParams();
            lp1.verticalWeight = 0.25f;
            lp1.topMargin = DeviceUtils.dpToPx(20,
                    AppContextHolder.getAppContext());

            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) bottomPanel
                    .getLayoutParams();
            lp2.horizontalWeight = 0f;
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            lp.topToTop = lp.leftToLeft = ViewIds.parentId;
            // -1 is ConstraintLayout's unset value, so this drops the right-to-right constraint
            // that portrait mode sets.
            lp.rightToRight = -1;
            lp.topMargin = DeviceUtils.dpToPx(98,
                    AppContextHolder.getAppContext());
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.verticalWeight = 1.f;
            lp.horizontalWeight = 0.5f;

            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) topPanel
                    .getLayoutParams();
            lp1.verticalWeight = 0.f;
            lp1.topMargin = 0;

            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) bottomPanel
                    .getLayoutParams();
            lp2.horizontalWeight = 0.5f;
        }
    }

    /**
     * Returns whether the guide was already shown, and on the first call stores true with a
     * synchronous commit, so only the first call per user returns false. setupWebView and
     * onChanged negate the result to decide whether the web view shows its guide.
     */
    private boolean checkAndMarkGuideShown() {
        boolean value = AppHolder.getInstance().getCommonPreferences().getBoolean(getGuideKey(), false);
        if (!value) {
            AppHolder.getInstance().getCommonPreferences()
                    .edit().putBoolean(getGuideKey(), true).commit();
        }
        return value;
    }

    private void loadIcons() {
        backButton.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getActivity(), DrawableIds.backIcon));
        closeButton.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getActivity(), DrawableIds.closeIcon));
        // The control icon comes from the host rather than a fixed drawable, so it goes through
        // refreshControlIcon.
        refreshControlIcon();
    }

    /**
     * Needs productManager and dalteNixProduct to be set, so it only runs from
     * onSomePagesLoaded after getProduct2. Keeps two pages alive on each side of the current one.
     */
    private void setupPager()
    {
        boolean readMode = isReadMode();
        pagerAdapter = new DalteNixPagerAdapter(
                getChildFragmentManager(), productManager.getPageList(),
                dalteNixProduct.getBook().hasText(),
                dalteNixProduct.getBook().getLevel(),
                readMode);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Programmatic page changes, such as those driven by the web view, scroll with a doubled
        // duration factor and a 1000 ms custom duration.
        viewPager.setScrollDurationFactor(2);
        viewPager.setCustomizeScrollDuration(1000);
        viewPager.setCurrentItem(0);
    }

    /**
     * Loads the unpacked offline project into the web view as a file URL with the original query
     * appended. An empty path, a missing file or an already destroyed web view all leave the page
     * unloaded. The combined string is URL-decoded once more before it is loaded.
     */
    private void loadLocalPage(String localPath, String query) {
        if (!TextUtils.isEmpty(localPath)) {
            File localFile = new File(localPath);
            if (localFile.exists()) {
                String path = URLDecoder.decode(
                        "file://" + localPath + query);
                Logger2.debug("cccc:path=" + path);
                if (clickWebView != null) {
                    clickWebView.loadUrl(path);
                }
            }
        }
    }

    /**
     * Splits the decoded URL at the first '?' and keeps the query, '?' included, apart from the
     * bare URL that OPManager looks up. Example: "a/b.html?bookid=5" gives pageUrl "a/b.html" and
     * query "?bookid=5". A '?' at index 0 is not split off.
     */
    private void loadOfflinePage(String url) {
        if (!TextUtils.isEmpty(url)) {
            String pageUrl = URLDecoder.decode(url);
            int index = pageUrl.indexOf("?");
            String query = "";
            if (index > 0) {
                query = pageUrl.substring(index);
            }
            if (index > 0) {
                pageUrl = pageUrl.substring(0, index);
            }
            // The query travels with the callback so that loadLocalPage can reattach it to the
            // local file path.
            OPManager.getProject(pageUrl, new OfflinePageCallback(DalteNixLearnFragment.this, pageUrl, query));
        }
    }

    /**
     * Back and close both call the host's onClickBack, but only while the fragment is active and
     * the host implements BackControlHost. The control button calls onControlViewClick and then
     * reloads its icon from the host's current resource.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("cccc:onClick:imvBack");
                if (isActive()
                        && getActivity() instanceof BackControlHost) {
                    ((BackControlHost) getActivity()).onClickBack();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive()
                        && getActivity() instanceof BackControlHost) {
                    ((BackControlHost) getActivity()).onClickBack();
                }
            }
        });
        viewPager.addOnPageChangeListener(this);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BackControlHost) {
                    ((BackControlHost) getActivity()).onControlViewClick();
                    refreshControlIcon();
                }
            }
        });
    }

    /**
     * In read mode an exit is logged only when the recording is unpublished. Otherwise the event
     * name depends on whether listening finished.
     */
    private void reportExitEvent(Activity activity) {
        if (isReadMode()) {
            if (!productManager.isPublished()) {
                UMAnalyticsHelper.reportEvent(activity, "Book_Record", "未发布退出");
            }
        } else {
            if (productManager.isListenFinished()) {
                UMAnalyticsHelper.reportEvent(activity, "Book_Read", "全部听完退出");
            } else {
                UMAnalyticsHelper.reportEvent(activity, "Book_Read", "未听完退出");
            }
        }
    }

    /**
     * Without a BackControlHost the control icon is left unchanged.
     */
    private void refreshControlIcon() {
        if (getActivity() instanceof BackControlHost) {
            controlButton.setImageBitmap(AppHolder.getInstance()
                    .getImageLoader()
                    .getBitmap(getActivity(),
                            ((BackControlHost) getActivity())
                                    .getControlViewResource()));
        }
    }

    /**
     * A null or empty title clears the text. Calls made before the views exist, or after the
     * activity is destroyed, are ignored.
     */
    private void setTitle(String title) {
        if (!isActive()) {
            return;
        }
        if (title == null || title.length() == 0) {
            titleText.setText("");
        } else {
            titleText.setText(title);
        }
    }


    /**
     * Passes the page list, the title, the guide flag and the confirm flag to the web view, then
     * installs the callback through which the web view drives the pager. Does nothing if the page
     * list is null.
     */
    private void setupWebView()
    {
        if (productManager.getPageList() != null) {
            String title = "";
            if (productManager.getPageList().getDalteNix() != null) {
                title = productManager.getPageList().getDalteNix().getTitle();
            }
            clickWebView.setBookInfo(productManager.getPageList().getPageList(), title, !checkAndMarkGuideShown(), productManager.getPageList().isConfirm());
            clickWebView.setCallback(new ClickListenerWebView.PageCallback() {
                @Override
                public void onPageSelected(long pageId) {
                    if (pagerAdapter != null) {
                        // -1 from the web view, or an id the adapter cannot find, sends the host
                        // to its last page instead of moving the pager.
                        if (pageId == -1) {
                            ((DalteNixPageHost) getActivity()).toLastPage();
                            return;
                        }
                        int index = pagerAdapter.findPositionById(pageId);
                        if (viewPager != null)
                        {
                            if (index > -1)
                            {
                                viewPager.setCurrentItem(index);
                            }
                            else
                            {
                                ((DalteNixPageHost) getActivity()).toLastPage();
                            }
                        }
                    }
                }

                @Override
                public void onResourceReady() {
                    if (getActivity() instanceof DalteNixPageHost) {
                        ((DalteNixPageHost) getActivity()).hideInterceptView();
                        ((DalteNixPageHost) getActivity()).playCurrentPage();
                    }
                }
            });
        }
    }

    /**
     * Compares the settled position with the one saved at drag start: a higher position logs a
     * forward turn, a lower one a backward turn, and an equal one logs nothing. Example: a drag
     * from 3 that settles on 4 logs a forward event. The saved position is cleared whenever one
     * was pending.
     */
    private void reportPageTurn() {
        if (pendingScrollPage != -1) {
            if (viewPager.getCurrentItem() > pendingScrollPage) {
                if (!isReadMode()) {
                    UMAnalyticsHelper.reportEvent(getActivity(),
                            "Book_Read", "向后翻页");
                } else {
                    UMAnalyticsHelper.reportEvent(getActivity(),
                            "Book_Record", "向后翻页");
                }
            } else if (viewPager.getCurrentItem() < pendingScrollPage) {
                if (!isReadMode()) {
                    UMAnalyticsHelper.reportEvent(getActivity(),
                            "Book_Read", "向前翻页");
                } else {
                    UMAnalyticsHelper.reportEvent(getActivity(),
                            "Book_Record", "向前翻页");
                }
            }
            pendingScrollPage = -1;
        }
    }

    /**
     * False when there is no current page or when the host reports it is on its last page.
     */
    protected boolean canGoToNextPage() {
        DalteNixPage dalteNixPage = getCurrentPage();
        if (dalteNixPage == null) {
            return false;
        }
        return !isLastPage2();
    }

    /**
     * Guards UI work against a destroyed activity, a detached fragment, or views that were never
     * created or have been torn down.
     */
    public boolean isActive() {
        return !BaseActivity.isDestroy(getActivity())
                && getContext() != null && viewPager != null;
    }

    /**
     * The pager position is used directly as productManager's page index.
     */
    protected DalteNixPage getCurrentPage() {
        if (viewPager == null) {
            return null;
        }
        int index = viewPager.getCurrentItem();
        return productManager.getPage(index);
    }

    /**
     * Logs the exit, finishes the activity, then tries the market dialog if showAchievementCheck
     * set the flag. A null activity skips all three.
     */
    protected void finishWithMarket(BaseActivity activity) {
        if (activity != null) {
            reportExitEvent(activity);

            activity.finish();

            if (shouldShowMarketDialog) {
                CapabilityServiceLocator.getService()
                        .tryShowMarketDialog();
            }
        }
    }

    /**
     * Only the current reading page is updated, and the adapter's last position is skipped. A
     * single highlighter is created lazily and shared across pages; onDestroy clears it.
     */
    protected void setDictionaryMode(boolean dictionaryMode) {
        if (isActive() && !pagerAdapter.isLastPosition(viewPager.getCurrentItem())) {
            if (isActive()) {
                Fragment f = pagerAdapter.getFragment(viewPager,
                        this.viewPager.getCurrentItem());
                if (f != null && f instanceof BaseReadingFragment) {
                    if (scoreHighlighter == null) {
                        scoreHighlighter = new ScoreHighlighter();
                    }
                    ((BaseReadingFragment) f).updatePage(scoreHighlighter, dictionaryMode);
                }
            }
        }
    }

    public ViewFadeAnimator getVisibilityHelper() {
        return visibilityHelper;
    }

    /**
     * Returns early when an open dictionary result dialog was dismissed, so a back action closes
     * that dialog first. In the dialog listener, a false result calls the host's onBack.
     */
    public void showExitDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (DictionaryQueryResultDlg.dismissFrom(activity)) {
            return;
        }

        SDAlertDlg dialog = SDAlertDlg.create(getString(StringIds.exitDialogMessage),
                activity, new SDAlertDlg.OnAlertDlgClickListener() {
                    @Override
                    public void onAlertDlgClicked(boolean ok) {
                        if (!ok && getActivity() instanceof BackControlHost) {
                            ((BackControlHost) getActivity()).onBack();
                        }
                    }
                });
        dialog.setConfirmText(getString(StringIds.exitDialogConfirm));
        dialog.setCancelText(getString(StringIds.exitDialogCancel));
    }

    /**
     * Refreshes the adapter's pages and reapplies the orientation-dependent layout.
     */
    public void refreshPages() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateLayoutParams();
    }

    /**
     * True on the adapter's last position, the slot that the end-page methods cast to
     * DalteNixEndPageFragment.
     */
    protected boolean isEndPage() {
        if (!isActive()) {
            return false;
        }
        return pagerAdapter != null && pagerAdapter.isLastPosition(viewPager.getCurrentItem());
    }

    /**
     * Unlike isEndPage, this asks the host instead of the adapter.
     */
    protected boolean isLastPage2() {
        return getActivity() != null &&
                getActivity() instanceof DalteNixPageHost &&
                ((DalteNixPageHost) getActivity()).isLastPage();
    }

    public void startAudioPlayback() {
        if (clickWebView != null && getCurrentPage() != null) {
            clickWebView.notifyAudioEnded(getCurrentPage().getPageId(),
                    getCurrentPage().getAudioUrl());
        }
    }

    public void stopAudioPlayback() {
        if (clickWebView != null && getCurrentPage() != null) {
            clickWebView.notifyAudioStart(getCurrentPage().getPageId(),
                    getCurrentPage().getAudioUrl());
        }
    }

    public void showAchievementCheck() {
        if (isActive()) {
            // The achievement feed is only considered when mPerusalNodeId is 0.
            if (param.mPerusalNodeId == 0) {
                FeedService achievementService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
                //页面不在前台时先记下，等 onStart 时再展示
                if (!stopped) {
                    if (achievementService != null) {
                        achievementService.showFeed(getActivity());
                    }
                } else {
                    pendingAchievementCheck = true;
                }
                // The market flag is refreshed whether the feed was shown now or deferred to
                // onStart.
                if (achievementService != null) {
                    shouldShowMarketDialog = achievementService.isReady();
                }
            }
        }
    }

    /**
     * Linear scan over the loaded pages for the given id. Returns null when no page matches.
     */
    @Override
    public AudioSentenceScore getOfficialScore(long id) {
        int count = productManager.getPageCount();
        for (int i = 0; i < count; ++i) {
            DalteNixPage page = productManager.getPage(i);
            if (page.getPageId() == id) {
                return page.getOfficialScore();
            }
        }

        return null;
    }

    public void setStudyInfo(IStudyInfo studyInfo) {
        this.studyInfo = studyInfo;
    }

    @Override
    public void onShareStart(SocialConfig.SocialType socialType) {
        if (!isReadMode()) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                    "听完直接分享");
            UMAnalyticsHelper.shareClickAnalytics(socialType, "Book_Read");
        } else {
            if (isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                        "录完直接去分享");
                UMAnalyticsHelper.shareClickAnalytics(socialType, "Book_Record");
            }
        }
    }

    @Override
    public DalteNixPageList getAllPageData() {
        return productManager.getPageList();
    }

    @Override
    public DalteNixParam getParam() {
        return param;
    }

    @Override
    public DalteNix getDalteNix() {
        return productManager.getPageList().getDalteNix();
    }

    @Override
    public DalteNixProduct getProduct() {
        return dalteNixProduct;
    }

    @Override
    public String getRoute() {
        return productManager.getRoute();
    }

    /**
     * Pushes the reward text to the fragment at the last adapter position, but only if that
     * fragment exists and is the end page.
     */
    public void updateEndPageShareText() {
        int count = pagerAdapter.getCount();
        Fragment f = pagerAdapter.getFragment(viewPager, count - 1);
        if (f != null && f instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) f).onTitleChanged(shareRewardText);
        }
    }

    /**
     * Same scan as getOfficialScore, but it returns the page's own score instead of the official
     * one.
     */
    @Override
    public AudioSentenceScore getScore(long id) {
        int count = productManager.getPageCount();
        for (int i = 0; i < count; ++i) {
            DalteNixPage page = productManager.getPage(i);
            if (page.getPageId() == id) {
                return page.getScore();
            }
        }

        return null;
    }

    /**
     * On the end page the host is sent to its last page. Otherwise the pager smooth-scrolls one
     * position forward.
     */
    public void goToNextPage() {
        if (isEndPage()) {
            if (getActivity() != null &&
                    getActivity() instanceof DalteNixPageHost) {
                ((DalteNixPageHost) getActivity()).toLastPage();
            }
            return;
        }
        int selected = viewPager.getCurrentItem();
        viewPager.setCurrentItem(selected + 1, true);
    }

    @Override
    public boolean isAuthorVip() {
        return productManager.isAuthorVip();
    }

    @Override
    public boolean isReadMode() {
        // Mode 2 is the one onCreate loads with loadBookPagesType3.
        return param.mMode == 2;
    }

    @Override
    public boolean isShowSubmit() {
        // Always returns false.
        getActivity();
        return false;
    }

    protected void refreshEndPage() {
        if (isActive()) {
            if (pagerAdapter != null) {
                int count = pagerAdapter.getCount();
                Fragment f = pagerAdapter.getFragment(viewPager, count - 1);
                if (f != null && f instanceof DalteNixEndPageFragment) {
                    ((DalteNixEndPageFragment) f).refreshView();
                }
            }
        }
    }

    /**
     * On the host's last page, hides the title, counter, back button and progress; shows close;
     * and shows share only when shareInfo has a picture. Otherwise shows the reading controls and
     * sets the counter from the book's page count. Example: position 2 in a 10-page book shows
     * "3/10", and progress becomes 3 of productManager's true count. Nothing runs while inactive,
     * or when there is no current page.
     */
    protected void updateControlVisibility(boolean animate) {
        if (!isActive()) {
            return;
        }

        int index = viewPager.getCurrentItem();
        if (isLastPage2()) {
            visibilityHelper.setViewShown(pageCountText, false, animate);
            visibilityHelper.setViewShown(titleText, false, animate);
            visibilityHelper.setViewShown(backButton, false, animate);
            visibilityHelper.setViewShown(closeButton, true, animate);
            visibilityHelper.setViewShown(progressView, false, animate);
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getPic())){
                visibilityHelper.setViewShown(shareButton, true, animate);
            }
        } else {
            DalteNixPage page = getCurrentPage();
            if (page != null) {
                visibilityHelper.setViewShown(titleText, true, animate);
                visibilityHelper.setViewShown(backButton, true, animate);
                visibilityHelper.setViewShown(viewPager, true, animate);
                visibilityHelper.setViewShown(closeButton, false, animate);
                if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getPic())){
                    visibilityHelper.setViewShown(shareButton, false, animate);
                }
                DalteNix daltenix = productManager.getPageList().getDalteNix();
                int size = daltenix == null ? 0 : daltenix.getPageCount();
                // With no book or a non-positive page count, the counter total becomes the adapter
                // count minus one, which leaves out the last position.
                if (size <= 0) {
                    size = pagerAdapter.getCount() - 1;
                }
                pageCountText.setText(String.format("%d/%d", index + 1, size));
                visibilityHelper.setViewShown(pageCountText, size > 0, animate);
                progressView.setProgress(viewPager.getCurrentItem() + 1,
                        productManager.getTrueCount());
                progressView.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        ColorIds.progressBackground));
                visibilityHelper.setViewShown(progressView, true, animate);
            }
        }
    }

    /**
     * Only success is handled: it dismisses the end page's share tips, passes the product and
     * mapped share type to ProductManager.reportShareStart, and logs analytics for the current
     * mode.
     */
    @Override
    public void onShareResult(boolean sucess, SocialConfig.SocialType type) {
        if (sucess) {
            int count = pagerAdapter.getCount();
            Fragment f = pagerAdapter.getFragment(viewPager, count - 1);
            if (f != null && f instanceof DalteNixEndPageFragment) {
                ((DalteNixEndPageFragment) f).dismissShareTips();
            }

            ProductManager.reportShareStart(productManager.getPageList().getProduct(),
                    ShareTypeForReport.getSocialShareTypeForReport(type));
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                        "听完直接分享成功");
                UMAnalyticsHelper.shareSuccessAnalytics(type,
                        "Book_Read");
            } else {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                        "录完直接分享成功");
                UMAnalyticsHelper.shareSuccessAnalytics(type,
                        "Book_Record");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Gives the web view a helper extension created by WebViewManager for this activity.
        clickWebView.setWebViewHelper(WebViewManager.getInstance().createExtension(getActivity(), clickWebView));
    }

    /**
     * The adapter was built on the manager's page list, so a notify is enough to show the newly
     * loaded pages.
     */
    @Override
    public void onAllPagesLoaded() {
        if (isActive()) {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Observer callback for the profile service registered in onCreate. It clears the confirm flag
     * and resends the book info to the web view. It is skipped while inactive or before the page
     * list exists.
     */
    @Override
    public void onChanged(Object o) {
        if (isActive())
        {
            Logger2.debug("cccc:onProfileUpdate:pay success");
            if (clickWebView != null && productManager.getPageList() != null)
            {
                productManager.getPageList().setConfirm(false);
                String title = "";
                if (productManager.getPageList().getDalteNix() != null) {
                    title = productManager.getPageList().getDalteNix().getTitle();
                }
                clickWebView.setBookInfo(productManager.getPageList().getPageList(),
                        title, !checkAndMarkGuideShown(),
                        productManager.getPageList().isConfirm());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            param = (DalteNixParam) (getArguments().getSerializable("extra_param"));
            shareRewardText = getArguments().getString("sharerewardtext");
        }
        // Covers both missing arguments and a missing extra, so param is never null after this.
        if (param == null) {
            param = new DalteNixParam();
        }

        visibilityHelper = new ViewFadeAnimator();

        productManager = new ProductManager(getActivity());
        productManager.setLoadListener(this);
        // A mode other than 0, 1 or 2 starts no load.
        switch (param.mMode) {
            //按作品加载
            case 0: {
                productManager.loadBookPagesFrom(param.mProductId,
                        param.mProductType, param.mRecommendLocation);
                break;
            }
            //听绘本模式
            case 1:{
                productManager.loadBookPages(param.mBookId, param.mRecommendLocation);
                break;
            }
            //跟绘本模式
            case 2: {
                productManager.loadBookPagesType3(param.mBookId, param.mRecommendLocation);
                break;
            }
        }

        // The HUD is dismissed in onSomePagesLoaded or in onLoadFailure.
        XCProgressHUD.show(getActivity());

        ((DalteNixPageHost) getActivity()).bindProductManager(productManager);

        // Passes this fragment as both arguments; as an Observer, it receives profile updates in
        // onChanged.
        LifecycleHandler vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (vipService != null)
        {
            vipService.onStateChanged(this, this);
        }

        // EventBus delivers TypedValue2 events to onEventMainThread until onDestroy unregisters
        // this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater
                .inflate(LayoutIds.dalteNixLearnLayout, container,
                        false);
        titleText = rootLayout.findViewById(ViewIds.titleTextId);
        backButton = rootLayout.findViewById(ViewIds.backButtonId);
        closeButton = rootLayout.findViewById(ViewIds.closeButtonId);
        controlButton = rootLayout.findViewById(ViewIds.controlButtonId);
        pageCountText = rootLayout.findViewById(ViewIds.pageCountTextId);
        shareButton = rootLayout.findViewById(ViewIds.shareButtonId);
        viewPager = rootLayout.findViewById(ViewIds.viewPagerId);
        progressView = rootLayout.findViewById(ViewIds.progressViewId);
        contentLayout = rootLayout.findViewById(ViewIds.contentLayoutId);
        clickWebView = rootLayout.findViewById(ViewIds.clickWebViewId);
        topPanel = rootLayout.findViewById(ViewIds.topPanelId);
        bottomPanel = rootLayout.findViewById(ViewIds.bottomPanelId);

        // Lets the host reach this fragment as soon as the views are bound.
        if (getActivity() instanceof DalteNixPageHost) {
            ((DalteNixPageHost) getActivity()).attachFragment(this);
        }

        // Icons and listeners need the view fields found above, so they must come after the
        // lookups.
        loadIcons();
        bindClickListeners();

        return rootLayout;
    }

    /**
     * Clears highlighting and unregisters from EventBus, undoing what onCreate and
     * setDictionaryMode set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scoreHighlighter != null) {
            scoreHighlighter.clearHighlight();
        }
        LifecycleHandler vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        if (vipService != null)
        {
            vipService.onAttach(this);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Detaches the web view from the layout and then destroys it. Audio callbacks are suppressed
     * only for the duration of destroyWebView. Setting the field to null makes the null checks
     * elsewhere skip the web view afterwards.
     */
    @Override
    public void onDestroyView() {
        if (clickWebView != null) {
            Logger2.debug("ffff:onDestroy");
            contentLayout.removeView(clickWebView);
            AudioPlayController.setSuppressCallback(true);
            clickWebView.destroyWebView();
            AudioPlayController.setSuppressCallback(false);
            clickWebView.destroy();
            clickWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * A product share starts the achievement check and returns. An in-app share success logs
     * analytics for the current mode. Dictionary show and dismiss events set dictionaryShowing,
     * and the show event also logs translation use.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(TypedValue2 event) {
        Enum type = event.getType();
        if (event.getType() == ProductManager.ProductEvent.ProductShare){
            checkAchievement();
            return;
        }
        if (type == PalFishShareActivity.EventType.ShareSuccess) {
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "听完直接分享成功");
                UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                        "听完直接分享成功-站内");
                UMAnalyticsHelper.onPalFishShareSucAnalytics("Book_Read");
            } else {
                if (isReadMode()) {
                    UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "录完直接分享成功");
                    UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event",
                            "录完直接分享成功-站内");
                    UMAnalyticsHelper.onPalFishShareSucAnalytics("Book_Record");
                }
            }
        } else if (type == EventType.KEventDismissDictionaryDlg) {
            dictionaryShowing = false;
        } else if (type == EventType.KEventShowDictionaryDlg) {
            if (!isReadMode()) {
                UMAnalyticsHelper.reportEvent(getActivity(),
                        "Book_Read", "翻译功能使用");
            } else {
                UMAnalyticsHelper.reportEvent(getActivity(),
                        "Book_Record", "翻译功能使用");
            }
            dictionaryShowing = true;
        }
    }

    /**
     * Ignored when the fragment is no longer active; otherwise hides the HUD and shows the error
     * as a toast.
     */
    @Override
    public void onLoadFailure(String errMsg) {
        if (!isActive()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        ToastUtil.show(errMsg);

    }

    /**
     * Saves the start position when a drag begins and reports the turn once the pager is idle. The
     * settling state only goes on to the host.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pendingScrollPage = viewPager.getCurrentItem();
            pageScrolling = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            reportPageTurn();
            pageScrolling = false;
        }

        if (getActivity() instanceof DalteNixPageHost) {
            ((DalteNixPageHost) getActivity()).onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sends the web view the new page id together with the previous one, then stores the new id
     * for the next selection. The guide on the page that is now current is dismissed as well.
     */
    @Override
    public void onPageSelected(int position) {
        if (getActivity() instanceof DalteNixPageHost) {
            DalteNixPage p = pagerAdapter.getPageAt(position);
            clickWebView.notifySetPage(p.getPageId(), lastPageId);
            lastPageId = p.getPageId();
            Logger2.debug("cccc:onPageSelected:position=" + position);
            ((DalteNixPageHost) getActivity()).onPageSelected(position);
        }

        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof DalteNixPageFragment) {
                ((DalteNixPageFragment)fragment).dismissGuide();
            }
        }
    }

    @Override
    public void onPalFishShareClick() {
        if (!isReadMode()) {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "听完直接分享");
            UMAnalyticsHelper.onPalFishShareClickAnalytics("Book_Read");
        } else {
            UMAnalyticsHelper.reportEvent(getActivity(), "Share_Event", "录完直接去分享");
            UMAnalyticsHelper.onPalFishShareClickAnalytics("Book_Record");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes whether the activity is already destroyed to the web view's pause.
        clickWebView.pauseWebView(BaseActivity.isDestroy(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        clickWebView.resumeWebView();
    }

    /**
     * Handles the first data arrival. It hides the HUD, takes the product and copies its id into
     * param. Then it builds the pager before the web view, because setupPager needs
     * dalteNixProduct. If the web view's resources were already ready, the current page plays
     * here, because onResourceReady would otherwise have found no data.
     */
    @Override
    public void onSomePagesLoaded() {
        if (isActive()) {
            XCProgressHUD.dismiss(getActivity());

            dalteNixProduct = productManager.getProduct2();
            param.mProductId = dalteNixProduct.getProcutId();

            setupPager();
            setupWebView();

            setTitle(dalteNixProduct.getBook().getTitle());

            if (getActivity() instanceof DalteNixPageHost) {
                ((DalteNixPageHost) getActivity()).onSomePagesLoaded();

                if (clickWebView.isResourceReady()) {
                    ((DalteNixPageHost) getActivity()).playCurrentPage();
                }
            }
        }
    }

    /**
     * Shows any achievement feed that was deferred while the fragment was stopped, then clears the
     * flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        if (pendingAchievementCheck) {
            FeedService achievementService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
            if (achievementService != null) {
                achievementService.showFeed(getActivity());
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
     * Appends the book id to the decoded URL before the offline lookup. Example: "page.html" with
     * book id 7 becomes "page.html?bookid=7". An empty URL skips the lookup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (param != null) {
            //加载离线页面
            String lastUrl = URLDecoder.decode(param.url);
            if (!TextUtils.isEmpty(lastUrl)) {
                lastUrl = lastUrl + "?bookid=" + param.mBookId;
                Logger2.debug("cccc:onViewCreated lastUrl=" + lastUrl);
                loadOfflinePage(lastUrl);
            }
        }

        updateLayoutParams();
    }

    /**
     * Optional host callbacks for the back, close and control buttons. Every call is guarded by an
     * instanceof check.
     */
    public interface BackControlHost {
        void onClickBack();

        void onBack();

        void onControlViewClick();

        int getControlViewResource();
    }

    /**
     * Returns the pager to position 0. In listen mode it also logs the replay, sends the host to
     * its first page and resets the manager's listen-reported flag.
     */
    @Override
    public void replay() {
        if (isReadMode()) {
            getActivity();
            viewPager.setCurrentItem(0);
        } else {
            UMAnalyticsHelper.reportEvent(getActivity(), "Book_Read", "点击再听一次");

            viewPager.setCurrentItem(0);
            if (getActivity() instanceof DalteNixPageHost) {
                ((DalteNixPageHost) getActivity()).toFirstPage();
            }
            productManager.setListenReported(false);
        }
    }

    /**
     * Required host contract. onCreate and the web view callback cast to it without checking.
     */
    public interface DalteNixPageHost {
        boolean isAutoMode();
        boolean isLastPage();
        void playCurrentPage();
        void onPageSelected(int index);
        void onPageScrollStateChanged(int state);
        void hideInterceptView();
        void toFirstPage();
        void toLastPage();
        void bindProductManager(ProductManager productManager);
        void onSomePagesLoaded();
        void attachFragment(DalteNixLearnFragment fragment);
    }
}
