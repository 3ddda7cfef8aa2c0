/*
 * Runs a landscape, full-screen cartoon player. It reads a VideoItem and an unlock route from the
 * launching Intent, plays the video in a VideoPlayFragment driven by a CartoonVideoControlView,
 * and keeps that view's playlist in step with RecommendManager, loading more items while fewer
 * than seven are known. While the restart overlay is visible, a seven-second countdown posted on a
 * view's queue replays the video unless pausing, restarting, sharing, unlocking or casting cancels
 * it. Interstitial ads depend on AppSettings flags, a successful share unlocks a locked video,
 * DlnaManager handles casting, and watched time summed across play/pause events is reported in
 * onDestroy.
 */
package com.alvevel.cartoon.video.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.daltenix.ad.RewardAdHelper;
import app.ads.InterstitialAds;
import app.res.ids2.ColorRes;
import app.util.DrawableRes2;
import app.util.LayoutRes2;
import res.ResourceIds;
import app.daltenix.StringRes;
import router.Router;
import app.base.stats.Analytics;
import app.base.stats.AppConfig;
import app.cartoon.ad.CartoonAdHelper;
import app.cartoon.ad.CartoonVideoBaseActivity;
import app.ui.base.AppInstance;

import cn.cydevex.video.ui.AbstractControlView;
import cn.cydevex.video.ui.VideoPlayFragment;
import cn.cydevex.web.UrlUtils;
import cn.cydevex.web.WebCallbacks;

import com.alvevel.business.share.QqShareHelper;
import com.alvevel.business.share.ShareController;
import com.alvevel.business.util.config.AppSettings;
import com.alvevel.cartoon.image.DlnaClient;
import com.alvevel.cartoon.image.DlnaDevice;
import com.alvevel.cartoon.image.DlnaManager;
import com.alvevel.cartoon.image.DlnaView;
import com.alvevel.cartoon.video.CartoonVideoApi;
import com.alvevel.cartoon.video.RecommendManager;
import com.alvevel.cartoon.video.UnlockVideoDlg;
import com.alvevel.cartoon.video.VideoAlbumListFragment;
import com.alvevel.cartoon.video.VideoItem;
import com.alvevel.cartoon.video.VideoPlayListAdapter;
import app.util.TypedValue2;
import com.obvalia.utils.dialog.BaseDialog;
import com.obvalia.utils.dialog.NoticeDialog;
import com.obvalia.utils.toast.ToastUtil;

import app.image.ImageLoader2;
import lib.base.util.DisplayUtil;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Serves as its own listener for playback, unlock dialog, DLNA state, playlist clicks and
 * control-view actions, so each callback below mutates the shared fields directly.
 */
public class CartoonVideoActivityV2 extends CartoonVideoBaseActivity implements VideoPlayFragment.VideoPlayListener,
        UnlockVideoDlg.UnlockListener, DlnaClient.DlnaListener, VideoPlayListAdapter.VideoClickListener, CartoonVideoControlView.CartoonActionListener {
    /**
     * The VIDEO_CLOSED event is posted right after finish(), which only schedules teardown, so the
     * activity is still usable here.
     */
    @Override
    @OnClick
    public void onClose() {
        finish();
        TypedValue2 event = new TypedValue2(VideoAlbumListFragment.VideoEvent.VIDEO_CLOSED);
        EventBus.getDefault().post(event);
    }

    /**
     * Bound fields stay non-private because CartoonVideoActivityV2_ViewBinding assigns them
     * directly.
     */
    @BindView
    DlnaView dlnaView;

    @BindView
    TextView ivWxCircle;

    @BindView
    TextView ivWxFriend;

    @BindView
    TextView ivQQFriend;

    /**
     * Besides being a share button, this view hosts the countdown posts, so postCountdown and
     * cancelCountdown must use the same view.
     */
    @BindView
    TextView ivWeibo;

    /**
     * Stays null until initControlView runs, which is why updateDlnaState and playVideo check it
     * first.
     */
    CartoonVideoControlView controlView;
    private VideoItem currentVideo;
    private String unlockRouter;
    /**
     * Reset in every playVideo call, so the finish interstitial appears at most once per started
     * video.
     */
    private boolean finishAdShown = false;
    /**
     * Becomes false once RecommendManager reports no further pages, after which loadMore does
     * nothing.
     */
    private boolean hasMoreVideos = true;

    private VideoPlayFragment playFragment;

    /**
     * A value of 0 means no play segment is being timed. totalPlayTime holds the summed
     * milliseconds of finished segments.
     */
    private long playStartTime = 0;
    private long totalPlayTime = 0;


    /**
     * Registers a route built from the tvId, so tvId 42 gives "/video/play/42". The %d format
     * needs an integral id. The VideoItem travels as a Serializable extra and isDataValid reads it
     * back.
     */
    public static void start(Activity activity, VideoItem video, String unlockRouter) {
        Router.getInstance()
                .addRoute(new Pair<>(CartoonVideoActivityV2.class.getName(),
                        String.format("/video/play/%d", video.getTvId())));
        Intent intent = new Intent(activity, CartoonVideoActivityV2.class);
        intent.putExtra("video_info", video);
        intent.putExtra("unlockrouter", unlockRouter);
        activity.startActivity(intent);
    }
     /**
      * Seconds left before an automatic replay. Every path that restarts or ends the countdown
      * sets it back to 7.
      */
     private int restartCountdown = 7;
    /**
     * Each run decrements before displaying. Starting from 7 with no delay, the text shows 6s,
     * then 5s and so on once a second. The seventh run reaches 0, shows 0s, resets the count,
     * hides the overlay and replays, about six seconds after the first run.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            restartCountdown--;
            if (tvRestartNum != null) {
                tvRestartNum.setText(restartCountdown + "s" + getResources().getString(StringRes.restart));
            }
            if (restartCountdown <= 0) {
                Analytics.onEvent(CartoonVideoActivityV2.this, "animation_page", "自动重播次数");
                restartCountdown = 7;
                if (vReStartLayout != null) {
                    vReStartLayout.setVisibility(View.GONE);
                }
                playFragment.start();
            } else {
                postCountdown(1000);
            }
        }
    };

    /**
     * Every post reuses the same Runnable instance, so a single removeCallbacks in cancelCountdown
     * clears whatever is pending.
     */
    private void postCountdown(int delay) {
        if (delay <= 0) {
            ivWeibo.post(countdownTask);
        } else {
            ivWeibo.postDelayed(countdownTask, delay);
        }
    }

    /**
     * Calling this with nothing pending is harmless, which lets pause, share and destroy paths
     * call it unconditionally.
     */
    private void cancelCountdown() {
        ivWeibo.removeCallbacks(countdownTask);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.cartoon_act_cartoon_video_v2;
    }

    @BindView
    ViewGroup vReStartLayout;

    @BindView
    TextView tvRestartNum;

    /**
     * Later methods use playFragment without null checks, so they depend on this lookup of the
     * fragment declared in the layout.
     */
    @Override
    protected void initViews() {
        playMode = 22;
        playFragment = (VideoPlayFragment) getSupportFragmentManager()
                .findFragmentById(ResourceIds.fragment);
    }

    /**
     * Besides validating, this applies keep-screen-on, fullscreen and landscape. It also resets
     * the UrlUtils singleton and preloads an interstitial if either ad flag is on. It returns
     * false only when the Intent carries no VideoItem.
     */
    @Override
    protected boolean isDataValid() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        UrlUtils.getInstance().reset();
        currentVideo = (VideoItem) getIntent().getSerializableExtra("video_info");
        unlockRouter = getIntent().getStringExtra("unlockrouter");
        boolean adEnabled = AppSettings.instance.isEnabled("cartoonfinish_show_interstitialad") ||
                AppSettings.instance.isEnabled("cartoonclick_show_interstitialad");
        if (adEnabled) {
            InterstitialAds.preload(CartoonAdHelper.getTopActivity());
        }

        return currentVideo != null;
    }

    /**
     * Registers this activity as both the selection and the action listener, hides the controls,
     * and refreshes the cast icon now that controlView exists.
     */
    private void initControlView() {
        controlView = new CartoonVideoControlView(this);
        playFragment.setControlView(controlView);
        controlView.setOnVideoSelectListener(this);
        if (currentVideo != null) {
            controlView.setSelectedId(currentVideo.getTvId());
        }
        controlView.setOnCartoonAction(this);
        controlView.setControlsVisible(false);
        updateDlnaState();
    }

    /**
     * Decides whether onResume reloads recommendations. Share callbacks clear it so returning from
     * a share keeps the current list; unlock and playlist paths set it.
     */
    private boolean shouldRefresh = true;

    @Override
    protected void initData() {
        // Consumes every touch on the restart overlay so taps never reach the player underneath.
        vReStartLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, android.view.MotionEvent motionEvent) {
                return true;
            }
        });
        // The control view must exist before playVideo updates its selection and before
        // refreshVideoList calls setPlayList on it.
        initControlView();
        initShareIcons();
        playVideo(currentVideo);
        refreshVideoList();
        updateDlnaState();
    }

    /**
     * Also hands the URL to dlnaView so a later cast targets this video.
     */
    private void playVideo(VideoItem video) {
        finishAdShown = false;
        java.util.HashMap<String, String> attributes = new java.util.HashMap<>();
        attributes.put("video_id", String.valueOf(video.getTvId()));
        Analytics.onKVEvent(this, "cartoon_video_play_page", "play_start", attributes);
        playFragment.play(video.getUrl(), video.getTvId());
        dlnaView.setCurrentUrl(video.getUrl());
        if (controlView != null) {
            controlView.refreshList();
            controlView.setSelectedId(video.getTvId());
        }
        // Only unlocked videos get the click interstitial. Playback pauses and the ad shows on the
        // top activity when one is available there, otherwise on RewardAdHelper's activity.
        // Playback resumes one second after the ad closes.
        if (!video.isLocked()) {
            if (AppSettings.instance.isEnabled("cartoonclick_show_interstitialad")) {
                playFragment.pause();
                InterstitialAds.showWithListener(InterstitialAds.isAvailable(CartoonAdHelper.getTopActivity()) ? CartoonAdHelper.getTopActivity() : RewardAdHelper.getActivity(), "click_cartoon", new InterstitialAds.CloseListener() {
                    @Override
                    public void onClose() {
                        controlView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playFragment.start();
                            }
                        }, 1000L);
                    }
                });
            }
        }
    }

    /**
     * Ignores duration and percent. It only makes the given item current and plays it.
     */
    @Override
    public void startPlayback(long duration, VideoItem toBePlayed, int percent) {
        currentVideo = toBePlayed;
        playVideo(toBePlayed);
    }

    /**
     * A click on the video already playing does nothing. When the inherited playVideoInternal
     * returns false, this activity plays the item itself; when it returns true, the list is marked
     * for reload on the next resume.
     */
    @Override
    public void onVideoClick(VideoItem video) {
        Analytics.onEvent(this, "animation_page", "播放时点击进度条下方视频封面");
        if (currentVideo != null && video.getTvId() == currentVideo.getTvId()) {
            return;
        }
        if (!playVideoInternal(0L, video, 0, false)) {
            currentVideo = video;
            playVideo(video);
        } else {
            shouldRefresh = true;
        }
    }

    /**
     * Only clears shouldRefresh and logs. Unlike onShareMoments, it starts no share and no unlock.
     */
    @Override
    public void onShareWeChatFriend(VideoItem video) {
        shouldRefresh = false;
        Analytics.onEvent(this, "animation_page", "播放页面解锁弹框点击分享给好友");
    }

    /**
     * The video is unlocked only when the share callback reports success. A failed or cancelled
     * share leaves it locked.
     */
    @Override
    public void onShareMoments(final VideoItem video) {
        shouldRefresh = false;
        Analytics.onEvent(this, "animation_page", "播放页面解锁弹框点击分享朋友圈");
        CartoonVideoApi.shareTvAlbum(this, video, new WebCallbacks.ShareCallback() {
            @Override
            public void onShareReturn(boolean succeed, AppConfig.ShareChannel channel) {
                if (succeed) {
                    unlockVideo(video);
                }
            }

            @Override
            public void onShareClick(AppConfig.ShareChannel channel) {

            }
        });
    }

    /**
     * Cancelling before hiding the overlay stops a pending tick from firing later and starting a
     * second replay.
     */
    @OnClick
    public void onRestartVideo() {
        Analytics.onEvent(this, "animation_page", "点击重播按钮次数");
        cancelCountdown();
        vReStartLayout.setVisibility(View.GONE);
        restartCountdown = 7;
        playFragment.start();
    }

    /**
     * Starts timing only when no segment is open, so repeated playing events do not move the start
     * time forward.
     */
    private void startPlayTimer() {
        if (playStartTime == 0) {
            playStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onControlStateChanged(AbstractControlView.ControlStateEvent event) {
        if (!event.playing) {
            accumulatePlayTime();
        } else {
            startPlayTimer();
        }
    }

    /**
     * If timing started at 10000 ms and stops at 25000 ms, 15000 is added. Zeroing afterwards
     * makes a second stop event add nothing.
     */
    private void accumulatePlayTime() {
        if (playStartTime > 0) {
            totalPlayTime += (System.currentTimeMillis() - playStartTime);
        }
        playStartTime = 0;
    }

    /**
     * Finds the current tvId in the manager's items and passes the list, its index and the id to
     * the control view. With fewer than 7 items it asks for more, and loadMore's callback calls
     * back here. That cycle repeats until the list holds 7 items or hasMoreVideos is false. If the
     * current video is not in the list, nothing is updated and nothing is loaded.
     */
    private void refreshVideoList() {
        ArrayList<VideoItem> list = RecommendManager.getInstance().getItems();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTvId() == currentVideo.getTvId()) {
                controlView.setPlayList(list, i, currentVideo.getTvId());
                if (list.size() < 7) {
                    loadMore();
                }
                break;
            }
        }
    }

    /**
     * Returns at once after the manager has reported no more pages. Otherwise its result re-enters
     * refreshVideoList.
     */
    @Override
    public void loadMore() {
        if (!hasMoreVideos) {
            return;
        }
        RecommendManager.getInstance().loadMore(new RecommendManager.OnDataListener() {
            @Override
            public void onData(ArrayList<VideoItem> items, boolean hasMore) {
                hasMoreVideos = hasMore;
                refreshVideoList();
            }
        });
    }

    /**
     * setCompoundDrawables uses the bounds set here, so each icon is 64 dp square (128 px at
     * density 2) and sits above its label.
     */
    private void initShareIcons() {
        int size = DisplayUtil.dpToPx(64.0F, this);
        Drawable drawable = getResources().getDrawable(DrawableRes2.icon_share_dlg_circle);
        drawable.setBounds(0, 0, size, size);
        ivWxCircle.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(DrawableRes2.icon_share_dlg_friend);
        drawable.setBounds(0, 0, size, size);
        ivWxFriend.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(DrawableRes2.icon_share_dlg_qq);
        drawable.setBounds(0, 0, size, size);
        ivQQFriend.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(DrawableRes2.icon_share_dlg_weibo);
        drawable.setBounds(0, 0, size, size);
        ivWeibo.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The dispatch is by view id because all four share buttons bind to this one handler. One
     * branch goes through shareToQq, which checks that the app is installed first.
     */
    @OnClick
    public void onShareVideo(View view) {
        int id = view.getId();
        if (id == ResourceIds.ivWXCircle) {
            shareVideo(AppConfig.ShareChannel.kWeiXinCircle);
        } else if (id == ResourceIds.ivWXFriend) {
            shareVideo(AppConfig.ShareChannel.kWeiXin);
        } else if (id == ResourceIds.ivQQFriend) {
            shareToQq();
        } else if (id == ResourceIds.ivWeibo) {
            shareVideo(AppConfig.ShareChannel.kSina);
        }
    }

    /**
     * The open play segment is closed before reporting, so time watched right up to teardown
     * counts. The DLNA connection is kept alive if connected and released otherwise.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountdown();
        accumulatePlayTime();
        if (currentVideo != null) {
            CartoonVideoApi.reportPlayDuration(currentVideo.getTvId(), totalPlayTime);
        }
        RecommendManager.getInstance().cancel();
        DlnaManager.getInstance().removeListener(this);
        if (!DlnaManager.getInstance().isConnected()) {
            DlnaManager.getInstance().release();
        } else {
            DlnaManager.getInstance().keepConnection();
        }
    }

    /**
     * The cover loads asynchronously, and the callback gives up if the restart overlay is no
     * longer visible. A failed load shares with a null thumbnail. The title and cover come from
     * currentVideo as it is when the callback fires.
     */
    private void shareVideo(final AppConfig.ShareChannel channel) {
        Analytics.onEvent(this, "animation_page", "播放结束时点击分享按钮次数");
        cancelCountdown();
        AppInstance.getInstance().getImageLoader().loadImage(currentVideo.getCover(), new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean succeed, Bitmap bitmap, String s) {
                if (vReStartLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                Bitmap thumb = succeed ? bitmap : null;
                ShareController shareController = new ShareController(CartoonVideoActivityV2.this);
                shareController.setContent("我家宝贝爱看动画「 " + currentVideo.getTitle() + "」，推荐给你哦~",
                        "小象动画TV，让宝贝们欢乐看动画、开心学英语。", "", thumb, currentVideo.getCover());
                shareController.shareVia(channel);
            }
        });
    }

    @Override
    public void onDlnaStateChanged() {
        updateDlnaState();
    }

    /**
     * When connected, it asks for confirmation before disconnecting, and the dialog cannot be
     * cancelled by back or an outside tap. When not connected, it shows dlnaView.
     */
    @Override
    public void onScreenClick() {
        Analytics.onEvent(this, "Throwing_screen", "点击投屏按钮");
        if (DlnaManager.getInstance().isConnected()) {
            NoticeDialog.Builder builder = new BYNoticeDialog(this);
            builder.setConfirmBgColor(ColorRes.bg_32D1ff);
            builder.setConfirmTextColor("#ECFBFF");
            builder.setConfirmTextSize(20);
            builder.setConfirmButton(getString(StringRes.dlna_disconnect), new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(BaseDialog dialog) {
                    DlnaManager.getInstance().disconnect();
                    dialog.dismiss();
                }
            });
            builder.setCancelBgColor(ColorRes.white);
            builder.setCancelTextColor("#32d1ff");
            builder.setCancelTextSize(20);
            builder.setCancelButton(getString(StringRes.cancel), new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(BaseDialog dialog) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(getString(StringRes.dlna_disconnect_desc));
            builder.setTitle(getString(StringRes.prompt));
            builder.setShowCancelButton(true);
            builder.setCancelable(false);
            builder.show();
        } else {
            dlnaView.show();
        }
    }

    /**
     * Stops the countdown while in the background. onResume restarts it from 7 if the overlay is
     * still showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelCountdown();
    }

    /**
     * Does nothing until controlView exists. The cast icon shows only when a current device exists
     * and reports itself connected.
     */
    private void updateDlnaState() {
        if (controlView == null) {
            return;
        }
        DlnaDevice device = DlnaManager.getInstance().getCurrentDevice();
        if (device == null || !device.isConnected()) {
            controlView.hideScreenIcon();
        } else {
            controlView.showScreenIcon();
        }
    }

    /**
     * A visible overlay gets a fresh countdown from 7, starting immediately. shouldRefresh is not
     * cleared here, so the list reloads on every resume until a share callback clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (vReStartLayout.getVisibility() == View.VISIBLE) {
            cancelCountdown();
            restartCountdown = 7;
            postCountdown(0);
        }
        if (shouldRefresh) {
            RecommendManager.getInstance().refresh(new RecommendManager.OnLoadFinishListener() {
                @Override
                public void onLoaded(boolean hasMore) {
                    refreshVideoList();
                    hasMoreVideos = hasMore;
                }
            });
        }
    }

    private void shareToQq() {
        if (QqShareHelper.isQQInstalled(this)) {
            shareVideo(AppConfig.ShareChannel.kQQ);
        } else {
            ToastUtil.showText(getResources().getString(StringRes.un_install_qq_tips));
        }
    }

    /**
     * The item is marked unlocked before playVideo runs, so the click-interstitial branch applies
     * to it. Subscribers receive UNLOCK_VIDEO with the item, and the overlay and countdown are
     * cleared because playback restarts.
     */
    private void unlockVideo(final VideoItem video) {
        CartoonVideoApi.unlockTv(video.getTvId(), new CartoonVideoApi.UnlockCallback() {
            @Override
            public void onUnlocked() {
                video.setLocked(false);
                ToastUtil.showRes(StringRes.video_unlock_succ);

                TypedValue2 event = new TypedValue2(VideoAlbumListFragment.VideoEvent.UNLOCK_VIDEO);
                event.setValue(video);
                EventBus.getDefault().post(event);

                currentVideo = video;
                playVideo(currentVideo);
                vReStartLayout.setVisibility(View.GONE);
                cancelCountdown();
                Analytics.onEvent(CartoonVideoActivityV2.this, "animation_page", "播放时成功解锁");
            }
        });
    }

    /**
     * Does nothing without a non-empty route. Otherwise it marks the list for reload so the
     * returning resume picks up unlocked items.
     */
    @Override
    public void onUnlockAll(VideoItem video) {
        if (!android.text.TextUtils.isEmpty(unlockRouter)) {
            shouldRefresh = true;
            Router.getInstance().route(this, unlockRouter);
        }
    }

    @Override
    public void onCancel() {
        Analytics.onEvent(this, "animation_page", "播放时放弃解锁");
    }

    @Override
    public void onPlayStopped() {

    }

    /**
     * Logs id 0 when no video is current. The finish ad shows once per started video, because only
     * playVideo resets finishAdShown.
     */
    @Override
    public void onComplete() {
        java.util.HashMap<String, String> attributes = new java.util.HashMap<>();
        attributes.put("video_id", String.valueOf(currentVideo != null ? currentVideo.getTvId() : 0L));
        Analytics.onKVEvent(this, "cartoon_video_play_page", "play_finish", attributes);
        if (!finishAdShown && AppSettings.instance.isEnabled("cartoonfinish_show_interstitialad")) {
            finishAdShown = true;
            InterstitialAds.show(CartoonAdHelper.getTopActivity(), "finish_cartoon");
        }
    }

    /**
     * playFragment can still be null if a configuration change arrives before initViews.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playFragment != null) {
            playFragment.updateLayout();
        }
    }

    /**
     * onDestroy removes the listener registered here.
     */
    @Override
    protected void initListeners() {
        DlnaManager.getInstance().addListener(this);
        dlnaView.setOnActionListener(new DlnaView.OnActionListener() {
            @Override
            public void onAction(boolean succeed) {
                // A successful cast pauses local playback and stops the local countdown. A failure
                // with an empty device list releases the DLNA manager.
                if (succeed) {
                    playFragment.pause();
                    cancelCountdown();
                    Analytics.onEvent(CartoonVideoActivityV2.this, "Throwing_screen", "投屏成功");
                } else {
                    DlnaDevice device = DlnaManager.getInstance().getCurrentDevice();
                    if (device == null || device.getDeviceList() == null || device.getDeviceList().size() == 0) {
                        DlnaManager.getInstance().release();
                    }
                }
            }
        });
    }
}
