/*
 * A video player view built on ConstraintLayout. It inflates a texture-based layout, owns one
 * VideoPlayer and registers itself as each of that player's listeners. Preparing and buffering
 * events show or hide a looping Lottie loading animation. onPrepared fits the TextureView to the
 * video's aspect ratio and hides the cover image, while progress and state changes are forwarded
 * to an optional control view. It also listens to application-wide activity lifecycle callbacks
 * but acts only for its own activity: it pauses and remembers playback on pause, restores it on
 * resume, and releases the player on destroy.
 */
package com.alvevel.cartoon.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.widget.LottieFixView;

import com.obvalia.utils.LogUtil;

import common.core.image.ImageLoaders;
import common.core.media.player.DurationProvider;
import common.core.media.player.PlayState;
import common.core.media.player.VideoPlayer;
import cn.cydevex.ui.ActivityUtil;

import lib.app.cartoon.R;
import lib.video.player.api.PlayerEngine;

public class VideoView2 extends ConstraintLayout implements PlayerEngine.OnPreparedListener, PlayerEngine.OnCompletionListener,
        PlayerEngine.OnErrorListener, PlayerEngine.OnInfoListener, VideoPlayer.OnPlayStateChangedListener,
        VideoPlayer.OnPlayProgressListener, Application.ActivityLifecycleCallbacks, DurationProvider {
    TextureView surfaceView;
    LottieFixView loadingView;
    ImageView imvVideoMask;
    ViewGroup mediaRootView;
    ImageView coverView;
    /**
     * Created once in init and never reassigned in this class, so every delegating method below
     * acts on the same player instance.
     */
    private VideoPlayer mediaPlayer;
    private cn.cydevex.video.ui.VideoControlView controlView;
    /**
     * Filled by the cast in init. showLoading, setVideoPath and setDataAndPlay do nothing while it
     * is null.
     */
    private Activity activity;
    /**
     * Written in onActivityPaused and consumed, then cleared, in onActivityResumed.
     */
    private boolean wasPlayingOnPause;
    private VideoView2.SurfaceChangeListener surfaceChangeListener;

    public VideoView2(Context context) {
        super(context);
        // Every constructor calls init after super, so the child views and the player exist
        // whichever constructor the layout inflater uses.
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
        if (this.activity == null) {
            return;
        }
        this.loadingView.setVisibility(VISIBLE);
        loadingView.playAnimation();
    }

    private void hideLoading() {
        this.loadingView.setVisibility(GONE);
        loadingView.cancelAnimation();
    }

    private void init() {
        // The cast throws ClassCastException unless the view's context is itself an Activity.
        // Lifecycle callbacks are registered here and again on attach, where a prior unregister
        // avoids a duplicate entry.
        this.activity = (Activity) this.getContext();
        ((Application) this.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
        LogUtil.d("VideoView:has register1");
        // The player must exist before findViews, which hands it the TextureView, and before
        // registerPlayerCallbacks. Inflating must also come before findViews, or every lookup
        // returns null.
        this.mediaPlayer = new VideoPlayer();
        inflate(this.getContext(), R.layout.view_v2_cartoon_video_texture, this);
        this.findViews();
        this.registerPlayerCallbacks();
    }

    public void updateVideoLayout() {
        if (mediaPlayer == null || surfaceView == null) {
            return;
        }
        int videoWidth = this.mediaPlayer.getVideoWidth();
        int videoHeight = this.mediaPlayer.getVideoHeight();

        int screenWidth = this.mediaRootView.getWidth();
        int screenHeight = this.mediaRootView.getHeight();
        // The video height stays 0 until the player knows the stream size, and the root is 0
        // before layout. Either case skips resizing and avoids a division by zero.
        if (videoHeight != 0 && screenHeight != 0) {
            float videoRatio = (float) videoWidth * 1.0f / (float) videoHeight;
            float screenRatio = (float) screenWidth * 1.0f / (float) screenHeight;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
            layoutParams.gravity = Gravity.CENTER;
            // Fits the video inside the root and centres it. A 720x1280 video (ratio 0.5625) in a
            // 1920x1080 root (ratio 1.778) takes the first branch: width 1080*0.5625=607, height
            // 1080. A 1920x1080 video in a 1080x1920 root takes the else branch: width 1080,
            // height 1080/1.778=607.
            if (videoRatio < screenRatio) {
                layoutParams.width = (int) ((float) screenHeight * videoRatio);
                layoutParams.height = screenHeight;
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) ((float) screenWidth / videoRatio);
            }
            LogUtil.d("videoview2 videoWidth=" + layoutParams.width + " videoHeight=" + layoutParams.height + " screenWidth=" + screenWidth + " screenHeight=" + screenHeight);
            this.surfaceView.setLayoutParams(layoutParams);
        }
    }

    protected void findViews() {
        this.mediaRootView = this.findViewById(R.id.mediaRootView);
        this.loadingView = this.findViewById(R.id.imvLoading);
        this.surfaceView = this.findViewById(R.id.surfaceView);
        this.imvVideoMask = this.findViewById(R.id.imvVideoMask);
        this.coverView = this.findViewById(R.id.ivVideoCover);
        imvVideoMask.setVisibility(GONE);
        // The texture view is bound to the player here, so the player renders into the view found
        // just above.
        this.mediaPlayer.setTextureView(this.surfaceView);
        mediaPlayer.setOnSurfaceChangedListener(new PlayerEngine.OnSurfaceChangedListener() {
            @Override
            public void onSurfaceChanged(PlayerEngine player, int width, int height) {
                // Surface size changes are forwarded only when a listener has been set through
                // setSurfaceChangeListener.
                if (surfaceChangeListener != null && mediaPlayer != null) {
                    surfaceChangeListener.onSurfaceSizeChanged(width, height);
                }
            }
        });
        // The animation loops until hideLoading cancels it.
        this.loadingView.setAnimation("media_loading.json");
        this.loadingView.loop(true);
    }

    public boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    public void pause() {
        this.mediaPlayer.pause();
    }

    public void setVideoPath(String video_url) {
        // Null or empty URLs are ignored without touching the player.
        if (TextUtils.isEmpty(video_url)) {
            return;
        }
        if (this.activity != null) {
            this.mediaPlayer.setVideoPath(video_url);
        }
    }

    protected void registerPlayerCallbacks() {
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnPlayStateChangedListener(this);
        this.mediaPlayer.setOnPlayProgressListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnInfoListener(this);
    }

    public void fillSurface() {
        // Stretches the surface to fill its parent, ignoring the aspect ratio. The next
        // updateVideoLayout call, for example from onPrepared or a configuration change, replaces
        // these params with aspect-fit ones.
        ViewGroup.LayoutParams layoutParams = this.surfaceView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.surfaceView.setLayoutParams(layoutParams);
    }

    public void seekTo(int msec) {
        this.mediaPlayer.seekTo(msec);
    }

    public void start() {
        this.mediaPlayer.start();
    }

    public void setVolume(float volume) {
        this.mediaPlayer.setVolume(volume);
    }

    public void setLooping(boolean looping) {
        this.mediaPlayer.setLooping(looping);
    }

    public void setUpdateTimeInterval(int time) {
        this.mediaPlayer.setUpdateTimeInterval(time);
    }

    public int getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return this.mediaPlayer.getDuration();
    }

    public void setExternalControl(boolean external) {
    }

    public void setControlView(cn.cydevex.video.ui.VideoControlView controlView) {
        this.controlView = controlView;
        if (this.controlView != null) {
            // The control view gets the same player, so its buttons drive playback directly.
            // Progress and state events reach it through the forwarding in onPlayProgress and
            // onPlayStateChanged.
            this.controlView.setMediaPlayer(this.mediaPlayer);
        }
    }

    @Override
    public boolean onError(PlayerEngine player, int what, int extra) {
        // Every error is reported as handled, and the loading indicator is hidden.
        hideLoading();
        return true;
    }

    public int getVideoHeight() {
        return this.mediaPlayer.getVideoHeight();
    }

    public int getVideoWith() {
        return this.mediaPlayer.getVideoWidth();
    }

    @Override
    public void onCompletion(PlayerEngine player) {
    }

    @Override
    public void onPrepared(PlayerEngine player) {
        LogUtil.log("onPrepared");
        // Hides loading, then sizes the surface now that the video dimensions are known, then
        // removes the cover so the first frame shows.
        hideLoading();
        updateVideoLayout();
        if (coverView != null && coverView.getVisibility() == VISIBLE) {
            coverView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInfo(PlayerEngine player, int what, int extra) {
        // 701: buffering started, 702: buffering finished
        if (what == 701) {
            showLoading();
        } else if (what == 702) {
            hideLoading();
        }
        // Every info code is reported as handled, not only the two buffering codes.
        return true;
    }

    @Override
    public void onPlayProgress(int process, int duration) {
        // Forwarding needs both a control view and a progress listener exposed by it; otherwise
        // progress ticks are dropped.
        if (this.controlView != null && this.controlView.getPlayProgressListener() != null) {
            this.controlView.getPlayProgressListener().onPlayProgress(process, duration);
        }
    }

    @Override
    public void onPlayStateChanged(PlayState playState) {
        // PREPARIING is the enum constant's own spelling. Loading can also be toggled by the
        // buffering info codes in onInfo.
        if (playState == PlayState.PREPARIING) {
            showLoading();
        } else if (playState == PlayState.PREPARED) {
            hideLoading();
        }
        if (this.controlView != null && this.controlView.getPlayStateChangedListener() != null) {
            this.controlView.getPlayStateChangedListener().onPlayStateChanged(playState);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // These callbacks fire for every activity in the application, so each handler compares
        // against this view's own context and ignores the rest.
        if (activity == this.getContext()) {
            LogUtil.d("VideoPlayView:onActivityCreated");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.getContext()) {
            // Releasing the player and then unregistering means the application stops calling this
            // view once its activity is gone.
            this.mediaPlayer.release();
            LogUtil.d("VideoView:has unregister");
            ((Activity) this.getContext()).getApplication().unregisterActivityLifecycleCallbacks(this);
            LogUtil.d("VideoPlayView:onActivityDestroyed");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == this.getContext()) {
            LogUtil.d("VideoPlayView:onActivityStopped");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == this.getContext()) {
            // The playing state is read before pausing, because pause itself makes isPlaying
            // false.
            this.wasPlayingOnPause = this.mediaPlayer.isPlaying();
            this.mediaPlayer.pause();
            LogUtil.d("VideoPlayView:onActivityPaused");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == this.getContext()) {
            LogUtil.d("VideoPlayView:onActivityStarted");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == this.getContext()) {
            if (this.wasPlayingOnPause) {
                // Clearing the flag keeps a later resume from restarting playback the user paused
                // in the meantime.
                this.wasPlayingOnPause = false;
                this.mediaPlayer.start();
            } else if (this.mediaPlayer.isPaused()) {
                // start and pause again to redraw the current frame
                this.mediaPlayer.start();
                this.mediaPlayer.pause();
            }

            LogUtil.d("VideoPlayView:onActivityResumed");
        }
    }

    public void setDataAndPlay(String video_url) {
        if (TextUtils.isEmpty(video_url)) {
            return;
        }
        if (this.activity != null) {
            this.mediaPlayer.setDataAndPlay(this.activity, video_url);
        }
    }

    public void clearBackground() {
        this.mediaRootView.setBackground(null);
    }

    public void setSurfaceChangeListener(VideoView2.SurfaceChangeListener surfaceChangeListener) {
        this.surfaceChangeListener = surfaceChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The activity is resolved from the context through ActivityUtil rather than by a direct
        // cast. When none is found, registration and the layout refresh are both skipped.
        Activity realActivity = ActivityUtil.findActivity(getContext());
        if (realActivity != null) {
            realActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            realActivity.getApplication().registerActivityLifecycleCallbacks(this);
            LogUtil.d("VideoView:has register2");
            // Posting defers sizing until after the current layout pass, when the root view has
            // real dimensions. The attach check skips the work if the view was detached before the
            // runnable ran.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isAttachedToWindow()) {
                        updateVideoLayout();
                    }
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The root view is measured 300 ms after the configuration change rather than at once, so
        // the width and height read reflect the new layout if it has completed by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVideoLayout();
            }
        }, 300);
    }

    public void setVideoCover(String coverUrl) {
        // The cover stays visible until onPrepared hides it. Null or empty URLs, or a layout
        // without the cover view, leave it untouched.
        if (!TextUtils.isEmpty(coverUrl) && this.coverView != null) {
            ImageLoaders.get().displayImage(coverUrl, this.coverView);
            this.coverView.setVisibility(VISIBLE);
        }
    }

    /**
     * Receives the width and height reported by the player's surface-changed callback, as wired in
     * findViews.
     */
    public interface SurfaceChangeListener {
        void onSurfaceSizeChanged(int width, int height);
    }
}
