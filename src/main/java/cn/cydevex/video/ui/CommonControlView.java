/*
 * A concrete overlay with close, play/pause and full-screen buttons, elapsed and total time labels
 * and a progress bar. ButterKnife binds the views in initViews. Clicks go through onClick into the
 * inherited onClose, onPlay and onFullScreen relays, and a finished progress drag ends in onSeek.
 * Each status update redraws the icon, labels and progress, and then applies a pending hide or a
 * forced show depending on whether the video is playing and on currentState. showPlayIcon and
 * showPauseIcon switch between two padding layouts and two icon sets.
 */
package cn.cydevex.video.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoaderManager;
import app.util.DeviceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import res.DrawableResources;
import res.LayoutResources;
import res.R;
import res.ResourceIds;

/**
 * 视频播放的控制View
 */

public class CommonControlView extends AbstractControlView {
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.imgPauseOrPlay)
    ImageView imgPauseOrPlay;
    @BindView(R.id.textCurrent)
    TextView textCurrent;
    @BindView(R.id.textDuration)
    TextView textDuration;
    @BindView(R.id.pvProgress)
    PlayProgressView pvProgress;
    @BindView(R.id.imgFullScreen)
    ImageView imgFullScreen;
    @BindView(R.id.vgBackground)
    View vgBackground;

    /**
     * Set by the host through setCurrentState; when it is nonzero, a paused status forces the
     * overlay to show.
     */
    private int currentState = 0;

    /**
     * When true, selects the alternate icon set and the tighter padding; showPauseIcon sets it and
     * showPlayIcon clears it.
     */
    private boolean pauseIconShown;
    /**
     * Set by keepShown; the next status that reports playing hides the overlay once and clears the
     * flag.
     */
    private boolean pendingHide;

    public CommonControlView(Context context) {
        super(context);
        initViews();
    }

    public CommonControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Picks one of four bitmaps from two inputs: playing or paused, and normal or alternate set.
     */
    private void updatePlayIcon() {
        if (getPlayStatus().playing) {
            if (pauseIconShown) {
                imgPauseOrPlay.setImageBitmap(ImageLoaderManager.getInstance().getBitmap(getContext(), DrawableResources.playingIconAlt));
            } else {
                imgPauseOrPlay.setImageBitmap(ImageLoaderManager.getInstance().getBitmap(getContext(),
                        DrawableResources.playingIcon));
            }

        } else {
            if (pauseIconShown) {
                imgPauseOrPlay.setImageBitmap(ImageLoaderManager.getInstance().getBitmap(getContext(),
                        DrawableResources.pausedIconAlt));
            } else {
                imgPauseOrPlay.setImageBitmap(ImageLoaderManager.getInstance().getBitmap(getContext(),
                        DrawableResources.pausedIcon));
            }
        }
    }

    @Override
    public void keepShown() {
        pendingHide = true;
    }

    @Override
    public void showPlayIcon() {
        pauseIconShown = false;
        // A null imgClose means the views are not bound yet (or have been unbound), so only the
        // flag is recorded.
        if (imgClose == null) {
            return;
        }
        // The play layout uses 20 dp side padding and 10 dp top and bottom on both buttons, with 8
        // dp between each time label and the progress bar.
        int leftP = DeviceUtils.dpToPx(20, getContext());
        int topP = DeviceUtils.dpToPx(10, getContext());
        int bottomPadding = DeviceUtils.dpToPx(30, getContext());

        int rightP = DeviceUtils.dpToPx(8, getContext());

        imgPauseOrPlay.setPadding(leftP, topP, leftP, topP);
        textCurrent.setPadding(0, 0, rightP, 0);
        textDuration.setPadding(rightP, 0, 0, 0);

        imgFullScreen.setPadding(leftP, topP, leftP, topP);
        updatePlayIcon();
    }

    @Override
    public void showPauseIcon() {
        pauseIconShown = true;
        if (imgClose == null) {
            return;
        }
        int leftP = DeviceUtils.dpToPx(20, getContext());
        int topP = DeviceUtils.dpToPx(10, getContext());

        // The pause layout narrows the inner side of each button to 12 dp and the label gaps to 4
        // dp, leaving more width for the progress bar.
        int rightP = DeviceUtils.dpToPx(12, getContext());
        int middleP = DeviceUtils.dpToPx(4, getContext());

        imgPauseOrPlay.setPadding(leftP, topP, rightP, topP);
        textCurrent.setPadding(0, 0, middleP, 0);
        textDuration.setPadding(middleP, 0, 0, 0);

        imgFullScreen.setPadding(rightP, topP, leftP, topP);
        updatePlayIcon();
    }

    public void initViews() {
        // Inflation must come before ButterKnife.bind so the bound ids exist. pvProgress and
        // imgClose are used right after, so the bind has to succeed.
        LayoutInflater.from(getContext()).inflate(LayoutResources.commonControlView, this, true);
        ButterKnife.bind(this, this);
        pvProgress.setOnDragProgressListener(new PlayProgressView.DragProgressListener() {
            @Override
            public void onDragFinished(float progress) {
                CommonControlView.this.onSeek(progress);
                // Showing the overlay again after a seek restarts the 3-second auto-hide if the
                // video is playing.
                setVisibilityState(VISIBILITY_SHOW);
            }

            @Override
            public void onDraging() {
                setVisibilityState(VISIBILITY_SHOW);
            }
        });

        imgClose
                .setImageBitmap(ImageLoaderManager.getInstance().getBitmap(getContext(), DrawableResources.closeIcon));
    }

    /**
     * INVISIBLE keeps the button's space in the layout, and resource 0 clears its image.
     */
    public void setFullScreenButtonVisible(boolean visible) {
        if (visible) {
            imgFullScreen.setVisibility(VISIBLE);
            imgFullScreen.setImageResource(DrawableResources.fullScreenIcon);
        } else {
            imgFullScreen.setVisibility(INVISIBLE);
            imgFullScreen.setImageResource(0);
        }
    }

    public ImageView getImgCloseView() {
        return imgClose;
    }

    public View getSeekBar() {
        return vgBackground;
    }

    @OnClick({R.id.img_close, R.id.imgPauseOrPlay, R.id.imgFullScreen})
    public void onClick(View view) {
        if (view.getId() == ResourceIds.imgClose) {
            onClose();
            return;
        }

        if (view.getId() == ResourceIds.imgPauseOrPlay) {
            onPlay();
            // Showing the overlay after a toggle restarts the auto-hide timer while playing.
            setVisibilityState(VISIBILITY_SHOW);
            return;
        }

        if (view.getId() == ResourceIds.imgFullScreen) {
            onFullScreen();
            return;
        }

    }

    public void setCurrentState(int mCurrentState) {
        this.currentState = mCurrentState;
    }

    @Override
    public void updatePlayStatus(PlayStatus status) {


        // The check skips unbound views and a null status.
        if (imgClose == null || status == null) {
            return;
        }

        updatePlayIcon();



        if (status.playing) {


            if (pendingHide) {
                setVisibilityState(VISIBILITY_HIDE);
                pendingHide = false;
            }
        } else {

            if (currentState != 0) {
                setVisibilityState(VISIBILITY_SHOW);
            }
        }



        // formatElapsedTime takes seconds, so a position of 125000 is divided down to 125 and
        // displayed as 02:05.
        textCurrent.setText(DateUtils.formatElapsedTime(status.position / 1000));
        textDuration.setText(DateUtils.formatElapsedTime(status.duration / 1000));
        // A zero duration gives zero progress instead of a division by zero; otherwise, 30000 of
        // 120000 gives 0.25.
        if (status.duration == 0) {
            pvProgress.setProgress(0.0f);
        } else {
            pvProgress.setProgress((status.position * 1.0f) / status.duration);
        }


    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
        // The background strip is forced visible whenever the overlay's visibility is applied,
        // whatever that visibility is.
        if (vgBackground != null && vgBackground.getVisibility() != VISIBLE) {
            vgBackground.setVisibility(VISIBLE);
        }
    }


}
