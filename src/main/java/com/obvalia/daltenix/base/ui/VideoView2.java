/*
 * Wraps a VideoProxy in a layout that renders into a TextureView and shows a looping loading
 * animation while the player is preparing. It registers for application-wide activity lifecycle
 * callbacks but reacts only to its own host activity: pausing records whether playback was
 * running, resuming restarts it, and destruction releases the player and unregisters. Player state
 * and progress are forwarded to an attached control view, and position updates go to an
 * OnPlayerInfoListener. After preparation, window attachment or a configuration change, the
 * texture view is resized to fit the container at the video's aspect ratio.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import control.MediaPlayerAware;
import app.image.ImageLoaderManager;
import app.util.Logger2;
import app.media.PlayerInterface;
import app.ids.LayoutIds;
import app.core.ResourceIdsNine;
import app.video.DurationProvider;
import app.video.VideoProxy;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.video.controller.MediaState;

/**
 * The context given to any constructor must be an Activity, because init casts it.
 */
public class VideoView2 extends ConstraintLayout implements PlayerInterface.OnPreparedListener, PlayerInterface.OnCompletionListener, PlayerInterface.OnErrorListener, PlayerInterface.OnInfoListener, VideoProxy.StateListener, VideoProxy.ProgressListener, Application.ActivityLifecycleCallbacks, DurationProvider {
    TextureView textureView;
    ImageView placeholderView;
    LottieFixView loadingView;
    ViewGroup playerContainer;
    ImageView coverView;
    /**
     * Holds the last non-empty URL passed to setDataSource or setDataAndPlay.
     */
    private String dataSource;

    /**
     * Set on activity pause if the player was playing, and cleared on the next resume after
     * playback restarts.
     */
    private boolean pausedByActivity;

    private VideoProxy mediaPlayer;
    private Activity activity;
    private OnPlayerInfoListener playerInfoListener;
    private MediaPlayerAware controlView;

    private boolean externalControl = false;
    private int displayWidth;
    private int displayHeight;

    public VideoView2(Context context) {
        super(context);
        this.init();
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public VideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void showLoading() {
        if (activity == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.cancelAnimation();
    }

    /**
     * Order matters here. The player is created before the layout is inflated, because initViews
     * hands the texture view to it and bindPlayerListeners registers this view on it.
     */
    private void init() {
        activity = (Activity) this.getContext();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
        Logger2.info("VideoView:has register" + 1);
        this.mediaPlayer = new VideoProxy();
        View.inflate(this.getContext(), LayoutIds.child_course_video_view2, this);
        this.initViews();
        this.bindPlayerListeners();
    }

    public void setLooping(boolean looping) {
        this.mediaPlayer.setLooping(looping);
    }


    public void seekTo(int msec) {
        this.mediaPlayer.seekTo(msec);
    }

    public int getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return this.mediaPlayer.getDuration();
    }

    public int getVideoHeight() {
        return this.mediaPlayer.getVideoHeight();
    }

    public int getVideoWith() {
        return this.mediaPlayer.getVideoWidth();
    }

    public void start3() {
        this.mediaPlayer.start();
    }

    public void pause3() {
        this.mediaPlayer.pause();
    }

    public boolean isPlaying3() {
        return this.mediaPlayer.isPlaying();
    }

    public void release2() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    /**
     * A later updateVideoSize call replaces these params with an aspect-fit size.
     */
    public void matchParent() {
        ViewGroup.LayoutParams layoutParams = this.textureView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.textureView.setLayoutParams(layoutParams);
    }

    /**
     * Ignores null or empty URLs. It prepares through prepareUrl, whereas setDataAndPlay uses
     * prepare with the activity.
     */
    public void setDataSource(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.dataSource = url;
            if (activity != null) {
                this.mediaPlayer.prepareUrl(url);
            }
        }
    }

    @Override
    public void onCompletion(PlayerInterface player) {

    }


    /**
     * Always reports the error as handled, and hides the loading indicator.
     */
    @Override
    public boolean onError(PlayerInterface player, int what, int extra) {
        this.hideLoading();
        return true;
    }


    @Override
    public boolean onInfo(PlayerInterface player, int what, int extra) {
        // Info code 701 shows the loading animation and 702 hides it. Other codes change nothing,
        // and every code is reported as handled.
        if (what == 701) {
            showLoading();
        } else if (what == 702) {
            hideLoading();
        }
        return true;
    }

    @Override
    public void onProgress(int currentMilliseconds, int maxMilliseconds) {
        if (controlView != null && controlView.getPlayProgressListener() != null) {
            controlView.getPlayProgressListener().onProgress(currentMilliseconds, maxMilliseconds);
        }
    }

    protected void bindPlayerListeners() {
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setStateListener(this);
        this.mediaPlayer.setProgressListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setPlayerInfoListener(this);
    }


    /**
     * These callbacks arrive for every activity in the app, so each handler compares the activity
     * with this view's context and ignores the rest.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity == this.getContext()) {
            Logger2.info("VideoPlayView:onActivityCreated");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == this.getContext()) {
            Logger2.info("VideoPlayView:onActivityStarted");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == this.getContext()) {
            // Playback paused by onActivityPaused restarts. A prepared player that was not playing
            // is started and then paused at once, which leaves it paused.
            if (pausedByActivity) {
                pausedByActivity = false;
                mediaPlayer.start();
            } else if (mediaPlayer.isPrepared()) {
                mediaPlayer.start();
                mediaPlayer.pause();
            }
            Logger2.info("VideoPlayView:onActivityResumed");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == this.getContext()) {
            // Records the state before pausing; reading it after pause would always give false.
            pausedByActivity = this.mediaPlayer.isPlaying();
            mediaPlayer.pause();
            Logger2.info("VideoPlayView:onActivityPaused");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == this.getContext()) {
            Logger2.info("VideoPlayView:onActivityStopped");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // After this, lifecycle events no longer reach the view.
        if (activity == this.getContext()) {
            mediaPlayer.release();
            Logger2.info("VideoView:has unregister");
            (((Activity) this.getContext()).getApplication()).unregisterActivityLifecycleCallbacks(this);
            Logger2.info("VideoPlayView:onActivityDestroyed");
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first keeps the callbacks from being added twice, since init has already
        // registered them. If no activity is found, nothing is re-registered and no resize is
        // posted.
        Activity activity2 = ActivityUtil.getActivity(this.getContext());
        if (activity2 != null) {
            activity2.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity2.getApplication().registerActivityLifecycleCallbacks(this);
            Logger2.info("VideoView:has register" + 2);
            // Posted so the resize runs later on the UI thread. The attachment check skips it if
            // the view was detached in the meantime.
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (isAttachedToWindow()) {
                        updateVideoSize();
                    }
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The resize runs 300 ms later rather than at once, so the container's size is read after
        // that delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVideoSize();
            }

        }, 300);
    }

    /**
     * Fits the video inside the container, centered, keeping its aspect ratio. For a 1920x1080
     * video (ratio 1.78) in a 1000x1000 container (ratio 1.0), the video is wider, so it gets
     * width 1000 and height 1000/1.78 = 562. A 720x1280 video (ratio 0.5625) in the same container
     * gets height 1000 and width 562. A zero video or container height returns early, before any
     * division by zero.
     */
    public void updateVideoSize() {

        if (mediaPlayer == null || textureView == null) {
            return;
        }

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int screenWidth = playerContainer.getWidth();
        int screenHeight = playerContainer.getHeight();
        if (videoHeight == 0 || screenHeight == 0) {
            return;
        }
        float videoRatio = videoWidth / (float) videoHeight;
        float screenRatio = screenWidth / (float) screenHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,0);
        params.gravity = Gravity.CENTER;
        // 根据宽高等比做适配

        if (videoRatio < screenRatio) {
            params.width = (int) (videoRatio * screenHeight);
            params.height = screenHeight;
        } else {
            params.width = screenWidth;
            params.height = (int) (screenWidth / videoRatio);
        }

        displayWidth = params.width;
        displayHeight = params.height;

        Logger2.info("videoview2 videoWidth=" + params.width + " videoHeight=" + params.height +
                " screenWidth=" + screenWidth + " screenHeight=" + screenHeight);
        textureView.setLayoutParams(params);
    }

    public void clearBackground(){
        playerContainer.setBackground(null);
    }


    /**
     * Gives the control view this player and makes it the receiver of the state and progress
     * forwarded by onStateChanged and onProgress.
     */
    public void setControlView(MediaPlayerAware controlView) {
        this.controlView = controlView;
        if (this.controlView != null) {
            this.controlView.setMediaPlayer(mediaPlayer);
        }
    }

    public void setDataAndPlay(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.dataSource = url;
            if (activity != null) {
                this.mediaPlayer.prepare(activity, url);
            }
        }
    }

    public void setExternalControl(boolean externalControl) {
        this.externalControl = externalControl;
    }

    /**
     * Sets the listener that the player event callback in initViews calls with each position and
     * duration.
     */
    public void setSurfaceChangeListener(OnPlayerInfoListener listener) {
        this.playerInfoListener = listener;
    }

    public void setUpdateTimeInterval(int intervalMs) {
        mediaPlayer.setProgressInterval(intervalMs);
    }

    /**
     * Skips null or empty URLs and layouts with no cover view. The cover stays visible until
     * onPrepared hides it.
     */
    public void setVideoCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl) && coverView != null) {
            ImageLoaderManager.getInstance().displayImage(coverUrl, this.coverView);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void setVolume(float volume) {
        this.mediaPlayer.setVolume(volume);
    }

    /**
     * Must run after inflation, since it looks up the inflated children. It also hands the texture
     * view to the player and sets the loading animation to loop.
     */
    protected void initViews() {
        playerContainer = this.findViewById(ResourceIdsNine.videoContainer);
        loadingView = this.findViewById(ResourceIdsNine.lottieLoading);
        textureView = this.findViewById(ResourceIdsNine.textureView);
        placeholderView = this.findViewById(ResourceIdsNine.ivPlaceholder);
        coverView = this.findViewById(ResourceIdsNine.ivVideoCover);
        placeholderView.setVisibility(View.GONE);
        this.mediaPlayer.setTextureView(this.textureView);
        mediaPlayer.setPlayerEventListener(new PlayerInterface.OnProgressListener() {
            @Override
            public void onProgress(PlayerInterface playerAware, int pos, int durationMs) {
                if (playerInfoListener != null && mediaPlayer != null) {
                    playerInfoListener.onPlayerInfo(pos, durationMs);
                }
            }
        });


        loadingView.setAnimation("media_loading.json");
        loadingView.loop(true);
    }

    @Override
    public void onStateChanged(MediaState mediaState) {
        // PREPARIING shows the loading animation and PREPARED hides it. Every state is then
        // forwarded to the control view when it has a state listener.
        if (mediaState == MediaState.PREPARIING) {
            showLoading();
        } else if (mediaState == MediaState.PREPARED) {
            hideLoading();
        }

        if (controlView != null && controlView.getPlayStateChangedListener() != null) {
            controlView.getPlayStateChangedListener().onStateChanged(mediaState);
        }
    }

    /**
     * Once prepared, the view hides the loading animation, resizes the texture view for the video,
     * and hides the cover if it was showing.
     */
    @Override
    public void onPrepared(PlayerInterface player) {
        Logger2.debug("onPrepared");
        this.hideLoading();
        updateVideoSize();
        if (coverView != null && coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(GONE);
        }
    }

    public interface OnPlayerInfoListener {
        void onPlayerInfo(int position, int duration);
    }

}
