/*
 * Wraps an ExoMediaPlayer behind a state machine held in `state`, checking the current MediaState
 * before each call and pushing every transition to the StateListener and InfoListener. prepare
 * resolves a backup URL list and starts async preparation. When an error arrives with extra 0, the
 * wrapped error callback marks the URL failed and switches to the next backup through prepareUrl,
 * keeping the position as a pending seek. The prepared callback applies that seek and the stored
 * volume, then starts playback unless the user paused. While started, a main-looper Handler
 * reposts progressUpdater every progressInterval ms; pause, completion, errors, reset and release
 * cancel it.
 */
package app.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import app.media.ExoMediaPlayer;
import app.media.PlayerInterface;

import app.util.AppContextHolder;

import app.res.ErrorMessages;

import cn.cydevex.video.controller.MediaState;
import cn.cydevex.video.ui.AbstractControlView;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HostSwitcher;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.utils.toast.ToastUtil;

import proxy.UrlProxyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理多流播放器，通过回调获取播放进度
 */
public class VideoProxy implements DurationProvider {

    /**
     * Bound to the main looper, so progress ticks and the listener calls they make run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by pause and cleared by start; onPrepared starts playback only while this is false.
     */
    private boolean userPaused = false;
    /** 进度刷新任务 */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onProgress(getCurrentPosition(), getDuration());
            }
            if (infoListener != null) {
                infoListener.onControlInfo(getControlState());
            }
            // Removing any queued copy before reposting collapses duplicates: if start() posted it
            // again while a delayed run was pending, the first run cancels the other, leaving one
            // tick per progressInterval ms (500 by default, about two updates a second).
            handler.removeCallbacks(this);
            handler.postDelayed(this, progressInterval);
        }
    };
    private StateListener stateListener;
    private ProgressListener progressListener;
    /**
     * Holds the wrapping listener built in setOnErrorListener, not the caller's, so prepare and
     * prepareUrl route their own failures through the same backup-switch and toast logic.
     */
    private PlayerInterface.OnErrorListener errorListener;
    private InfoListener infoListener;
    /** 原始url */
    private String videoUrl;
    /** 最终播放url */
    private String playUrl;
    /** 备份列表 */
    private BackupUrlList backupUrls;
    /** 进度刷新间隔 */
    private int progressInterval = 500;
    /** 记录调用播放的时间信息 */
    private long prepareStartTime = 0L;
    /** 音量 */
    private float volume;
    /**
     * 待处理的seek操作
     */
    private int pendingSeek;
    private int lastDuration;
    private MediaState state;
    private PlayerInterface player;

    /**
     * Calling each setter with null installs the wrapping callbacks on the player, so state
     * tracking, backup fallback and analytics work even if the caller never registers listeners; a
     * later call replaces the wrapper.
     */
    public VideoProxy() {

        player = new ExoMediaPlayer(AppContextHolder.getAppContext());
        state = MediaState.IDEL;

        this.setOnErrorListener(null);
        this.setOnSeekCompleteListener(null);
        this.setOnPreparedListener(null);
        this.setPlayerInfoListener(null);
    }

    /**
     * Every state transition in this class goes through here, sending both the new state and a
     * fresh position/duration snapshot.
     */
    private void notifyStateChanged() {
        Log.i("Orlo", "VideoProxy currstate = " + state);
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        if (infoListener != null) {
            infoListener.onControlInfo(getControlState());
        }
    }

    private void reportError(String url, int what, int extra) {
        Map reportParams = buildEventParams(url);
        reportParams.put("what", "" + what);
        reportParams.put("extra", "" + extra);
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "exoplayer", "error", reportParams);
    }

    private void reportPrepare(String url) {
        prepareStartTime = System.currentTimeMillis();
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "exoplayer", "prepare", buildEventParams(url));
    }

    private void reportPrepareCancel(String url) {
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "exoplayer", "prepare_cancel", buildEventParams(url));
    }

    private void reportPrepared(String url) {
        Map reportParams = buildEventParams(url);
        reportParams.put("start_duration", "" + (System.currentTimeMillis() - prepareStartTime));
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "exoplayer", "prepared", reportParams);
    }

    private void reportSwitchSource(String url) {
        Map reportParams = buildEventParams(url);
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "exoplayer", "switch_source", reportParams);
    }

    /**
     * A new map per call, so callers can add keys without affecting other events.
     */
    private Map buildEventParams(String url) {
        Map reportParams = new HashMap();
        reportParams.put("videoPath", url);
        return reportParams;
    }


    public boolean isPlaying() {
        // Answers false without querying the player when there is no source, after an error or
        // after release.
        if (state == MediaState.IDEL || state == MediaState.ERROR || state == MediaState.END) {
            return false;
        }
        return player.isPlaying();
    }

    /**
     * Whether the mediaplayer is prepared.
     */
    public boolean isPrepared() {
        // Compares enum indices, so it counts every state whose index is at or above PREPARED's;
        // which states those are depends on MediaState's ordering.
        return state.getIndex() >= MediaState.PREPARED.getIndex();
    }

    public void pause() {
        // Set even when the current state can't be paused, so a pause during PREPARIING stops
        // onPrepared from starting playback.
        userPaused = true;
        if (state == MediaState.PAUSED || state == MediaState.STRARED) {
            player.pause();
            state = MediaState.PAUSED;
            notifyStateChanged();
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            this.start();
        }
    }


    /**
     * Re-points an already initialized player at a new URL, as the backup switch does; in IDEL the
     * call does nothing. If preparation was still running, that attempt is reported as cancelled
     * first.
     */
    public void prepareUrl(final String videoUrl) {
        if (state.getIndex() >= MediaState.INITIALIZED.getIndex()) {
            if (state == MediaState.PREPARIING) {
                reportPrepareCancel(this.playUrl);
            }
            try {
                handler.removeCallbacks(progressUpdater);
                this.videoUrl = videoUrl;
                // When HttpEngine detects no proxy, the URL is rewritten through UrlProxyHelper;
                // otherwise the raw URL is played.
                if (!HttpEngine.getInstance().detectIfProxyExist()) {
                    playUrl = UrlProxyHelper.getProxyUrl(videoUrl);
                } else {
                    playUrl = videoUrl;
                }
                player.setDataSource(AppContextHolder.getAppContext(), Uri.parse(playUrl));
                reportPrepare(this.playUrl);
                player.clearSurface();
                state = MediaState.PREPARIING;
                notifyStateChanged();
            } catch (Exception e) {
                e.printStackTrace();
                if (this.errorListener != null) {
                    // extra 999 is not 0, so the error wrapper skips backup switching, moves to
                    // ERROR and shows playError, since -999 is not one of the network codes.
                    this.errorListener.onError(player, -999, 999);
                }
            }
        }
    }

    /**
     * Moves to END; afterwards isPlaying is false, setDisplay is ignored and prepare does nothing,
     * since prepare acts only in IDEL.
     */
    public void release() {
        player.release();
        state = MediaState.END;
        notifyStateChanged();
        handler.removeCallbacks(progressUpdater);
    }

    public void reset() {
        player.reset();
        // Dropping the list makes the next prepare fetch a fresh backup list for its URL.
        backupUrls = null;
        state = MediaState.IDEL;
        notifyStateChanged();
        handler.removeCallbacks(progressUpdater);
    }

    public void seekByFraction(float seekFraction) {
        this.seekToFraction(seekFraction);
    }

    public void seekTo(int msec) {
        // Only seeks directly once the source is prepared; in any other state the position is kept
        // for onPrepared to apply.
        switch (state) {
            case PREPARED:
            case STRARED:
            case PAUSED:
            case PLAYBACKCOMPLETED:
                player.seekTo(msec);
                break;

            default:
               this.pendingSeek = msec;
        }
    }

    public void seekToFraction(float fraction) {
        // E.g. duration 120000 and fraction 0.25 seeks to 30000; before preparation getDuration is
        // 0, so the result is 0.
        int pos = (int) (getDuration() * fraction);
        seekTo(pos);
    }

    public void seekToMillis(long millis) {
        seekTo((int) millis);
    }

    /**
     * Sets the data source and prepares it asynchronously.
     */
    public void prepare(Context context, String videoUrl) {

        // Any state other than IDEL is ignored. backupUrls is fetched on the first prepare after
        // construction or reset().
        if (state == MediaState.IDEL) {
            this.videoUrl = videoUrl;

            if (!HttpEngine.getInstance().detectIfProxyExist()) {
                playUrl = UrlProxyHelper.getProxyUrl(videoUrl);
            } else {
                playUrl = videoUrl;
            }

            if (backupUrls == null) {
                // The backup list is keyed by the original URL, not the proxied playUrl.
                backupUrls = HostSwitcher.instance().backupUrlList(this.videoUrl);
            }
            try {
                player.setDataSource(context, Uri.parse(playUrl));
                state = MediaState.INITIALIZED;
                notifyStateChanged();
                reportPrepare(this.playUrl);
                player.prepareAsync();
                state = MediaState.PREPARIING;
                notifyStateChanged();
            } catch (Exception e) {
                e.printStackTrace();
                if (this.errorListener != null) {
                    // what 100 is one of the network codes in the error wrapper, so a failure here
                    // shows networkError; extra 100 skips backup switching.
                    this.errorListener.onError(player, 100, 100);
                }
            }
        }
    }

    public void setDisplay(SurfaceHolder sh) {

        // The surface is only passed on while a source is set and the player is neither in error
        // nor released.
        switch (state) {
            case IDEL:
            case END:
            case ERROR:
                break;
            default:
                player.setDisplay(sh);
        }
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setOnCompletionListener(final PlayerInterface.OnCompletionListener listener) {
        player.setOnCompletionListener(new PlayerInterface.OnCompletionListener() {
            @Override
            public void onCompletion(PlayerInterface mp) {

                // State is updated before the caller is told, so a listener that reads state sees
                // PLAYBACKCOMPLETED and a start() from it rewinds to 0.
                state = MediaState.PLAYBACKCOMPLETED;
                notifyStateChanged();
                handler.removeCallbacks(progressUpdater);

                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    public void setOnErrorListener(final PlayerInterface.OnErrorListener listener) {

        // Stored as well as registered, so internal failures can call it directly.
        this.errorListener = new PlayerInterface.OnErrorListener() {
            @Override
            public boolean onError(PlayerInterface mp, int what, int extra) {

                handler.removeCallbacks(progressUpdater);
                reportError(videoUrl, what, extra);

                // extra为0时尝试切换到备用地址
                if (extra == 0) {

                    backupUrls.markUrlLoadFail(videoUrl, null);
                    if (backupUrls.hasNextUrl()) {
                        pendingSeek = (int) mp.getCurrentPosition();
                        videoUrl = backupUrls.nextUrl();
                        reportSwitchSource(videoUrl);
                        prepareUrl(videoUrl);
                        return true;
                    }
                }

                state = MediaState.ERROR;
                notifyStateChanged();


                // -1004, 100 and -110 show the network message; every other code shows the generic
                // play error.
                if (what == -1004 || what == 100 || what == -110) {

                    ToastUtil.show(ErrorMessages.networkError);

                } else {
                    ToastUtil.show(ErrorMessages.playError);
                }

                if (listener != null) {
                    listener.onError(mp, what, extra);

                }
                // Always reports the error as handled, whether or not a backup was tried.
                return true;
            }
        };
        player.setOnErrorListener(errorListener);
    }

    public void setPlayerInfoListener(final PlayerInterface.OnInfoListener listener) {

        player.setOnInfoListener(new PlayerInterface.OnInfoListener() {
            @Override
            public boolean onInfo(PlayerInterface mp, int what, int extra) {
                if (listener != null) {
                    listener.onInfo(mp, what, extra);
                }
                // Always reports the info event as handled, even with no listener.
                return true;
            }
        });
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setOnPreparedListener(final PlayerInterface.OnPreparedListener listener) {
        player.setOnPreparedListener(new PlayerInterface.OnPreparedListener() {
            @Override
            public void onPrepared(PlayerInterface mp) {

                reportPrepared(playUrl);
                // State must be PREPARED before the pending seek below, otherwise seekTo would
                // defer it again instead of seeking.
                state = MediaState.PREPARED;
                notifyStateChanged();
                lastDuration = getDuration();

                if (pendingSeek != 0) {
                    seekTo(pendingSeek);
                    // Cleared after use so a later re-preparation does not repeat the seek.
                    pendingSeek = 0;
                }

                // A stored volume of 0 is not reapplied; any other value carries over to a newly
                // prepared source, e.g. after a backup switch.
                if (volume != 0) {
                    setVolume(volume);
                }

                if (!userPaused) {
                    start();
                }

                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    public void setOnSeekCompleteListener(final PlayerInterface.OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(new PlayerInterface.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(PlayerInterface mp) {

                // A seek made after playback finished leaves the player paused at the new spot in
                // PAUSED, so a later start() plays from there rather than rewinding to 0.
                if (state == MediaState.PLAYBACKCOMPLETED) {
                    player.pause();
                    state = MediaState.PAUSED;
                    notifyStateChanged();
                    handler.removeCallbacks(progressUpdater);
                }
                if (listener != null) {
                    listener.onSeekComplete(mp);
                }
            }
        });
    }

    public void setPlayerEventListener(PlayerInterface.OnProgressListener listener) {
        // player is only assigned an ExoMediaPlayer in the constructor, so these casts go through.
        if (player instanceof ExoMediaPlayer) {
            ((ExoMediaPlayer) player).setOnProgressListener(listener);
        }
    }


    /**
     * Registers a forwarder for video size changes, reporting width, height and the aspect ratio
     * parts.
     */
    public void setOnBufferUpdateListener(final PlayerInterface.OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(new PlayerInterface.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(PlayerInterface mp, int width, int height, int sar_num, int sar_den) {
                if (listener != null) {
                    listener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                }
            }
        });
    }

    public void setSurfaceView(SurfaceView view) {
        if (player instanceof ExoMediaPlayer) {
            ((ExoMediaPlayer) player).setSurfaceView(view);
        }
    }

    public void setTextureView(TextureView view) {
        if (player instanceof ExoMediaPlayer) {
            ((ExoMediaPlayer) player).setTextureView(view);
        }
    }

    /**
     * 设置进度刷新间隔
     */
    public void setProgressInterval(int newInterval) {
        progressInterval = newInterval;
    }

    // 设置该MediaPlayer实例的音量
    public void setVolume(float v) {
        // Remembered so onPrepared can reapply it to the next prepared source.
        volume = v;
        player.setVolume(v, v);
    }

    public void start() {
        // Cleared even when the state can't start yet, so a later onPrepared will start playback
        // automatically.
        userPaused = false;
        if (state == MediaState.STRARED || state == MediaState.PAUSED || state == MediaState.PLAYBACKCOMPLETED || state == MediaState.PREPARED) {

            if (state == MediaState.PLAYBACKCOMPLETED) {
                // Replaying after completion rewinds to the beginning first.
                this.seekTo(0);
            }

            player.start();
            state = MediaState.STRARED;
            notifyStateChanged();
            // Posting without delay gives listeners an update at once, then every progressInterval
            // ms.
            handler.post(progressUpdater);
        }
    }

    @Override
    public int getDuration() {

        try {
            // The player is only asked in states with a prepared source; negative values and
            // exceptions both give 0.
            if (state == MediaState.PREPARED ||
                    state == MediaState.STRARED ||
                    state == MediaState.PAUSED ||
                    state == MediaState.STOPPED||state==MediaState.PLAYBACKCOMPLETED) {
                int duration = (int) player.getDuration();
                if (duration < 0) {
                    return 0;
                }
                return duration;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * 创建当前进度信息
     */
    public AbstractControlView.PlayStatus getControlState() {
        // A fresh snapshot per call, combining duration, position and playing flag.
        int duration = getDuration();
        int position = getCurrentPosition();
        AbstractControlView.PlayStatus playStatus = new AbstractControlView.PlayStatus();
        playStatus.playing = isPlaying();
        playStatus.position = position;
        playStatus.duration = duration;
        return playStatus;
    }

    public int getCurrentPosition() {
        try {
            // Same state gate as getDuration: 0 before preparation, after errors, on negative
            // values or when the player throws.
            if (state == MediaState.PREPARED ||
                    state == MediaState.STRARED ||
                    state == MediaState.PAUSED ||
                    state == MediaState.STOPPED||state==MediaState.PLAYBACKCOMPLETED) {
                int position = (int) player.getCurrentPosition();
                if (position < 0) {
                    return 0;
                }
                return position;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return 0;
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    /**
     * Receives each state the proxy moves to.
     */
    public interface StateListener {
        void onStateChanged(MediaState mediaState);
    }

    /**
     * Receives position and duration in milliseconds on every progress tick while started.
     */
    public interface ProgressListener {
        void onProgress(int progress, int duration);
    }

    /**
     * Receives a position, duration and playing snapshot on every tick and state change.
     */
    public interface InfoListener {
        void onControlInfo(AbstractControlView.PlayStatus playStatus);
    }


}
