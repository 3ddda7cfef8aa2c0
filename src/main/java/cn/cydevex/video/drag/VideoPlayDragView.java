/*
 * Wraps a VideoProxy player in a view that holds a video surface, loading indicators and a control
 * overlay. initViews creates the proxy, inflates the layout, hooks the surface callbacks and
 * player listeners, and then installs a CommonControlView inside commonView. Overlay actions
 * (play, seek, close, full screen) arrive through the ControlListener methods, act on the proxy
 * and are passed on to the optional PlayerListener. Player events (prepared, completion, info,
 * error) update the loading state, the control status and the surface size. setVideoFullScreen
 * letterboxes the surface inside containerView and stores the resulting size, which
 * layoutControlView reuses; errors other than network errors rebuild the proxy through retryPlay.
 */
package cn.cydevex.video.drag;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.PlayerInterface;

import app.util.DeviceUtils;
import app.util.Logger2;

import app.video.ControlListener;
import app.video.VideoProxy;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.video.ui.AbstractControlView;
import cn.cydevex.video.ui.CommonControlView;

import com.obvalia.log.JsonMap;

import res.LayoutResources;
import res.ResourceIds;

/**
 * video播放控件
 */

public class VideoPlayDragView extends FrameLayout implements PlayerInterface.OnPreparedListener,
        PlayerInterface.OnCompletionListener, ControlListener, VideoProxy.InfoListener,
        PlayerInterface.OnErrorListener {
    SurfaceView surfaceView;
    ImageView loadingImage;
    LottieFixView loadingAnimation;
    FrameLayout commonView;
    View containerView;
    CommonControlView commonControlView;
    private AbstractControlView controlView;
    private VideoProxy player;
    private String videoUrl;
    /**
     * Displayed size of the surface in pixels as last computed by setVideoFullScreen, not the
     * source video size; it stays zero until that method has run.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Holder of the live surface, set in surfaceCreated and cleared in surfaceDestroyed; retryPlay
     * hands it to the newly created proxy.
     */
    private SurfaceHolder surfaceHolder;

    private PlayerListener playerListener;
    /**
     * Wall-clock time of the last accepted retryPlay, used to drop retries that come less than
     * 2000 ms after it.
     */
    private long lastRetryTime = 0;

    /**
     * Host-set state, also pushed to the control view by setState; when it is nonzero, completion
     * asks the overlay to keepShown.
     */
    private int playState = 0;



    /**
     * Host callbacks for overlay actions; each call site checks for null, so setting a listener is
     * optional.
     */
    public static interface PlayerListener{
        public void closeClick();
        public void fullClick();
        public void playComplete();
        public void onSeekTo(int position);//拖动进度时回调对应的播放位置
        public void clickPlayOrPause();
    }



    public VideoPlayDragView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoPlayDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPlayDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * The proxy must exist before initPlayerListeners registers on it, and the views must be found
     * before bindSurfaceCallback configures loadingAnimation. The overlay is installed last
     * because bindControlView reads the proxy's control state and layoutCloseButton needs
     * commonControlView.
     */
    private void initViews() {
        player = new VideoProxy();
        View.inflate(getContext(), LayoutResources.videoPlayDragView, this);
        surfaceView = findViewById(ResourceIds.surfaceView);
        loadingImage = findViewById(ResourceIds.loadingImage);
        loadingAnimation = findViewById(ResourceIds.loadingAnimation);
        commonView = findViewById(ResourceIds.commonView);
        containerView = findViewById(ResourceIds.containerView);

        bindSurfaceCallback();
        initPlayerListeners();

        commonControlView = new CommonControlView(getContext());
        setControlView(commonControlView);
        setCommonViewGone(true);
        layoutCloseButton(0);
    }

    /**
     * Requires controlView to be set. It pushes the proxy's control state into the overlay, makes
     * this view its action listener and picks the icon layout from the screen orientation.
     */
    private void bindControlView() {
        controlView.setPlayStatus(player.getControlState());
        controlView.setOnActionListener(this);
        updateControlStatus();
    }

    private void showLoading() {
        loadingAnimation.setVisibility(VISIBLE);
        loadingAnimation.playAnimation();
    }

    /**
     * Progress info from the proxy is relayed to the overlay, which redraws the time labels,
     * progress and icon from it.
     */
    @Override
    public void onControlInfo(AbstractControlView.PlayStatus status) {
        if (this.controlView != null) {
            controlView.setPlayStatus(status);
        }
    }

    @Override
    public void onCompletion(final PlayerInterface player) {
        if (controlView != null) {
            if(playState != 0){
                controlView.keepShown();
            }
        }

        if (playerListener != null){
            playerListener.playComplete();
        }

    }


    /**
     * The proxy toggles first, so a listener that queries isPlaying sees the new state.
     */
    @Override
    public void onPlay() {
        player.togglePlayPause();

        if (playerListener != null){
            playerListener.clickPlayOrPause();
        }
    }

    public FrameLayout getCommonView() {
        return commonView;
    }

    /**
     * Position and duration come straight from the proxy, under the keys currentTime and
     * totalTime, in whatever unit the proxy reports.
     */
    public JsonMap getCurrentTime() {
        JsonMap result = new JsonMap();
        result.put("currentTime", player.getCurrentPosition());
        result.put("totalTime", player.getDuration());
        return result;
    }

    public boolean getIsPlaying() {
        return player.isPlaying();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Pins the close button to the top-left of its parent, moved down by x pixels, with a 54x46 dp
     * touch area. A negative x clamps to 0, so x = -5 gives a top margin of 0. The cast requires
     * the button's parent to be a ConstraintLayout.
     */
    public void layoutCloseButton(int x) {
        if (x < 0) {
            x = 0;
        }

        final View imgCloseView = commonControlView.getImgCloseView();

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgCloseView.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = x;
        params.width = DeviceUtils.dpToPx(54, getContext());
        params.height = DeviceUtils.dpToPx(46, getContext());


        imgCloseView.setLayoutParams(params);
        // Padding is 20 dp left, 12 dp top, and 10 dp on the right and bottom.
        int leftPad = DeviceUtils.dpToPx(20, getContext());
        int topPad = DeviceUtils.dpToPx(12, getContext());
        int rightPad = DeviceUtils.dpToPx(10, getContext());
        imgCloseView.setPadding(leftPad, topPad, rightPad, rightPad);
    }

    /*
        布局控制View的位置，大小与视频画面一致。
     */
    public void layoutControlView() {
        // Uses the size stored by setVideoFullScreen, so a call made before the first fit gives
        // the overlay a size of 0x0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.CENTER;
        params.width = videoWidth;
        params.height = videoHeight;

        commonControlView.setLayoutParams(params);
    }

    /**
     * value is a fraction from 0 to 1. The listener receives it scaled by the duration, so 0.25 of
     * a 120000 duration reports 30000, and only then does the proxy seek.
     */
    @Override
    public void onSeek(float value) {
        if(playerListener!=null){
            playerListener.onSeekTo((int)(value*player.getDuration()));
        }
        player.seekByFraction(value);
    }


    public void retryPlay() {

        // A retry within 2000 ms of the last accepted one returns at once, so a run of repeated
        // errors triggers at most one rebuild every two seconds.
        if (System.currentTimeMillis() - lastRetryTime < 2000) {
            return;
        }

        lastRetryTime = System.currentTimeMillis();

        // A fresh proxy is created, and the surface callback and listeners are bound to it again
        // before the stored URL is replayed. A surface that already exists fires no new
        // surfaceCreated, so the new proxy is given its holder once it is preparing.
        player = new VideoProxy();
        bindSurfaceCallback();
        initPlayerListeners();
        setDataAndPlay(videoUrl);
        player.setDisplay(surfaceHolder);
        player.start();

    }


    /**
     * Each call adds another callback to the same holder. The callbacks read the player field when
     * they fire, so they always act on the current proxy.
     */
    protected void bindSurfaceCallback() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // After setVideoFullScreen resizes the surface, the new width and height match the
                // stored values, so the next surfaceChanged does not fit the video again.
                if (videoHeight != height || videoWidth != width) {
                    setVideoFullScreen(0);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
                surfaceHolder = null;
            }
        });
        // The loading animation is configured here and is only started later by showLoading.
        loadingAnimation.setAnimation("media_loading.json");
        loadingAnimation.loop(true);

    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onClose() {

        if(playerListener!=null){
            playerListener.closeClick();
        }

    }

    @Override
    public void onFullScreen() {
        if(playerListener!=null){
            playerListener.fullClick();
        }



    }

    public void pausePlayback() {
        player.release();
    }

    public void startPlayback() {
        player.pause();
    }


    /**
     * Registers this view for all four player events; a proxy created in retryPlay must go through
     * this again.
     */
    protected void initPlayerListeners() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setInfoListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Last position asked for through seekTo; onPrepared seeks to it again, so a seek issued while
     * the player is still preparing takes effect once it is ready.
     */
    private int seekTime;

    public void seekTo(long millis) {
        this.seekTime = (int) millis;
        if (player != null) {
            player.seekToMillis(millis);
        }
    }

    public void setCloseFullListener(PlayerListener playerListener){
        this.playerListener = playerListener;
    }

    public void setCommonViewGone(boolean gone) {
        if (commonControlView != null) {
            commonControlView.setVisibility(gone ? GONE : VISIBLE);
        }
    }

    /**
     * Only the first control view is installed: once commonView has a child, later calls return
     * without changing anything.
     */
    public void setControlView(AbstractControlView contentView) {
        if (this.commonView.getChildCount() > 0) {
            return;
        }

        commonView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.controlView = contentView;
        bindControlView();
    }

    public void setDataAndPlay(String url) {
        playUrl(url, 0);

    }


    public void setFullButtonShow(boolean fullButtonShow) {
        commonControlView.setFullScreenButtonVisible(fullButtonShow);
    }

    public void setState(int state) {
        playState = state;
        commonControlView.setCurrentState(state);

    }

    public void setUpdateTimeInterval(int millis) {
        player.setProgressInterval(millis);
    }

    /**
     * Fits the video into the container at its own aspect ratio and centres the surface. A
     * positive heightPlusStatusBar replaces the container height. For example, a 1920x1080 video
     * (ratio 1.78) in a 1080x1920 container (ratio 0.5625) takes the else branch and gets 1080
     * wide by 607 high.
     */
    public  void setVideoFullScreen(int heightPlusStatusBar){
        if(player == null || surfaceView == null){
            return;
        }

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();;

        int layoutWidth = containerView.getWidth();
        int layoutHeight = containerView.getHeight();

        if (heightPlusStatusBar > 0) {
            layoutHeight = heightPlusStatusBar;
        }

        // Skipped while the video height is still 0 or the container has not been laid out, which
        // avoids dividing by zero.
        if (videoHeight != 0 && layoutHeight != 0) {


        float videoRatio = videoWidth / (float)videoHeight;

        float containerRatio = layoutWidth / (float)layoutHeight;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.CENTER;
        // A video narrower than the container fills its height and is centred horizontally;
        // otherwise it fills the width and is centred vertically.
        if (videoRatio < containerRatio) {
            params.width = (int) (layoutHeight * videoRatio);
            params.height = layoutHeight;

        } else {
            params.width = layoutWidth;
            params.height = (int) (layoutWidth / videoRatio);
        }

        this.videoWidth = params.width;
        this.videoHeight = params.height;
        surfaceView.setLayoutParams(params);
        }
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }


    /**
     * Resets the proxy and prepares the URL; the loading image and animation stay visible until
     * onPrepared hides them. On CommonControlView, keepShown marks a pending hide that the next
     * playing status applies.
     */
    public void playUrl(final String url, long position) {
        if (getContext() == null) {
            return;
        }
        player.reset();
        this.videoUrl = url;
        player.prepare(getContext(), url);

        loadingImage.setVisibility(VISIBLE);
        showLoading();
        if (controlView != null) {
            controlView.keepShown();
        }
    }

    /**
     * Portrait gets the showPauseIcon layout (alternate icons, tighter padding) and landscape gets
     * the showPlayIcon layout; both redraw the icon from the current play status.
     */
    public void updateControlStatus() {
        if (DeviceUtils.isPortrait(getContext())) {
            controlView.showPauseIcon();

        } else {
            controlView.showPlayIcon();
        }
    }

    public void releasePlayer() {
        player.start();
    }

    /**
     * Hides the loading indicators, fits the surface to the now-known video size and then replays
     * the stored seek position.
     */
    @Override
    public void onPrepared(PlayerInterface player) {
        Logger2.debug("onPrepared");

        loadingImage.setVisibility(GONE);
        loadingAnimation.setVisibility(GONE);
        loadingAnimation.cancelAnimation();


        setVideoFullScreen(0);
        seekTo(seekTime);
    }

    @Override
    public boolean onError(PlayerInterface player, int what, int extra) {
        // 网络类错误不重试，其他错误重新播放
        if (what == MediaPlayer.MEDIA_ERROR_IO || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                || what == MediaPlayer.MEDIA_ERROR_TIMED_OUT
        ) {
            // Returns true in both branches. Because retryPlay is throttled, a second non-network
            // error within two seconds is only logged.
            Log.i("tag5", "网络异常");
        } else {
            Log.i("tag5", "视频播放异常");
            retryPlay();
        }

        return true;
    }


    public void toggleControls() {
        if (controlView != null) {
            controlView.toggleVisibility();
        }
    }



}
