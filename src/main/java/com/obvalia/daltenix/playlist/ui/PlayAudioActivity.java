/*
 * Shows the item that the shared AudioPlayListManager is playing: title, progress, play controls,
 * collect and share buttons, a playlist panel that slides up from the bottom, and a lyric pager.
 * The static entry points either start the page directly (open) or first load a whole album page
 * by page, hand the list to the manager and then start the page (openAlbum, queryAndOpen). Once
 * running, the activity is registered with the manager as status, play-state and progress listener
 * and redraws its views from the callbacks it receives. initViews and registerListeners use
 * playListManager, so initData must have set it first. onDestroy deregisters from the manager and
 * cancels any album load that is still pending.
 */
package com.obvalia.daltenix.playlist.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.core.ShareHelper;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.util.platfrom.PlatformRestrictionManager;
import com.alvevel.business.widget.WavingProcessDialog;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.playlist.controller.AudioLyricManager;
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;
import com.obvalia.daltenix.playlist.controller.AudioPlayerController;
import com.obvalia.daltenix.playlist.controller.CollectionHelper;
import com.obvalia.daltenix.playlist.controller.PlaylistAudioList;
import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.daltenix.playlist.model.LyricInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;
import com.obvalia.utils.toast.ToastUtil;

import router.Router;

import java.util.ArrayList;

import adapter.PlaylistAdapter;

public class PlayAudioActivity extends BaseActivity implements
        AudioPlayerController.ProgressView,
        AudioPlayerController.StatusListener,
        AudioPlayListManager.PlayStateListener,
        VgPlayConroller.PlayControlListener,
        PlayProgressView.OnDragProgressListener,
        CollectionHelper.CollectListener,
        AudioLyricManager.LyricListener {

    /**
     * Static so that a newer openAlbum call can cancel a load started earlier from any activity;
     * it is cleared when its load fails or is rejected, and in onDestroy.
     */
    private static PlaylistAudioList currentQuery;

    private TextView titleText;
    private VgPlayProgress progressView;
    private VgPlayConroller playController;
    private View listPanel;
    private ImageView collectButton;
    private ImageView shareButton;
    private ImageView backButton;
    private TextView albumTitleText;
    private View maskView;
    private ListView playlistView;
    private SongContentViewPager lyricPager;
    PlaylistAdapter adapter;

    private AudioPlayListManager playListManager;
    private AudioLyricManager lyricManager;
    private ObjectAnimator slideAnimator;
    /**
     * The item whose collect toggle was requested; onCollectChanged applies the result to it
     * rather than to whatever is current, so a track change before the response still marks the
     * right item.
     */
    private PlayableItem collectRequestItem;

    /**
     * Open playlist page
     */
    public static void open(Activity activity) {
        // Requires a current item in the manager; its album id goes into the recorded route, for
        // example "/daltenix/album/play/42" for album 42.
        long albumId = AudioPlayListManager.getInstance().getCurrentItem().getAlbumId();
        Router.getInstance().recordRoute(new Pair<>(
                PlayAudioActivity.class.getName(), String.format("/daltenix/album/play/%d", albumId)));

        Intent intent = new Intent(activity, PlayAudioActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top of the task is reused
        // instead of a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(AttrIds.openEnter, AttrIds.openExit);
    }

    /**
     * Open a specific album
     */
    public static void openAlbum(Activity activity, AlbumInfo albumInfo, final int positionAt) {
        // An earlier load is stopped first, whether this call ends up reopening the page or
        // starting a new load.
        if (null != currentQuery) {
            currentQuery.cancelQuery();
        }

        // When the manager already holds this album, the page is simply reopened and positionAt is
        // ignored.
        if (albumInfo.getAlbumId() == AudioPlayListManager.getInstance().getAlbumId()) {
            open(activity);
            return;
        }

        int errorMsg;
        // Reference comparison with the collection singleton; the collection is loaded with the
        // no-argument PlaylistAudioList and gets its own error message.
        if (albumInfo == AlbumInfo.getCollection()) {
            currentQuery = new PlaylistAudioList();
            errorMsg = ResourceIdsEight.loadCollectionFailed;
        } else {
            currentQuery = new PlaylistAudioList(albumInfo.getAlbumId());
            errorMsg = ResourceIdsEight.loadAlbumFailed;
        }
        queryAndOpen(activity, albumInfo, positionAt, currentQuery, errorMsg);
    }

    private static void queryAndOpen(final Activity activity, final AlbumInfo status, final int position, final PlaylistAudioList query, final int networkErrorMsg) {
        // The dialog cannot be hidden by touch; whether it is still shown is what the finish
        // listener checks to decide if the result is still wanted.
        WavingProcessDialog.show(activity).setOnTouchHide(false);

        query.refresh();
        query.registerOnQueryFinishListener(new IQueryList.QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean succ, boolean isRefresh, String message) {
                if (succ) {
                    // If the dialog was dismissed meanwhile, the result is dropped: no further
                    // pages are fetched and nothing is opened.
                    if (WavingProcessDialog.isNotShown(activity)) {
                        return;
                    }

                    // Each queryMore fires this same listener again, so the list is complete
                    // before it reaches the manager; with three pages the listener runs three
                    // times and only the third call continues past here.
                    if (query.hasMore()) {
                        query.queryMore();
                        return;
                    }

                    WavingProcessDialog.hideIfShown(activity);

                    AudioPlayListManager manager = AudioPlayListManager.getInstance();
                    ArrayList<PlayableItem> songs = query.toPlayableList();
                    // When the manager rejects the list, the page is not opened, and currentQuery
                    // is cleared only if it still refers to this load, so a newer load started
                    // meanwhile is left alone.
                    if (manager.setAlbumPlaylist(status, songs)) {
                        // -1 means no start position was requested; an out-of-range index is
                        // ignored, for example position 5 with 3 songs does not call playIndex.
                        if (position != -1 && position < songs.size()) {
                            manager.playIndex(position);
                        }
                        // The page opens 200 ms later; new Handler() binds to the looper of the
                        // thread running this listener.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                open(activity);
                            }
                        }, 200);
                    } else if (currentQuery == query) {
                        currentQuery = null;
                    }
                } else {
                    WavingProcessDialog.hideIfShown(activity);
                    ToastUtil.showRes(networkErrorMsg);
                    if (currentQuery == query) {
                        currentQuery = null;
                    }
                }
            }
        });
    }

    /**
     * Takes the title, play mode and collect icon from the manager's current item; runs at
     * start-up and on every play-state change.
     */
    private void updateCurrentItem() {
        PlayableItem current = playListManager.getCurrentItem();
        titleText.setText(current.getTitle());

        playController.setModeState(playListManager.getPlayMode());

        updateCollectState();
    }

    /**
     * Show playlist panel with slide up animation
     */
    private void showPlaylistPanel() {
        // Any running slide is cancelled so two animators never drive the panel at once; the new
        // one always starts from the fully hidden offset, the panel's height.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        slideAnimator = ObjectAnimator.ofFloat(listPanel, "translationY", listPanel.getHeight(), 0);
        slideAnimator.start();
        maskView.setVisibility(View.VISIBLE);

        UMAnalyticsHelper.reportEvent(this, "Ears_Playlist", "列表点击");
    }

    /**
     * Hide playlist panel with slide down animation
     */
    private void hidePlaylistPanel() {
        // A positive offset means the panel is hidden or still sliding up, so hiding is ignored
        // then, including while a show animation is still running; only a panel at offset 0 or
        // above slides down.
        if (listPanel.getTranslationY() > 0) {
            return;
        }

        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        slideAnimator = ObjectAnimator.ofFloat(listPanel, "translationY", 0, listPanel.getHeight());
        slideAnimator.start();
        maskView.setVisibility(View.GONE);
    }

    private void updateCollectState() {
        // The icon follows the collected flag of the current item, so updateCollectState must run
        // after that flag changes.
        int resId = playListManager.getCurrentItem().getIsCollected() ? DrawableIds.iconCollected : DrawableIds.iconUncollected;
        collectButton.setImageResource(resId);
    }

    private void scrollToCurrentItem() {
        // The adapter is refreshed first so the list redraws whether or not it scrolls.
        adapter.notifyDataSetChanged();
        int currentIndex = playListManager.getPlayIndex();
        int firstVisible = playlistView.getFirstVisiblePosition();
        // A fixed count of six rows, not a measured one: with first visible row 10, index 17
        // scrolls to 17 while index 16 leaves the list in place.
        int visibleItemCount = 6;
        if (currentIndex < firstVisible || currentIndex > firstVisible + visibleItemCount) {
            playlistView.setSelection(currentIndex);
        }
    }

    @Override
    public void onLyricFailed(PlayableItem playable) {
        lyricPager.setLyricEmpty(playable);
    }

    @Override
    public void onPlayStateChanged(boolean isNext) {
        updateCurrentItem();
        // When the flag is set, the time display is reset to 0/0, the cover animation stops and
        // the lyric pager switches to the new item; otherwise only the title, mode and collect
        // icon are refreshed.
        if (isNext) {
            scrollToCurrentItem();
            progressView.updateTime(0, 0);
            lyricPager.stopCoverAnimation();
            lyricPager.showItem(playListManager.getCurrentItem());
        }
    }

    @Override
    public void onCollectChanged(boolean isCollected) {
        ToastUtil.showRes(isCollected ? ResourceIdsEight.collected : ResourceIdsEight.uncollected);
        // Falls back to the current item when no request was recorded, then saveAll persists the
        // changed flag through the manager.
        PlayableItem target = collectRequestItem != null ? collectRequestItem : playListManager.getCurrentItem();
        target.setIsCollect(isCollected);
        updateCollectState();
        playListManager.saveAll();
    }

    @Override
    public void setSeekRatio(float v) {
        progressView.setProgress(v);
    }

    @Override
    public void setProgress2(int progress, int total) {
        progressView.updateTime(progress, total);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsSeven.activityPlayAudio;
    }

    @Override
    protected void getViews() {
        titleText = findViewById(ResourceIdsNine.title);
        progressView = findViewById(ResourceIdsNine.playProgress);
        playController = findViewById(ResourceIdsNine.playController);
        listPanel = findViewById(ResourceIdsNine.listPanel);
        collectButton = findViewById(ResourceIdsNine.collect);
        shareButton = findViewById(ResourceIdsNine.share);
        backButton = findViewById(ResourceIdsNine.back);
        albumTitleText = findViewById(ResourceIdsNine.albumTitle);
        maskView = findViewById(ResourceIdsNine.mask);
        lyricPager = findViewById(ResourceIdsNine.songContent);

        setSmartPadding(findViewById(ResourceIdsNine.contentRoot));

        // With third-party sharing forbidden, the share button is hidden and the collect button
        // gets a 10 dp right margin.
        if (PlatformRestrictionManager.getInstance().forbidThirdShare()) {
            shareButton.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)collectButton.getLayoutParams()).rightMargin = DeviceUtils.dpToPx(10, this);
        }
    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.reportEvent(this, "Ears_Playlist", "播放页面进入");

        playListManager = AudioPlayListManager.getInstance();
        // Marks the manager active while the page exists; onDestroy sets it back to false.
        playListManager.setActive(true);
        lyricManager = new AudioLyricManager();

        return true;
    }

    @Override
    protected void initViews() {
        albumTitleText.setText(playListManager.getAlbumTitle());
        playlistView = findViewById(ResourceIdsNine.playlist);
        adapter = new PlaylistAdapter(PlayAudioActivity.this);
        playlistView.setAdapter(adapter);

        updateCurrentItem();

        // Takes the current play and loading state from the manager; later changes arrive through
        // onStatusChanged.
        playController.setPlayState(playListManager.isBusy());
        progressView.setLoadingState(playListManager.isPreparing());

        int position = playListManager.getPlayIndex();
        playlistView.setSelection(position);

        // Deferred with post, so the lyric pager is set up in a later message on the UI thread
        // instead of during initViews.
        playlistView.post(new Runnable() {
            @Override
            public void run() {
                lyricPager.showItem(playListManager.getCurrentItem());
                lyricPager.setCoverRotating(playListManager.isBusy());
            }
        });

        // Hiding needs the panel's real height, which is 0 before layout, so this is posted; the
        // panel becomes visible only after it has been moved below the bottom edge.
        listPanel.post(new Runnable() {
            @Override
            public void run() {
                listPanel.setTranslationY(listPanel.getHeight());
                listPanel.setVisibility(View.VISIBLE);
            }
        });

        // Set background
        Bitmap bitmap = AppHolder.getInstance().getImageLoader().loadBitmap(
                DrawableIds.playAudioBackground,
                DeviceUtils.getLandscapeWidth(this),
                DeviceUtils.getPortraitWidth(this)
        );
        // mRootView belongs to the base class; the decoded bitmap becomes the page background.
        mRootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    public void onCollectFailed(String msg) {
        ToastUtil.showText(msg);
    }

    @Override
    public void onStatusChanged(int status) {
        playController.setPlayState(playListManager.isBusy());
        lyricPager.setCoverRotating(playListManager.isBusy());
        progressView.setLoadingState(playListManager.isPreparing());
    }

    @Override
    public void onLyricLoaded(PlayableItem playable, LyricInfo lyric) {
        lyricPager.updateLyric(playable, lyric);
    }

    @Override
    public void onBackPressed() {
        // An offset of exactly 0 means the panel is fully open, so Back closes the panel first and
        // only a second Back leaves the page with the closing transition.
        if (listPanel.getTranslationY() == 0) {
            hidePlaylistPanel();
            return;
        }

        super.onBackPressed();
        overridePendingTransition(AttrIds.closeEnter, AttrIds.closeExit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both fields are checked because a configuration change can arrive before they have been
        // set.
        if (null != lyricPager && null != playListManager) {
            lyricPager.setPlayable(playListManager.getCurrentItem());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        playListManager.setActive(false);
        // The casts pick which listener role is removed, matching the two addListener calls in
        // registerListeners.
        playListManager.removeListener((AudioPlayListManager.PlayStateListener) this);
        playListManager.removeListener((AudioPlayerController.StatusListener) this);

        // Cancels the shared pending album load, including one started before this page was shown.
        if (currentQuery != null) {
            currentQuery.cancelQuery();
            currentQuery = null;
        }
    }

    @Override
    public void onLeft() {
        playListManager.playPrevious(true);
    }

    @Override
    public void onModeChange() {
        UMAnalyticsHelper.reportEvent(this, "Ears_Playlist", "切换播放模式");
        playListManager.switchPlayMode();
    }

    @Override
    public void onPlayOrPause() {
        // Toggles on the manager's busy state: a busy player is paused, otherwise the current item
        // is played.
        if (playListManager.isBusy()) {
            playListManager.pause();
        } else {
            playListManager.playCurrent();
        }
    }

    @Override
    public void onRight() {
        playListManager.playNext(true);
    }

    @Override
    public void onShowList() {
        showPlaylistPanel();
    }

    @Override
    protected void registerListeners() {
        playListManager.addListener((AudioPlayerController.StatusListener) this);
        playListManager.addListener((AudioPlayListManager.PlayStateListener) this);
        playListManager.setProgressView(this);
        playController.setOnPlayConrollerListener(this);
        progressView.setOnDragListener(this);

        findViewById(ResourceIdsNine.listClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlaylistPanel();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewModuleShare actionView = new ViewModuleShare(PlayAudioActivity.this);
                PlayableItem playable = playListManager.getCurrentItem();
                ShareHelper.shareSong(PlayAudioActivity.this, actionView, playable, null);
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayableItem current = playListManager.getCurrentItem();
                // Records the item before the request so onCollectChanged updates this item even
                // if playback moves on.
                collectRequestItem = current;
                // Requests the opposite of the item's current flag; the result comes back through
                // onCollectChanged or onCollectFailed.
                CollectionHelper.setAudioCollect(
                        current.getId(),
                        current.getAlbumId(),
                        current.getType(),
                        !current.getIsCollected(),
                        PlayAudioActivity.this
                );
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlaylistPanel();
            }
        });

        lyricPager.setLyricListener(new SongContentViewPager.LyricListener() {
            @Override
            public void onLyricPageSelected(PlayableItem playable) {
                // Lyrics are fetched only when a lyric page is selected; the result returns
                // through onLyricLoaded or onLyricFailed.
                lyricManager.getLyric(playable, PlayAudioActivity.this);
            }
        });
    }

    @Override
    public void onDraging() {
    }

    @Override
    public void onProgressReleased(float v) {
        // The released drag ratio, between 0 and 1, becomes the seek position.
        playListManager.seekTo(v);
    }
}
