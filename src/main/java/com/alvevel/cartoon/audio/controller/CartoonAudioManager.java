/*
 * Singleton that ties a CartoonAudioPlaylist, a PlaybackController and a CartoonAudioCacheHelper
 * together for album audio. Public play and skip calls move the playlist's current item.
 * refreshPlayback then starts or stops the controller, refreshes prefetching of the next five
 * items and posts kChangeCurrentPlay on EventBus. The manager also listens to the controller's
 * integer states to add up listening time, report plays and durations, apply the timer after each
 * completed item, and advance or fall back to cached items after an error. A user change clears
 * the playlist.
 */
package com.alvevel.cartoon.audio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.web.VoicePlayer;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;
import com.alvevel.cartoon.audio.model.PlayLisHeaderSong;
import com.alvevel.cartoon.audio.ui.UiState;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.Util;
import com.obvalia.utils.toast.ToastUtil;

import app.util.StringRes2;
import app.util.AppContextHolder;
import app.util.TypedValue2;
import app.util.UserSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CartoonAudioManager implements UserSession.OnUserChangedListener, PlaybackController.StateListener {

    public enum EventType {
        kChangeCurrentPlay,
        kPreparingState,
        kPlayingState,
        kPlayListLoaded
    }

    /**
     * volatile together with the double-checked lock in getInstance means the singleton is built
     * once and other threads see a fully built instance.
     */
    private static volatile CartoonAudioManager instance;
    private final Context context;
    private final CartoonAudioPlaylist playlist;
    private final PlaybackController playbackController;
    private final CartoonAudioCacheHelper cacheHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * segmentStart is the wall-clock time at which the current listening stretch began, or 0 when
     * none is open. playDuration sums closed stretches in milliseconds until reportPlayDuration
     * sends and resets it.
     */
    private long segmentStart;
    private long playDuration;

    public enum TimerType {
        Default,
        Single,
        Three,
        Ten,
        Twenty;
    }

    private TimerType timerType = TimerType.Default;
    /**
     * playedCount counts items completed since setTimer or the last timer stop, and timerStartTime
     * is when setTimer was called; shouldStopTimer reads both.
     */
    private int playedCount = 0;
    private long timerStartTime = 0;

    public static CartoonAudioManager getInstance() {
        if (instance == null) {
            synchronized (CartoonAudioManager.class) {
                if (instance == null) {
                    instance = new CartoonAudioManager(AppContextHolder.getAppContext(), VoicePlayer.getInstance());
                }
            }
        }

        return instance;
    }

    /**
     * Registers itself as the account's user-change listener and as a state listener on its own
     * controller, so playback states reach onPlayStateChanged; the playlist gets a single-thread
     * executor created here.
     */
    private CartoonAudioManager(Context context, VoicePlayer player) {
        this.cacheHelper = new CartoonAudioCacheHelper();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        this.playlist = new CartoonAudioPlaylist(executor);
        this.playbackController = new PlaybackController(player);
        AppHolder.getInstance().getAccount().setUserChangeListener(this);
        this.playbackController.addStateListener(this);
        this.context = context;
    }

    @Override
    public void onUserChanged() {
        this.playlist.clearPlaylist();
    }

    private void reportPlay(CartoonMultimedia cartoonMultimedia) {
        JSONObject json = new JSONObject();
        try {
            json.put("tag_id", 0);
            json.put("multimedia_id", cartoonMultimedia.getMultimedia_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // tag_id is always 0 here, and the post goes out even if adding a field threw, carrying
        // only the fields set before that.
        ServerHelper.post(this, "/ugc/album/play/report", json, null);
    }

    private void refreshCache() {
        // Queues the next five playlist items for prefetch; the cache helper keeps at most ten
        // pending.
        ArrayList selected = this.playlist.getUpcoming(5);
        this.cacheHelper.preloadQueue(selected);
    }

    private void refreshPlayback() {
        CartoonMultimedia playing = this.playlist.getCurrentMultimedia();
        if (playing != null) {
            this.playbackController.play(this.context, playing);
        } else {
            this.playbackController.stop();
        }

        this.refreshCache();
        EventBus.getDefault().post(new TypedValue2(EventType.kChangeCurrentPlay));
    }

    /**
     * When online this is a normal skip. When offline it plays the first cached item at or after
     * the current index, wrapping around, and with no cached item it shows an error toast and
     * stops.
     */
    private void playNextOrCached() {
        boolean netWorkConnected = Util.isNetWorkConnected(AppContextHolder.getAppContext());
        if (netWorkConnected) {
            this.playNext();
        } else {
            CartoonMultimedia cachedItem = this.cacheHelper.findPlayable(this.playlist.getPlaylist(), this.playlist.getPlayIndex());
            if (cachedItem != null) {
                this.playMultimedia(cachedItem);
            } else {
                ToastUtil.showError(StringRes2.noNetworkNoCache);
                this.playbackController.stop();
            }
        }
    }

    private void advanceAfterComplete() {
        // The advance is posted to the handler, so the state is checked again when it runs; if a
        // newer state replaced completion (4) meanwhile, the playlist is not moved.
        if (this.playbackController.getState() == 4) {
            this.playlist.playNextInOrder();
            this.refreshPlayback();
        }
    }

    /**
     * Single stops after the first completion and Three after the third (playedCount > 2). Ten and
     * Twenty compare elapsed time since setTimer, and Default never stops. The check runs only
     * when an item completes. For example, with Ten set, an item ending 11 minutes later gives
     * 660000 > 600000 and stops, so playback always runs to the end of the current item.
     */
    private boolean shouldStopTimer() {
        switch (timerType) {
            case Single:
                if (playedCount > 0) {
                    return true;
                }
                break;
            case Three:
                if (playedCount > 2) {
                    return true;
                }
                break;
            case Ten:
                if (System.currentTimeMillis() - timerStartTime > 10 * 60 * 1000) {
                    return true;
                }
                break;
            case Twenty:
                if (System.currentTimeMillis() - timerStartTime > 20 * 60 * 1000) {
                    return true;
                }
                break;
        }

        return false;
    }

    public void addPlaylistListener(CartoonAudioPlaylist.CycleChangeListener listener) {
        this.playlist.addCycleListener(listener);
    }

    public void removePlaylistListener(CartoonAudioPlaylist.CycleChangeListener listener) {
        this.playlist.removeCycleListener(listener);
    }

    public void addProgressListener(PlaybackController.ProgressListener listener) {
        this.playbackController.addProgressListener(listener);
    }

    public void removeProgressListener(PlaybackController.ProgressListener listener) {
        this.playbackController.removeProgressListener(listener);
    }

    public void addStateListener(PlaybackController.StateListener listener) {
        this.playbackController.addStateListener(listener);
    }

    public void removeStateListener(PlaybackController.StateListener listener) {
        this.playbackController.removeStateListener(listener);
    }

    public void addPlaylistStateListener(CartoonAudioPlaylist.PlaylistListener listener) {
        this.playlist.addPlaylistListener(listener);
    }

    public void removePlaylistStateListener(CartoonAudioPlaylist.PlaylistListener listener) {
        this.playlist.removePlaylistListener(listener);
    }

    public void playNext() {
        // Duration is reported before the index moves, so it is credited to the item being left.
        reportPlayDuration("切单曲");
        this.playlist.playNext();
        this.refreshPlayback();
    }

    public void playPrevious() {
        reportPlayDuration("切单曲");
        this.playlist.playPrevious();
        this.refreshPlayback();
    }

    public void switchPlayMode() {
        // Cycles the mode 0 → 2 → 1 → 0, and any other value goes to 0. The prefetch queue is then
        // rebuilt from getUpcoming under the new mode.
        if (this.playlist.getPlayMode() == 0) {
            this.playlist.setPlayMode(2);
            ToastUtil.showMessage(StringRes2.playModeTwoTip);
        } else if (this.playlist.getPlayMode() == 2) {
            this.playlist.setPlayMode(1);
            ToastUtil.showMessage(StringRes2.playModeOneTip);
        } else {
            this.playlist.setPlayMode(0);
            ToastUtil.showMessage(StringRes2.playModeZeroTip);
        }

        this.refreshCache();
    }

    public void playSong(PlayLisHeaderSong song, ArrayList data, CartoonMultimedia selectedMultimedia) {
        this.playSongWithFlag(song, data, selectedMultimedia, true);
    }

    public void playSongWithFlag(PlayLisHeaderSong song, ArrayList data, CartoonMultimedia selectedMultimedia, boolean autoPlay) {
        if (song == null) {
            // A missing album header is replaced by a placeholder with id -1 before the list is
            // set.
            song = new PlayLisHeaderSong(-1L, "", "", 0, 0, 0L);
        }
        this.playlist.setPlaylist(song, data, selectedMultimedia);
        // With autoPlay false, the new list starts playing only if the controller was already
        // preparing or playing.
        if (autoPlay || this.playbackController.isActive()) {
            this.refreshPlayback();
        }
    }

    public void playMultimedia(CartoonMultimedia selectedMultimedia) {
        this.playlist.selectMultimedia(selectedMultimedia);
        this.refreshPlayback();
    }

    public void playOrResume() {
        this.playbackController.playOrResume(AppContextHolder.getAppContext(), this.playlist.getCurrentMultimedia());
    }

    public void stopPlayback() {
        this.playbackController.stop();
    }

    public boolean isPlaying() {
        return this.playbackController.isActive();
    }

    public PlayLisHeaderSong getPlaylistHeader() {
        return this.playlist.getCurrentAlbum();
    }

    public int getPlayMode() {
        return this.playlist.getPlayMode();
    }

    public ArrayList getPlaylist() {
        return this.playlist.getPlaylist();
    }

    public CartoonMultimedia getCurrentMultimedia() {
        return this.playlist.getCurrentMultimedia();
    }

    @Override
    public void onPlayStateChanged(CartoonMultimedia multimedia, int state) {
        // States come from PlaybackController: 1 preparing, 2 playing, 3 paused after playing, 4
        // completed, 5 error, 0 otherwise idle.
        switch (state) {
            case 1:
                segmentStart = 0L;
                break;
            case 2:
                // A pause zeroes segmentStart, so resuming opens a new stretch; a repeated state 2
                // while a stretch is open keeps the original start.
                if (segmentStart == 0L) {
                    segmentStart = System.currentTimeMillis();
                }
                // Runs on every transition into state 2, including a resume after pause.
                reportPlay(multimedia);
                break;
            case 3:
                if (segmentStart > 0L) {
                    playDuration += System.currentTimeMillis() - segmentStart;
                    segmentStart = 0;
                }
                break;
            case 4:
                reportPlayDuration("单曲结束");
                playedCount++;
                // When the timer condition is met, playback stops and the timer goes back to
                // Default with its count and start time cleared; otherwise the next item is
                // queued.
                if (shouldStopTimer()) {
                    stopPlayback();
                    timerType = TimerType.Default;
                    playedCount = 0;
                    timerStartTime = 0;
                } else {
                    // Advancing is posted to the main thread instead of running inside the
                    // callback, so the controller finishes notifying its other listeners first.
                    mainHandler.post(this::advanceAfterComplete);
                }
                break;
            case 5:
                // After an error, any accumulated time is discarded without being reported.
                this.playNextOrCached();
                playDuration = 0L;
                segmentStart = 0L;
                break;
            case 0:
                reportPlayDuration("切单曲");
                break;
        }

        // This only turns the notification on; nothing here turns it off.
        if (isPlaying()) {
            AudioNotificationManager.getInstance().setEnabled(true);
        }
        EventBus.getDefault().post(new TypedValue2(EventType.kChangeCurrentPlay));
    }

    public void reportPlayDuration(String state) {
        // Folds any open stretch into the total first; if the total is still zero, nothing is
        // reported.
        if (segmentStart > 0) {
            playDuration += System.currentTimeMillis() - segmentStart;
        }

        if (playDuration == 0) {
            segmentStart = 0;
            return;
        }

        if (getInstance().getPlaylistHeader() == null || getInstance().getCurrentMultimedia() == null) {
            return;
        }

        HashMap hashMap = new HashMap();
        hashMap.put("tag_id", String.valueOf(getInstance().getPlaylistHeader().getSong_list_id()));
        hashMap.put("media_id", String.valueOf(getInstance().getCurrentMultimedia().getMultimedia_id()));
        hashMap.put("state", state);
        // Seconds are rounded up, so 1500 ms gives ceil(1.5) = 2 and 1 ms gives 1.
        hashMap.put("duration", String.valueOf((int) Math.ceil(playDuration / 1000.f)));
        playDuration = 0L;
        segmentStart = 0L;

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_level", "播放时长", hashMap);
    }

    /**
     * Builds a snapshot for the UI; the subtitle is set only when there is a current item, while
     * cover and title fall back to empty strings.
     */
    public UiState getPlayerInfo() {
        UiState state = new UiState();
        state.setPlayMode(getPlayMode());
        state.setPlaying(isPlaying());
        CartoonMultimedia multimedia = getCurrentMultimedia();
        if (multimedia != null) {
            state.setCoverUrl(multimedia.getCover());
            state.setTitle(multimedia.getTitle());
            state.setSubtitle(multimedia.getSubtitles());
        } else {
            state.setCoverUrl("");
            state.setTitle("");
        }
        return state;
    }

    /**
     * Setting any type restarts both the count and the clock; setting Default switches the timer
     * off because shouldStopTimer never fires for it.
     */
    public void setTimer(TimerType timerType) {
        this.timerType = timerType;
        playedCount = 0;
        timerStartTime = System.currentTimeMillis();
    }

    public long getTimerStartTime() {
        return timerStartTime;
    }

    public TimerType getTimerType() {
        return timerType;
    }
}
