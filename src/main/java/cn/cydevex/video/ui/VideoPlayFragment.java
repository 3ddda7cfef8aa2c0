/*
 * Owns a VideoProxy player and the views around its surface: a mask image and a looping loading
 * animation, shown until the player reports prepared, plus a container for the host's control
 * view. Player events arrive through the listener interfaces, and play, seek, close and
 * full-screen actions from the control view arrive through ControlListener. Play status,
 * completion, close and full-screen requests are passed on to the activity when it implements
 * PlayerCallback. seekPosition is shared state: seekTo and playVideoAt set it, and onPrepared
 * seeks to it. setControlView needs the bound views, so it must follow onCreateView.
 */
package cn.cydevex.video.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.media.PlayerInterface;
import cn.cydevex.util.DeviceUtils;
import app.util.Logger2;
import app.video.ControlListener;
import app.video.VideoProxy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.video.controller.MediaState;

import res.LayoutResources;
import res.R;

public class VideoPlayFragment extends Fragment implements PlayerInterface.OnPreparedListener,
        PlayerInterface.OnCompletionListener,
        ControlListener,
        VideoProxy.InfoListener,
        PlayerInterface.OnErrorListener, PlayerInterface.OnInfoListener, VideoProxy.StateListener {

    @BindView(R.id.rootView)
    View rootView;

    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    @BindView(R.id.imvVideoMask)
    ImageView imvVideoMask;

    @BindView(R.id.imvLoading)
    LottieFixView imvLoading;

    @BindView(R.id.vgContainer)
    FrameLayout vgContainer;

    /**
     * Together with fullScreenFlagAdded, this keeps onResume from adding FLAG_FULLSCREEN more than
     * once.
     */
    private boolean fullScreenDone = false;
    private boolean wasPlaying;

    /**
     * Start offset applied through seekToMillis in onPrepared. The long arguments are truncated to
     * int when stored.
     */
    private int seekPosition;

    private VideoProxy player;
    private AbstractControlView controlView;
    private boolean fullScreenFlagAdded;
    /**
     * Last fitted surface size computed by updateSurfaceSize, not the raw video size. The
     * size-change listener compares against these two values.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Syncs a newly attached control view with the player's current state and routes its actions
     * to this fragment.
     */
    private void setupControlView() {
        controlView.setPlayStatus(player.getControlState());
        controlView.setOnActionListener(this);

        refreshNetworkState();
    }


    /**
     * Every call site checks instanceof on the activity, so a host that does not implement this
     * interface simply receives no notifications.
     */
    public interface PlayerCallback {
        void onPlayStatus(AbstractControlView.PlayStatus status);

        //视频播放完成后由代理主动回调
        void onComplete();

        //全屏播放
        void onFullScreen();

        void onClose();
    }


    public void playVideo(String path) {
        playVideoAt(path, seekPosition);
    }

    /**
     * Returns at once when the fragment is detached. Otherwise it resets the player before
     * preparing the new source, saves the offset for onPrepared instead of seeking now, and shows
     * the mask and loading animation until onPrepared hides them.
     */
    public void playVideoAt(String path, long seekPosition) {
        if (getActivity() == null) {
            return;
        }

        player.reset();
        this.seekPosition = (int) seekPosition;
        player.prepare(getActivity(), path);
        imvVideoMask.setVisibility(View.VISIBLE);

        showLoading();

        if (null != controlView) {
            controlView.keepShown();
        }

        getActivity();
    }

    @Override
    public void onControlInfo(AbstractControlView.PlayStatus status) {
        if (controlView != null) {
            controlView.setPlayStatus(status);
        }
        if (getActivity() instanceof PlayerCallback) {
            ((PlayerCallback) getActivity()).onPlayStatus(status);
        }
    }

    @Override
    public void onPlay() {
        player.togglePlayPause();
    }

    @Override
    public void onSeek(float position) {
        player.seekByFraction(position);
    }

    @Override
    public void onClose() {
        if (getActivity() instanceof PlayerCallback) {
            ((PlayerCallback) getActivity()).onClose();
        }
    }

    @Override
    public void onFullScreen() {
        if (getActivity() instanceof PlayerCallback) {
            ((PlayerCallback) getActivity()).onFullScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player is created in onCreate, which runs before onCreateView, so initViews and
        // bindPlayerCallbacks can configure it there.
        player = new VideoProxy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutResources.videoPlayFragment, container, false);

        ButterKnife.bind(this, contentView);

        initViews();
        bindPlayerCallbacks();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The running state is recorded before pausing, so onResume restarts only playback that
        // was actually running.
        wasPlaying = player.isPlaying();

        player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Adds FLAG_FULLSCREEN to the host window on the first resume while the activity is not
        // destroyed.
        if (!ActivityUtil.isDestroyed(getActivity()) && !fullScreenFlagAdded && !fullScreenDone) {
            fullScreenFlagAdded = true;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (wasPlaying) {
            wasPlaying = false;
            player.start();
        } else if (player.isPrepared()) {
            player.start();
            player.pause();
        }
    }

    @OnClick(R.id.rootView)
    public void onRootClick() {
        if (null != controlView) {
            controlView.toggleVisibility();
        }
    }

    @Override
    public void onPrepared(PlayerInterface mp) {
        Logger2.debug("onPrepared");
        imvVideoMask.setVisibility(View.GONE);
        imvLoading.setVisibility(View.GONE);
        imvLoading.cancelAnimation();
        updateSurfaceSize();
        seekTo(seekPosition);
        getActivity();

    }

    @Override
    public void onCompletion(PlayerInterface mp) {
        if (getActivity() instanceof PlayerCallback) {
            ((PlayerCallback) getActivity()).onComplete();
        }
        getActivity();

        if (null != controlView) {
            controlView.keepShown();
        }
    }

    @Override
    public void onStateChanged(MediaState state) {
        if (state != MediaState.IDEL && state != MediaState.END) {
            return;
        }
        getActivity();
    }

    @Override
    public boolean onError(PlayerInterface mp, int what, int extra) {
        getActivity();
        return true;
    }

    @Override
    public boolean onInfo(PlayerInterface mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                getActivity();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                getActivity();
                break;

        }
        return false;
    }

    public void updateLayoutOnChange() {
        // The new root size is known only after the next layout pass. A one-shot listener
        // therefore refits the surface then and removes itself, while the control icons are
        // refreshed right away.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateSurfaceSize();
                rootView.removeOnLayoutChangeListener(this);

            }
        });
        refreshNetworkState();
    }

    private void refreshNetworkState() {
        // Portrait shows the pause icon and landscape shows the play icon. controlView must
        // already be set, because it is used without a null check.
        if (DeviceUtils.isPortrait(getContext())) {
            controlView.showPauseIcon();
            return;
        }
        controlView.showPlayIcon();
    }

    public void seekTo(long position) {
        // Saves the offset for the next onPrepared and also forwards it to the player now. The
        // null check covers calls made before onCreate creates the player.
        seekPosition = (int) position;
        if (null != player) {
            player.seekToMillis(position);
        }
    }

    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        imvLoading.setVisibility(View.VISIBLE);
        imvLoading.playAnimation();

    }

    protected void initViews() {

        // Hands the player its surface and registers a size-change listener that refits the
        // surface. The loading animation loops until onPrepared cancels it.
        player.setSurfaceView(surfaceView);

        // Re-fit the surface whenever the video size changes
        player.setOnBufferUpdateListener(new PlayerInterface.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(PlayerInterface pi, int newWidth, int newHeight, int sarNum, int sarDen) {
                // Skips refitting when the reported size equals the last fitted surface size.
                if (videoHeight == newHeight && videoWidth == newWidth) {
                    return;
                }
                updateSurfaceSize();
            }
        });
        imvLoading.setAnimation("media_loading.json");
        imvLoading.loop(true);
    }

    protected void bindPlayerCallbacks() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setInfoListener(this);
        player.setOnErrorListener(this);
        player.setStateListener(this);
    }

    private void updateSurfaceSize() {
        // Centers the video in rootView at the largest size that keeps its aspect ratio, leaving
        // bars on two sides.
        if (null == player || null == surfaceView) {
            return;
        }

        int w = player.getVideoWidth();
        int h = player.getVideoHeight();

        int parentWidth = rootView.getWidth();
        int parentHeight = rootView.getHeight();

        // Returns until both the video height and the parent height are known, since a zero in
        // either would make the division below meaningless.
        if (h == 0 || parentHeight == 0) {
            return;
        }

        float rw = (float) w / h;
        float rp = (float) parentWidth / parentHeight;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
        lp.gravity = Gravity.CENTER;
        // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 parent (ratio 0.56) takes the
        // else branch and gets 1080x607. A 4:3 video in a 2400x1080 parent (1.33 < 2.22) gets
        // 1440x1080.
        if (rw < rp) {
            lp.width = (int) (rw * parentHeight);
            lp.height = parentHeight;
        } else {
            lp.width = parentWidth;
            lp.height = (int) (parentWidth / rw);
        }

        videoWidth = lp.width;
        videoHeight = lp.height;

        surfaceView.setLayoutParams(lp);
    }


    /**
     * Adds the control view to fill the container, then wires it to the player. It throws if the
     * container already has a child, so it succeeds only once per inflated view.
     */
    public void setControlView(AbstractControlView control) {
        if (vgContainer.getChildCount() > 0) {
            throw new RuntimeException("should set controlView earlier");
        }
        vgContainer.addView(control, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controlView = control;

        setupControlView();
    }


}
