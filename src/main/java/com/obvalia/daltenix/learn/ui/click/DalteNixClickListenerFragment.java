/*
 * Runs a picture-book reading screen that pairs a paged ViewPager with a web view showing the same
 * pages. A presenter loads a product, a book or a record book, chosen by the mode in
 * DalteNixParam. onCreate starts that load and subscribes to the user-profile service and
 * EventBus. When the presenter reports the first pages, the fragment builds the pager adapter and
 * hands the page list to the web view; the two then track each other through onJumpToPage and
 * onPageSelected. The host activity, reached by casting to ReaderHostCallback or
 * ControlHostCallback, handles finishing, the end page and the control buttons. The web view's
 * HTML is first fetched through OfflineResourceLoader and then loaded from a local file.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebShare;
import cn.cydevex.webview.WebBridgeFactory;

import com.alvevel.business.model.profile.IStudyInfo;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.util.ViewVisibilityHelper;
import com.obvalia.daltenix.base.model.AudioSentenceScore;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ShareTypeForReport;
import com.obvalia.daltenix.learn.ui.common.ClickPageListener;
import com.obvalia.daltenix.learn.ui.common.DictionaryQueryResultDlg;
import com.obvalia.daltenix.learn.ui.common.PagesProgressView;
import com.obvalia.daltenix.learn.ui.common.DalteNixPageFragment;
import com.obvalia.daltenix.learn.ui.common.WebViewState;
import com.obvalia.daltenix.learn.ui.common.model.EventType;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.daltenix.learn.ui.end.VXShareDlg;
import com.obvalia.utils.ContextHolder;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogUtil;
import com.obvalia.utils.toast.ToastUtil;

import app.common.business.ad.AdInfo;
import app.ui.base.AppInstance;
import com.alvevel.business.app.BaseActivity;
import app.common.business.router.ObservableService;
import app.common.business.router.ResultCallback;
import router.Router;
import app.study.callback.ServiceRegistry;
import app.common.business.router.helper.AchievementHelper;
import app.common.business.router.helper.VipHelper;
import app.common.business.router.service.AchievementService;
import app.common.business.router.service.UserProfileService;
import app.module.daltenix.DalteNixShareHelper;
import app.module.daltenix.ResColors;
import app.module.daltenix.ResDrawables;
import app.module.res.ResIds;
import app.module.res.ResLayouts;
import app.module.daltenix.ResStrings;
import app.module.daltenix.learn.model.DalteNixPresenter;
import com.obvalia.data.SocialConfig;
import app.module.stat.StatsHelper;

import de.greenrobot.event.EventBus;

import lib.base.file.OfflineResourceLoader;
import lib.base.ui.UiUtil;

import java.io.File;
import java.net.URLDecoder;

/**
 * The host activity must implement ReaderHostCallback, because onCreate casts to it without an
 * instanceof check. Lifecycle order matters here: onCreate starts loading, onCreateView binds the
 * views, onViewCreated starts the web page load, and onActivityCreated installs the JS bridge on
 * the bound web view.
 */
public class DalteNixClickListenerFragment extends Fragment
        implements ViewPager.OnPageChangeListener, Observer, WebShare.OnShareResultListener, ShareHelper.OnShareListener, DalteNixPageList.LoadListener, DalteNixBaseFragment.ParentCallback, DalteNixEndPageFragment.EndPageHost {

    /**
     * ButterKnife binds these views in onCreateView, and the Unbinder sets them back to null in
     * onDestroyView. That is why isAlive and many callbacks test viewPager or wvClickRead before
     * use.
     */
    @BindView(ResIds.tvPageCount)
    TextView tvPageCount;
    @BindView(ResIds.tvTitle)
    TextView tvTitle;
    @BindView(ResIds.imvBack)
    ImageView imvBack;
    @BindView(ResIds.imgControl)
    ImageView imgControl;
    @BindView(ResIds.imgClose)
    ImageView imgClose;
    @BindView(ResIds.progressView)
    PagesProgressView progressView;
    @BindView(ResIds.viewPager)
    ViewPagerFixed viewPager;
    @BindView(ResIds.clWebViewContainer)
    ConstraintLayout clWebViewContainer;
    @BindView(ResIds.vSpace)
    View vSpace;
    @BindView(ResIds.imgAd)
    ImageView imgAd;
    @BindView(ResIds.vSpace2)
    View vSpace2;
    /**
     * onDestroyView releases and destroys this web view and then sets it to null, so later
     * callbacks must null-check it.
     */
    @BindView(ResIds.wvClickRead)
    ClickListenerWebView wvClickRead;
    /**
     * Built by setupViewPager once the first pages arrive, so it stays null until
     * onSomePagesLoaded runs.
     */
    protected DalteNixPagerAdapter pagerAdapter;
    protected DalteNixPresenter presenter;
    private ClickPageListener dictionaryHelper;
    private ViewVisibilityHelper viewAnimator;
    private Unbinder unbinder;
    /**
     * Set when checkAchievement runs while the fragment is stopped; onStart then shows the
     * deferred result and clears the flag.
     */
    private boolean pendingAchievementCheck;
    /**
     * onCreate replaces this from the arguments. mMode 0 loads a product, 1 loads a book, and 2
     * loads a record book, which is the mode isRecordMode tests for.
     */
    private DalteNixParam param = new DalteNixParam();
    protected DalteNixProduct product;
    /**
     * True from onStop until the next onStart; checkAchievement reads it to decide whether to show
     * a result now or defer it.
     */
    private boolean isStopped;
    /**
     * Holds the checker's hasNewAchievement answer; exitActivity calls
     * AchievementHelper.onPageExit only when it is true.
     */
    private boolean achievementChecked = false;
    ViewGroup rootView;
    /**
     * Page id of the previously selected page, passed to the web view in onPageSelected; it is 0
     * before the first selection.
     */
    private long lastPageId;
    /**
     * Pager index at which the current drag began, or -1 when no drag is pending; logPageTurn
     * compares against it and resets it.
     */
    private int scrollStartPage = -1;
    /**
     * Must be set through setStudyInfo before sharing, because shareToSocial returns without doing
     * anything while this is null.
     */
    protected IStudyInfo studyInfo;

    /**
     * updateViewsVisibility toggles imgAd only when this is non-null and has a non-empty image
     * URL.
     */
    private AdInfo adInfo;

    /**
     * Comes from the "sharerewardtext" argument and is passed to the end page by
     * showEndPageReward.
     */
    private String shareRewardText;

    /**
     * Asks the achievement service registered at this path to run a check, and calls
     * checkAchievement only when the check succeeds. Returning true from onFailure is the only
     * handling of a failure here. If no service is registered, nothing happens. It runs when a
     * ProductShare event arrives.
     */
    private void checkProfileAchievement() {
        AchievementService checker = (AchievementService) ServiceRegistry.getObject("/profile/achievement/check");
        if (checker != null) {
            checker.check(0, 0, new ResultCallback() {
                @Override
                public void onSuccess() {
                    checkAchievement();
                }

                @Override
                public boolean onFailure(String s) {
                    return true;
                }
            });
        }
    }

    /**
     * The bundle keys "extra_param" and "sharerewardtext" must match the keys onCreate reads back.
     */
    public static DalteNixClickListenerFragment newInstance(DalteNixParam param, String shareRewardText) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_param", param);
        bundle.putString("sharerewardtext", shareRewardText);
        DalteNixClickListenerFragment fragment = new DalteNixClickListenerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The user id is appended so each account keeps its own guide flag; for example, user 42 gets
     * the key ending in "guide42".
     */
    private String getWebViewGuideKey() {
        return "daltenix_show_webview_guide" + AppInstance.get().getAccount().getUserId();
    }

    /**
     * Edits the existing LayoutParams objects in place, so the changes apply on the next layout
     * pass. It is called from onViewCreated and refresh. Both branches keep a 98dp top margin on
     * the web view container. The wide-screen branch adds 20dp side margins, sets 0.75 and 1.0 on
     * the container, gives vSpace 0.25 with a 20dp top margin, and sets vSpace2 to 0. The other
     * branch clears the side margins and uses 1, 0.5, 0 and 0.5 instead.
     */
    private void updateWebViewLayout() {
        if (UiUtil.isWideScreen(getActivity())) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)clWebViewContainer.getLayoutParams();
            lp.d = ResIds.clRoot;
            lp.g = ResIds.clRoot;
            lp.h = ResIds.clRoot;
            lp.topMargin = UiUtil.dpToPx(98, ContextHolder.getContext());
            lp.leftMargin = UiUtil.dpToPx(20, ContextHolder.getContext());
            lp.rightMargin = UiUtil.dpToPx(20, ContextHolder.getContext());
            lp.E = 0.75f;
            lp.D = 1.0f;
            ConstraintLayout.LayoutParams lpSpace = (ConstraintLayout.LayoutParams)vSpace.getLayoutParams();
            lpSpace.E = 0.25f;
            lpSpace.topMargin = UiUtil.dpToPx(20, ContextHolder.getContext());
            ConstraintLayout.LayoutParams lpSpace2 = (ConstraintLayout.LayoutParams)vSpace2.getLayoutParams();
            lpSpace2.D = 0;
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)clWebViewContainer.getLayoutParams();
            lp.d = ResIds.clRoot;
            lp.h = ResIds.clRoot;
            // -1 replaces the root id that the wide-screen branch assigns to this same field.
            lp.g = -1;
            lp.topMargin = UiUtil.dpToPx(98, ContextHolder.getContext());
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.E = 1;
            lp.D = 0.5f;
            ConstraintLayout.LayoutParams lpSpace = (ConstraintLayout.LayoutParams)vSpace.getLayoutParams();
            lpSpace.E = 0;
            lpSpace.topMargin = 0;
            ConstraintLayout.LayoutParams lpSpace2 = (ConstraintLayout.LayoutParams)vSpace2.getLayoutParams();
            lpSpace2.D = 0.5f;
        }
    }

    /**
     * Returns the stored flag and, the first time it reads false, writes true with a synchronous
     * commit. Only the first call per user therefore returns false and asks the web view to show
     * its guide. setupReadWebView and onChanged both call it, so whichever runs first uses up the
     * guide.
     */
    private boolean isWebViewGuideShown() {
        boolean shown = AppInstance.get().getCommonPreferences().getBoolean(getWebViewGuideKey(), false);
        if (!shown) {
            AppInstance.get().getCommonPreferences().edit().putBoolean(getWebViewGuideKey(), true).commit();
        }
        return shown;
    }

    /**
     * Loads the back and close icons as bitmaps through the app image loader, then asks the host
     * for the current control icon.
     */
    private void initToolbarIcons() {
        Bitmap bm = AppInstance.get().getImageLoader().getBitmap(getActivity(), ResDrawables.icon_back_blue);
        imvBack.setImageBitmap(bm);

        bm = AppInstance.get().getImageLoader().getBitmap(getActivity(), ResDrawables.pic_icon_close);
        imgClose.setImageBitmap(bm);

        updateControlIcon();
    }

    /**
     * The adapter receives the presenter's page list, whether the book has text, its level, and
     * the record-mode flag held in readMode. An offscreen limit of 2 keeps two pages on each side
     * of the current one created. The pager starts at index 0.
     */
    private void setupViewPager() {
        boolean readMode = isRecordMode();
        pagerAdapter = new DalteNixPagerAdapter(getChildFragmentManager(), presenter.getPageList(),
                product.getBook().hasText(), product.getBook().getLevel(), readMode);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollDurationFactor(2);
        viewPager.setCustomizeScrollDuration(1000);
        viewPager.setCurrentItem(0);
    }

    final void loadLocalPage(String path, String query) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            path = "file://" + path + query;
            path = URLDecoder.decode(path);
            LogUtil.log("cccc:path=" + path);
            if (wvClickRead != null) {
                wvClickRead.loadUrl(path);
            }
        }
    }

    /**
     * 先把页面资源准备到本地，再从本地文件加载页面
     */
    private void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Decoding happens before the split, so an encoded "%3F" also counts as the query
        // separator.
        String tempUrl = URLDecoder.decode(url);

        String param = "";
        int index = tempUrl.indexOf("?");
        if (index > 0) {
            param = tempUrl.substring(index);
            tempUrl = tempUrl.substring(0, index);
        }

        // The callback keeps the fragment, the bare URL and the query. If the first load fails, it
        // starts exactly one retry with a RetryUrlCallback.
        OfflineResourceLoader.load(tempUrl, new UrlLoadCallback(this, tempUrl, param));
    }

    /**
     * Back and close behave the same: each calls onControlBackClicked only while the fragment is
     * alive and the host implements ControlHostCallback. The pager reports to this fragment as its
     * page-change listener.
     */
    private void setListeners() {
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("cccc:onClick:imvBack");
                if (isAlive() && getActivity() instanceof ControlHostCallback) {
                    ((ControlHostCallback) getActivity()).onControlBackClicked();
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAlive() && getActivity() instanceof ControlHostCallback) {
                    ((ControlHostCallback) getActivity()).onControlBackClicked();
                }
            }
        });

        viewPager.addOnPageChangeListener(this);
        imgControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ControlHostCallback) {
                    ((ControlHostCallback) getActivity()).onControlClicked();
                    // The host may change its control icon when clicked, so the icon is fetched
                    // again right after the click is handled.
                    updateControlIcon();
                }
            }
        });
    }

    /**
     * In record mode, an exit is logged only when the recording was not published. In read mode,
     * the logged event depends on whether every page was listened to.
     */
    private void logExitEvent(Activity activity) {
        if (isRecordMode()) {
            if (!presenter.isPublished()) {
                StatsHelper.onEvent(activity, "Book_Record", "未发布退出");
            }
        } else {
            if (presenter.isAllListened()) {
                StatsHelper.onEvent(activity, "Book_Read", "全部听完退出");
            } else {
                StatsHelper.onEvent(activity, "Book_Read", "未听完退出");
            }
        }
    }

    private void updateControlIcon() {
        if (getActivity() instanceof ControlHostCallback) {
            Bitmap bm = AppInstance.get().getImageLoader().getBitmap(getActivity(), ((ControlHostCallback) getActivity()).getControlIconRes());
            imgControl.setImageBitmap(bm);
        }
    }

    /**
     * A null or empty title shows as blank text; nothing happens once the view is gone.
     */
    private void setTitle(String title) {
        if (!isAlive()) {
            return;
        }
        if (title != null && title.length() != 0) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }
    }

    /**
     * Does nothing until the presenter has a page list. The web view receives the pages, the book
     * title (blank when there is no book), whether to show the first-time guide, and the confirm
     * flag. Navigation started inside the web view comes back through the callback set below.
     */
    private void setupReadWebView() {

        if (presenter.getPageList() != null) {
            String title = "";
            if (presenter.getPageList().getDalteNix() != null) {
                title = presenter.getPageList().getDalteNix().getTitle();
            }

            wvClickRead.setPages(presenter.getPageList().getPageList(), title, !isWebViewGuideShown(), presenter.getPageList().isConfirm());
            wvClickRead.setCallback(new ClickListenerWebView.Callback() {
                @Override
                public void onJumpToPage(long pageId) {
                    if (pagerAdapter != null) {
                        // A page id of -1 from the web view means reading should end, so the
                        // host's finishReading runs instead of a page change.
                        if (pageId == -1) {
                            ((ReaderHostCallback)getActivity()).finishReading();
                            return;
                        }
                        int pageIndex = pagerAdapter.getPositionByPageId(pageId);
                        if (viewPager != null) {
                            // Moving the pager triggers onPageSelected, which tells the web view
                            // about the switch. An id with no matching position also ends reading.
                            if (pageIndex > -1) {
                                viewPager.setCurrentItem(pageIndex);
                            } else {
                                ((ReaderHostCallback)getActivity()).finishReading();
                            }
                        }
                    }
                }

                // On reaching the end inside the web view, the host is told the pages are ready
                // and then shows the end page, in that order.
                @Override
                public void onReadFinished() {
                    if (getActivity() instanceof ReaderHostCallback) {
                        ((ReaderHostCallback) getActivity()).onPagesReady();
                        ((ReaderHostCallback) getActivity()).showEndPage();
                    }
                }
            });
        }
    }

    /**
     * Runs when the pager goes idle. It logs a turn to a later or an earlier page by comparing the
     * current index with scrollStartPage. For example, a drag from 3 that settles on 4 logs a
     * forward turn, while a drag that snaps back to 3 logs nothing. The start is reset to -1 in
     * every case, so each drag is counted at most once.
     */
    private void logPageTurn() {
        if (scrollStartPage != -1) {
            if (viewPager.getCurrentItem() > scrollStartPage) {
                if (!isRecordMode()) {
                    StatsHelper.onEvent(getActivity(), "Book_Read", "向后翻页");
                } else {
                    StatsHelper.onEvent(getActivity(), "Book_Record", "向后翻页");
                }
            } else if (viewPager.getCurrentItem() < scrollStartPage) {
                if (!isRecordMode()) {
                    StatsHelper.onEvent(getActivity(), "Book_Read", "向前翻页");
                } else {
                    StatsHelper.onEvent(getActivity(), "Book_Record", "向前翻页");
                }
            }
            scrollStartPage = -1;
        }
    }

    /**
     * Accessors for child page fragments through ParentCallback. getDalteNix2 dereferences the
     * page list, so it needs the presenter's first load to have finished.
     */
    @Override
    public DalteNixPageList getPageList2() {
        return presenter.getPageList();
    }

    @Override
    public DalteNixProduct getProduct2() {
        return product;
    }

    @Override
    public DalteNix getDalteNix2() {
        return presenter.getPageList().getDalteNix();
    }

    @Override
    public DalteNixParam getParam() {
        return param;
    }

    /**
     * False while no page sits at the current index, or while the host shows the end page.
     */
    protected boolean canShowPage() {
        if (getCurrentPage() == null) {
            return false;
        }
        if (isActivityLocked()) {
            return false;
        }
        return true;
    }

    /**
     * viewPager becomes null when onDestroyView unbinds the views, so this also rejects callbacks
     * that arrive after the view is torn down.
     */
    public boolean isAlive() {
        return !BaseActivity.isDestroy(getActivity()) && getContext() != null && viewPager != null;
    }

    /**
     * Maps the pager's current index to the presenter's page at the same index; it returns null
     * once the view is unbound.
     */
    protected DalteNixPage getCurrentPage() {
        if (viewPager == null) {
            return null;
        }
        int pageIndex = viewPager.getCurrentItem();
        return presenter.getPage(pageIndex);
    }

    /**
     * The exit event is logged before finish(). onPageExit is then called only if the last
     * achievement check found a new achievement.
     */
    protected void exitActivity(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        logExitEvent(activity);

        activity.finish();

        if (achievementChecked) {
            AchievementHelper.get().onPageExit();
        }

    }

    /**
     * Never runs on the end page, and only runs for pages that are DalteNixBaseFragment. The
     * helper is created lazily, shared by later queries and released in onDestroy.
     */
    protected void showDictionaryQuery(boolean immediate) {
        if (!isAlive()) {
            return;
        }

        if (pagerAdapter.isEndPage(viewPager.getCurrentItem())) {
            return;
        }

        if (!isAlive()) {
            return;
        }

        // Looks up the fragment the adapter created for the current position; it can be null if
        // that page has not been created.
        Fragment fragment = pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
        if (fragment == null || !(fragment instanceof DalteNixBaseFragment)) {
            return;
        }

        if (dictionaryHelper == null) {
            dictionaryHelper = new ClickPageListener();
        }
        ((DalteNixBaseFragment) fragment).queryDictionary(dictionaryHelper, immediate);
    }

    public ViewVisibilityHelper getViewAnimator() {
        return viewAnimator;
    }

    /**
     * 展示离开提示
     */
    public void showLeaveDialog(Activity activity) {
        if (activity == null) {
            return;
        }

        if (DictionaryQueryResultDlg.isShowing(activity)) {
            //如果已经展示字典Dlg，则取消展示离开提示
            return;
        }

        // The confirm button is labelled "continue" and only closes the dialog. The cancel button
        // is labelled "leave" and is the one that calls the host's onBack.
        SDAlertDlg.OnAlertDlgClickListener listener = new SDAlertDlg.OnAlertDlgClickListener() {
            @Override
            public void onAlertDlgClicked(boolean confirmClick) {
                if (!confirmClick) {
                    if (getActivity() instanceof ControlHostCallback) {
                        ((ControlHostCallback) getActivity()).onBack();
                    }
                }
            }
        };

        SDAlertDlg dlg = SDAlertDlg.showDlg(
                getString(ResStrings.os_pb_page_leave_tips),
                activity,
                listener);
        // The labels are set on the dialog returned by showDlg, after it has been created.
        dlg.setConfirmText(getString(ResStrings.os_pb_continue));
        dlg.setCancelText(getString(ResStrings.os_pb_leave));
    }


    /**
     * Rebinds the pager pages and reapplies the wide-screen or narrow web view layout.
     */
    public void refresh() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateWebViewLayout();
    }

    @Override
    public boolean isRecordMode() {
        // Mode 2 is record mode; modes 0 and 1 both count as reading.
        return param.mMode == 2;
    }

    /**
     * True when the current pager position is the adapter's end page. It is false when the
     * fragment is no longer alive or no adapter exists yet.
     */
    protected boolean isLastPage() {
        if (!isAlive()) {
            return false;
        }

        if (pagerAdapter == null) {
            return false;
        }

        return pagerAdapter.isEndPage(viewPager.getCurrentItem());
    }

    /**
     * True while the host reports that the end page is shown. updateViewsVisibility and
     * canShowPage both treat this as the locked state.
     */
    protected boolean isActivityLocked() {
        return getActivity() != null && getActivity() instanceof ReaderHostCallback &&
                ((ReaderHostCallback) getActivity()).isEndPageShown();
    }

    /**
     * Asks the web view to play the current page's audio, identified by page id and audio URL.
     * Nothing happens without a web view or a current page.
     */
    public void playCurrentAudio() {
        if (wvClickRead == null) {
            return;
        }
        if (getCurrentPage() == null) {
            return;
        }

        wvClickRead.playAudio(getCurrentPage().getPageId(), getCurrentPage().getAudioUrl());
    }

    /**
     * Scans the presenter's pages in order and returns the score of the first page whose id
     * matches, or null when no page matches. For example, if pages 0..9 hold ids 100..109, then
     * 105 is found at index 5.
     */
    @Override
    public AudioSentenceScore getScore(long pageId) {
        int count = presenter.getPageCount();
        for (int i = 0; i < count; i++) {
            DalteNixPage page = presenter.getPage(i);
            if (page.getPageId() == pageId) {
                return page.getScore();
            }
        }
        return null;
    }

    /**
     * Same linear scan as getScore, but returns the page's official score.
     */
    @Override
    public AudioSentenceScore getOfficialScore(long pageId) {
        int count = presenter.getPageCount();
        for (int i = 0; i < count; i++) {
            DalteNixPage page = presenter.getPage(i);
            if (page.getPageId() == pageId) {
                return page.getOfficialScore();
            }
        }
        return null;
    }

    /**
     * Mirrors playCurrentAudio, sending the same page id and URL to stop playback.
     */
    public void stopCurrentAudio() {
        if (wvClickRead == null) {
            return;
        }
        if (getCurrentPage() == null) {
            return;
        }

        wvClickRead.stopAudio(getCurrentPage().getPageId(), getCurrentPage().getAudioUrl());
    }

    /**
     * Runs only when mPerusalNodeId is 0. If the fragment is started, the result dialog shows
     * immediately; if it is stopped, onStart shows it later through pendingAchievementCheck.
     * achievementChecked is updated from the checker either way, so exitActivity knows whether a
     * new achievement was found.
     */
    public void checkAchievement() {
        if (!isAlive()) {
            return;
        }
        if (param.mPerusalNodeId == 0) {
            AchievementService checker = (AchievementService) ServiceRegistry.getObject("/profile/achievement/check");
            if (!isStopped) {
                if (checker != null) {
                    checker.showResult(getActivity());
                }
            } else {
                pendingAchievementCheck = true;
            }

            if (checker != null) {
                achievementChecked = checker.hasNewAchievement();
            }
        }
    }

    /**
     * Must be called before sharing, because shareToSocial needs the day and publish counts from
     * this info.
     */
    public void setStudyInfo(IStudyInfo info) {
        this.studyInfo = info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs a JS bridge created for this activity and web view. wvClickRead is already
        // bound here because onCreateView has run.
        wvClickRead.setJsBridge(WebBridgeFactory.getInstance().createBridge(getActivity(), wvClickRead));
    }

    /**
     * Rebinds the pager so pages that arrived after the first batch become visible.
     */
    @Override
    public void onAllPagesLoaded() {
        if (!isAlive()) {
            return;
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the user-profile service this fragment observes. It clears the page list's confirm
     * flag and sends the pages to the web view again with that cleared flag. The guide flag is
     * read again, but isWebViewGuideShown has usually marked it by now, so the guide is normally
     * not requested a second time.
     */
    @Override
    public void onChanged(Object o) {
        if (!isAlive()) {
            return;
        }

        LogUtil.log("cccc:onProfileUpdate:pay success");
        if (wvClickRead == null) {
            return;
        }
        if (presenter.getPageList() == null) {
            return;
        }
        presenter.getPageList().setConfirm(false);

        String title = "";
        if (presenter.getPageList().getDalteNix() != null) {
            title = presenter.getPageList().getDalteNix().getTitle();
        }
        wvClickRead.setPages(presenter.getPageList().getPageList(), title, !isWebViewGuideShown(), presenter.getPageList().isConfirm());
    }

    /**
     * Missing arguments or a missing param fall back to a default DalteNixParam before the mode
     * switch reads it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            param = (DalteNixParam) getArguments().getSerializable("extra_param");
            shareRewardText = getArguments().getString("sharerewardtext");
        }
        if (param == null) {
            param = new DalteNixParam();
        }

        viewAnimator = new ViewVisibilityHelper();

        presenter = new DalteNixPresenter(getActivity());
        presenter.setLoadListener(this);

        // An unknown mode starts no load, so the progress HUD shown below stays up.
        switch (param.mMode) {
            case 1:
                presenter.loadBook(param.mBookId, param.mRecommendLocation);
                break;
            case 0:
                presenter.loadProduct(param.mProductId, param.mProductType, param.mRecommendLocation);
                break;
            case 2:
                presenter.loadRecordBook(param.mBookId, param.mRecommendLocation);
                break;
        }

        // The HUD stays until onSomePagesLoaded or onLoadFailure dismisses it.
        XCProgressHUD.show(getActivity());

        ((DalteNixClickListenerFragment.ReaderHostCallback) getActivity()).setPresenter(presenter);

        // Registers with this fragment as the lifecycle owner; onDestroy removes the observer.
        ObservableService userApi = (UserProfileService) ServiceRegistry.getObject("/profile/user");
        if (userApi != null)
            userApi.observe(this, this);

        // EventBus delivers to onEventMainThread on the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initToolbarIcons and setListeners, because both use the bound
        // views. The host is told about this fragment as soon as the views exist.
        rootView = (ViewGroup) inflater.inflate(ResLayouts.fragment_daltenix_click_listen, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        if (getActivity() instanceof DalteNixClickListenerFragment.ReaderHostCallback) {
            ((DalteNixClickListenerFragment.ReaderHostCallback) getActivity()).onFragmentAttached(this);
        }

        initToolbarIcons();
        setListeners();

        return rootView;
    }

    /**
     * Releases the dictionary helper, the profile observer and the EventBus registration that
     * onCreate and showDictionaryQuery set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dictionaryHelper != null) {
            dictionaryHelper.release();
        }
        ObservableService userApi = (UserProfileService) ServiceRegistry.getObject("/profile/user");
        if (userApi != null) {
            userApi.removeObserver(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The web view is detached from its container before it is released. The release is
        // wrapped in WebViewState's releasing flag, and the view is destroyed afterwards. Setting
        // the field to null makes onPageSelected-style callbacks skip it. Unbinding happens before
        // super.onDestroyView.
        if (wvClickRead != null) {
            LogUtil.log("ffff:onDestroy");
            clWebViewContainer.removeView(wvClickRead);
            WebViewState.setReleasing(true);
            wvClickRead.release();
            WebViewState.setReleasing(false);
            wvClickRead.destroy();
            wvClickRead = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * A ProductShare event triggers an achievement check. A share-success event logs stats tagged
     * by read or record mode. Opening the dictionary dialog logs a translation-use event, while
     * its dismissal is ignored.
     */
    public void onEventMainThread(Event event) {
        Enum type = event.getType();
        if (event.getType() == DalteNixPresenter.ShareEventType.ProductShare) {
            checkProfileAchievement();
        } else if (type == PalFishShareActivity.ShareEvent.ShareSuccess) {
            if (!isRecordMode()) {
                StatsHelper.onEvent(getActivity(), "Share_Event", "听完直接分享成功");
                StatsHelper.onEvent(getActivity(), "Share_Event", "听完直接分享成功-站内");
                StatsHelper.onShareSuccess("Book_Read");
            } else if (isRecordMode()) {
                StatsHelper.onEvent(getActivity(), "Share_Event", "录完直接分享成功");
                StatsHelper.onEvent(getActivity(), "Share_Event", "录完直接分享成功-站内");
                StatsHelper.onShareSuccess("Book_Record");
            }
        } else if (type == EventType.KEventDismissDictionaryDlg) {

        } else if (type == EventType.KEventShowDictionaryDlg) {
            if (!isRecordMode()) {
                StatsHelper.onEvent(getActivity(), "Book_Read", "翻译功能使用");
            } else {
                StatsHelper.onEvent(getActivity(), "Book_Record", "翻译功能使用");
            }
        }
    }

    /**
     * Dismisses the loading HUD and shows the error text as a toast; nothing happens once the view
     * is gone.
     */
    @Override
    public void onLoadFailure(String error) {
        if (!isAlive()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        ToastUtil.show(error);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The start index is recorded when a drag begins, and the page turn is logged when
        // scrolling settles. Every state change is also forwarded to the host.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollStartPage = viewPager.getCurrentItem();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            logPageTurn();
        }
        if (getActivity() instanceof ReaderHostCallback) {
            ((ReaderHostCallback) getActivity()).onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tells the web view the new and the previous page id, then stores the new id as the
        // previous one for the next switch. The host is told the new position afterwards.
        if (getActivity() instanceof ReaderHostCallback) {
            DalteNixPage page = pagerAdapter.getPage(position);
            wvClickRead.onPageSwitched(page.getPageId(), lastPageId);
            lastPageId = page.getPageId();
            LogUtil.log("cccc:onPageSelected:position=" + position);
            ((ReaderHostCallback) getActivity()).onPageSelected(position);
        }

        // The guide on the now-current page fragment is dismissed once the user has moved to it.
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof DalteNixPageFragment) {
                ((DalteNixPageFragment) fragment).dismissGuide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is told whether the activity is being destroyed, so it can tell a pause
        // from an exit.
        wvClickRead.onHostPause(BaseActivity.isDestroy(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        wvClickRead.onHostResume();
    }

    /**
     * Runs when the presenter has the first pages. It dismisses the HUD, reads the product, copies
     * its id into param, and builds the pager and web view before setting the title.
     */
    @Override
    public void onSomePagesLoaded() {
        if (!isAlive()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());

        product = presenter.getProduct();
        param.mProductId = product.getProcutId();

        setupViewPager();
        setupReadWebView();
        setTitle(product.getBook().getTitle());

        if (getActivity() instanceof ReaderHostCallback) {
            ((ReaderHostCallback) getActivity()).onSomePagesLoaded();
            // If the web view already reports reading as finished, the end page is shown right
            // after the host learns pages are loaded.
            if (wvClickRead.isReadFinished()) {
                ((ReaderHostCallback) getActivity()).showEndPage();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A check that was deferred while the fragment was stopped is shown now, then the flag is
        // cleared.
        isStopped = false;
        if (pendingAchievementCheck) {
            AchievementService checker = (AchievementService) ServiceRegistry.getObject("/profile/achievement/check");
            if (checker != null) {
                checker.showResult(getActivity());
            }
            pendingAchievementCheck = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.param != null) {
            String tempUrl = URLDecoder.decode(this.param.url);
            if(!TextUtils.isEmpty(tempUrl)) {
                tempUrl += "?bookid=" + this.param.mBookId;
                LogUtil.log("cccc:onViewCreated lastUrl=" + tempUrl);
                loadUrl(tempUrl);
            }
        }
        updateWebViewLayout();
    }

    /**
     * Contract the host activity fulfils: it owns the end page, finishing, the presenter
     * reference, and page events forwarded from the pager.
     */
    public interface ReaderHostCallback {
        boolean isEndPageShown();

        void finishReading();

        void showEndPage();

        void onFragmentAttached(DalteNixClickListenerFragment fragment);

        void setPresenter(DalteNixPresenter presenter);

        void onSomePagesLoaded();

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void onPagesReady();
    }

    /**
     * Contract for the toolbar controls: it supplies the control icon and handles the control,
     * back and leave actions.
     */
    public interface ControlHostCallback {
        int getControlIconRes();

        void onControlClicked();

        void onControlBackClicked();

        void onBack();
    }

    /**
     * Logs the start of a share after listening or recording finishes, tagged by mode.
     */
    @Override
    public void onListenShareFinished() {
        if (!isRecordMode()) {
            StatsHelper.onEvent(getActivity(), "Share_Event", "听完直接分享");
            StatsHelper.onShareStart("Book_Read");
        } else {
            StatsHelper.onEvent(getActivity(), "Share_Event", "录完直接去分享");
            StatsHelper.onShareStart("Book_Record");
        }
    }

    /**
     * Logs a click on a share channel, with that channel and the mode tag.
     */
    @Override
    public void onShareClicked(SocialConfig.SocialType channel) {
        if (!isRecordMode()) {
            StatsHelper.onEvent(getActivity(), "Share_Event", "听完直接分享");
            StatsHelper.onShareClick(channel, "Book_Read");
        } else if (isRecordMode()) {
            StatsHelper.onEvent(getActivity(), "Share_Event", "录完直接去分享");
            StatsHelper.onShareClick(channel, "Book_Record");
        }
    }

    /**
     * Only a successful share has any effect. The end page, found at the adapter's last position,
     * is told about the success, the share is reported with the channel's report type, and stats
     * are logged by mode.
     */
    @Override
    public void onShareResult(boolean success, SocialConfig.SocialType type) {
        if (success) {
            int pageCount = pagerAdapter.getCount();
            Fragment fragment = pagerAdapter.getFragment(viewPager, pageCount - 1);
            if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
                ((DalteNixEndPageFragment) fragment).onShareSuccess();
            }
            DalteNixPresenter.reportShare(presenter.getPageList().getProduct(), ShareTypeForReport.getSocialShareTypeForReport(type));
            if (!isRecordMode()) {
                StatsHelper.onEvent(getActivity(), "Share_Event", "听完直接分享成功");
                StatsHelper.onShareResult(type, "Book_Read");
            } else {
                StatsHelper.onEvent(getActivity(), "Share_Event", "录完直接分享成功");
                StatsHelper.onShareResult(type, "Book_Record");
            }
        }
    }

    /**
     * Logs that the dialog was shown for the current mode (0, 1 or 2) and logs the share click,
     * then opens the dialog. Each option logs its own event and shares to one of two social types
     * with this fragment as the result listener.
     */
    @Override
    public void showShareDialog(final Activity activity) {
        switch (param.mMode) {
            case 0:
                StatsHelper.onEvent(activity, "Learn_Pic", "展示分享弹框");
                break;
            case 2:
                StatsHelper.onEvent(activity, "Book_Record", "展示分享弹框");
                break;
            case 1:
                StatsHelper.onEvent(activity, "Book_Read", "展示分享弹框");
                break;
        }

        if (isRecordMode()) {
            StatsHelper.onEvent(activity, "Book_Record", "点击分享");
        } else {
            StatsHelper.onEvent(activity, "Book_Read", "点击分享");
            StatsHelper.onEvent(activity, "Share_Event", "听绘本页作品右侧分享按钮");
        }

        VXShareDlg.show(activity, new VXShareDlg.OnShareSelectListener() {
            @Override
            public void onCircleShare() {
                switch (param.mMode) {
                    case 0:
                        StatsHelper.onEvent(activity, "Learn_Pic", "分享弹框点击朋友圈分享");
                        StatsHelper.onEvent(activity, "Share_Event", "听绘本页分享弹框点击朋友圈分享");
                        break;
                    case 2:
                        StatsHelper.onEvent(activity, "Book_Record", "分享弹框点击朋友圈分享");
                        break;
                    case 1:
                        StatsHelper.onEvent(activity, "Book_Read", "分享弹框点击朋友圈分享");
                        StatsHelper.onEvent(activity, "Share_Event", "听绘本页分享弹框点击朋友圈分享");
                        break;
                }

                shareToSocial(activity, SocialConfig.SocialType.kWeiXinCircle, DalteNixClickListenerFragment.this);
            }

            @Override
            public void onFriendShare() {
                switch (param.mMode) {
                    case 0:
                        StatsHelper.onEvent(activity, "Learn_Pic", "分享弹框点击好友分享");
                        StatsHelper.onEvent(activity, "Share_Event", "听绘本页分享弹框点击好友分享");
                        break;
                    case 2:
                        StatsHelper.onEvent(activity, "Book_Record", "分享弹框点击好友分享");
                        break;
                    case 1:
                        StatsHelper.onEvent(activity, "Book_Read", "分享弹框点击好友分享");
                        StatsHelper.onEvent(activity, "Share_Event", "听绘本页分享弹框点击好友分享");
                        break;
                }

                shareToSocial(activity, SocialConfig.SocialType.kWeiXin, DalteNixClickListenerFragment.this);
            }
        });
    }

    /**
     * Returns without sharing while studyInfo is null or the activity is destroyed. In read modes,
     * the title includes the nickname only when the user is VIP and VIP sharing is enabled. Record
     * mode builds the title from the day count, publish count and book title. A null listener
     * falls back to this fragment.
     */
    protected void shareToSocial(Activity activity, SocialConfig.SocialType type, WebShare.OnShareResultListener listener) {
        if (this.studyInfo == null) {
            return;
        }

        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        ShareHelper helper = new ShareHelper(activity);

        String contentCircle = getString(ResStrings.share_circle_tip);
        String content = "";
        String title = "";

        if (!isRecordMode()) {
            UserProfileService userProfile = (UserProfileService) ServiceRegistry.getObject("/profile/user");
            boolean isVip = userProfile != null && userProfile.isVip() && VipHelper.get().isVipShareEnabled();

            if (isVip) {
                title = getString(ResStrings.share_title_listen_mode_vip, studyInfo.getDayCount(),
                        AppInstance.get().getAccount().getNickname(),
                        product.getBook().getDifficultyName(),
                        product.getBook().getTitle());
            } else {
                title = getString(ResStrings.share_title_listen_mode, studyInfo.getDayCount(),
                        product.getBook().getDifficultyName(), product.getBook().getTitle());
            }
        } else {
            title = String.format("第%d天，我家宝贝读了第%d本英文绘本「%s」,他很喜欢，推荐给你", studyInfo.getDayCount(),
                    studyInfo.getPublishCount(), product.getBook().getTitle());
        }

        if (!isRecordMode()) {

            content = "带宝贝来「晨光读书」磨耳朵，牛津阅读树、大猫分级等经典原版读物应有尽有";
        } else {
            content = "带宝贝畅读「晨光读书」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";
        }

        if (listener == null) {
            listener = this;
        }

        // Mode 1 shares with the true flag, 20 and "listen". The other modes use the false flag
        // and "read", with 19 in record mode and 21 in product mode.
        if (param.mMode == 1) {
            DalteNixShareHelper.share(helper, contentCircle, product, true,
                    false, title, content,
                    listener, this, type,
                    20, "listen");

        } else {
            DalteNixShareHelper.share(helper, contentCircle, product, false,
                    false, title, content, listener,
                    this, type, isRecordMode() ? 19 : 21,
                    "read");
        }
    }

    /**
     * The end page is the adapter's last position. The reward text comes from the arguments and is
     * passed on only if that fragment exists and is an end page.
     */
    public void showEndPageReward() {
        int pageCount = pagerAdapter.getCount();
        Fragment fragment = pagerAdapter.getFragment(viewPager, pageCount - 1);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).showShareReward(shareRewardText);
        }
    }

    /**
     * Asks the end page fragment at the last position to refresh, if it exists; nothing happens
     * when the fragment is no longer alive or has no adapter.
     */
    protected void refreshEndPage() {
        if (!isAlive()) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }

        int pageCount = pagerAdapter.getCount();
        Fragment fragment = pagerAdapter.getFragment(viewPager, pageCount - 1);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).refresh();
        }
    }

    /**
     * On the end page, this asks the host to finish reading, provided the host implements
     * ReaderHostCallback. Otherwise it smooth-scrolls one page forward.
     */
    public void goNextPage() {
        if (isLastPage()) {
            if (getActivity() == null || !(getActivity() instanceof ReaderHostCallback)) {
                return;
            }
            ((ReaderHostCallback) getActivity()).finishReading();
        } else {
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    protected void updateViewsVisibility(boolean show) {
        if (!isAlive()) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        // In the locked state the page chrome is hidden and the close button is shown, along with
        // the ad when one has an image. Otherwise the title, back button and pager are shown and
        // close and the ad are hidden.
        if (isActivityLocked()) {
            viewAnimator.setVisible(tvPageCount, false, show);
            viewAnimator.setVisible(tvTitle, false, show);
            viewAnimator.setVisible(imvBack, false, show);
            viewAnimator.setVisible(imgClose, true, show);
            viewAnimator.setVisible(progressView, false, show);
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getImageUrl())) {
                viewAnimator.setVisible(imgAd, true, show);
            }
        } else {
            DalteNixPage page = getCurrentPage();
            if (page == null) {
                return;
            }
            viewAnimator.setVisible(tvTitle, true, show);
            viewAnimator.setVisible(imvBack, true, show);
            viewAnimator.setVisible(viewPager, true, show);
            viewAnimator.setVisible(imgClose, false, show);
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getImageUrl())) {
                viewAnimator.setVisible(imgAd, false, show);
            }

            int pageCount = 0;
            DalteNix book = presenter.getPageList().getDalteNix();
            if (book == null) {
                pageCount = 0;
            } else {
                pageCount = book.getPageCount();
            }
            if (pageCount <= 0) {
                //绘本数据为空减去结束页
                pageCount = pagerAdapter.getCount() - 1;
            }
            // For example, a book reporting 0 pages with an adapter of 13 items gives 12; at index
            // 4 the counter reads "5/12". The counter stays hidden when the count is 0 or less,
            // and the progress bar uses the presenter's own total.
            tvPageCount.setText(String.format("%d/%d", currentItem + 1, pageCount));
            viewAnimator.setVisible(tvPageCount, pageCount > 0, show);
            progressView.setProgress(viewPager.getCurrentItem() + 1, presenter.getProgressTotal());
            progressView.setBackgroundColor(ContextCompat.getColor(getActivity(), ResColors.gray_bg));
            viewAnimator.setVisible(progressView, true, show);
        }
    }
}
