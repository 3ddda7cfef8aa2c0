/*
 * Plays one voice clip through the shared VoicePlayer and mirrors the player's state. While
 * playing, the icon cycles through three frames; while preparing, a loading icon spins instead.
 * bindDuration sets the url this row owns and restores its look from the player's current status
 * and url, since one player serves every row. A tap pauses if this row's url is playing; otherwise
 * it registers the row and starts the clip. The player then calls onStatusChanged, which resets
 * the icons and picks the look for the new status.
 */
package com.alvevel.business.widget.voice;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import app.util.DurationFormat;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.app.AppHolder;

import com.alvevel.reading.overseas.util.voice.VoicePlayerActionListener;

/**
 * 声音播放布局
 */

public class VoicePlayView extends FrameLayout implements WebBridge.VoiceStatusListener {
    private Context context;
    private TextView titleView;
    private TextView playTimesView;
    private ImageView voiceIcon;
    private ImageView loadingIcon;
    private final int[] animFrames = {
            DrawableIds.voicePlayFrame1,
            DrawableIds.voicePlayFrame2,
            DrawableIds.voicePlayFrame3
    };
    private int frameIndex;
    private Handler handler;
    /**
     * Advances a frame only while the player is playing. advanceFrame posts this runnable again,
     * so the loop ends by itself once playback stops.
     */
    private final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (VoicePlayerStatus.kPlaying == player.getStatus()) {
                VoicePlayView.this.advanceFrame();
            }
        }
    };
    private RotateAnimation loadingAnimation;
    private boolean animating = false;
    /**
     * This is a shared instance, so its status and url describe the clip last played, which need
     * not be this row's.
     */
    private final VoicePlayer player = VoicePlayer.getInstance();
    private VoicePlayerStatus status;
    private String uriTag;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initAnimation() {
        // Makes one full turn around the view's center each second at linear speed, repeating
        // until cleared.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initView(Context context) {
        this.context = context;
        View container = LayoutInflater.from(context).inflate(LayoutIds.viewVoicePlay, null);
        // Sets the container height to 35dp, converted to pixels.
        container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(35, this.context)));
        addView(container);

        titleView = container.findViewById(ViewIds.tvTitle);
        playTimesView = container.findViewById(ViewIds.tvPlayTimes);
        voiceIcon = container.findViewById(ViewIds.ivVoice);
        loadingIcon = container.findViewById(ViewIds.ivLoading);
        initAnimation();
        loadingIcon.setVisibility(View.GONE);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only when the player is playing this row's own url. In every other case,
                // including another row playing, this row registers and starts its own clip.
                if (player.getStatus() == VoicePlayerStatus.kPlaying && player.getUrl().equals(uriTag)) {
                    VoicePlayView.this.stopVoice();
                } else {
                    VoicePlayView.this.startVoice();
                }
            }
        });
    }

    private void stopVoice() {
        player.pause();
    }

    private void startVoice() {
        player.registerListener(uriTag, this);
        player.play(getContext(), uriTag);
    }

    private void bindVoice(String remoteUtl, String duration) {
        uriTag = remoteUtl;
        titleView.setText(duration);

        // Resets to frame 0 so a recycled view drops the frame left over from its previous url.
        frameIndex = 0;
        updateIcon();

        if ((player.getStatus() == VoicePlayerStatus.kPlaying) && player.getUrl().equals(remoteUtl)) {
            animating = true;
            player.registerListener(uriTag, this);
            if (handler != null) {
                // The pending callback is removed first so that only one frame loop runs.
                // advanceFrame then posts a fresh one.
                handler.removeCallbacks(animationRunnable);
            }
            advanceFrame();
        } else if ((player.getStatus() == VoicePlayerStatus.kPreparing) && player.getUrl().equals(remoteUtl)) {
            animating = true;
            player.registerListener(uriTag, this);
            loadingIcon.setVisibility(VISIBLE);
            loadingIcon.startAnimation(loadingAnimation);
        } else {
            // If the url matches but the player is neither playing nor preparing, the row stays
            // registered for later status changes. A different url unregisters the row and stops
            // its frame loop.
            if (player.getUrl().equals(remoteUtl)) {
                animating = true;
                player.registerListener(uriTag, this);
            } else {
                player.unregisterListener(uriTag, this);
                animating = false;
                if (handler != null) {
                    handler.removeCallbacks(animationRunnable);
                }
            }
        }
    }

    private void updateIcon() {
        voiceIcon.setImageBitmap(AppHolder.getInstance().getPictureManager().getResBitmap(context, animFrames[frameIndex]));
    }

    private void advanceFrame() {
        // Wraps around the three frames as 0, 1, 2, 0. The first call after a reset moves from
        // frame 0 to frame 1.
        frameIndex = (frameIndex + 1) % animFrames.length;

        updateIcon();

        if (null == handler) {
            // Created lazily with the Looper of the thread calling advanceFrame.
            handler = new Handler();
        }
        // Each frame lasts 200 ms, so one full cycle of three frames takes 600 ms.
        handler.postDelayed(animationRunnable, 200);
    }

    public VoicePlayerStatus getStatus() {
        return status;
    }

    /**
     * Returns the bound url, so callers of getTag see the url rather than any tag set with setTag.
     */
    @Override
    public String getTag() {
        return uriTag;
    }

    public String getUriTag() {
        return uriTag;
    }

    public void bindDuration(String remoteUrl, int durationMilliseconds) {
        bindVoice(remoteUrl, DurationFormat.formatDuration(durationMilliseconds));
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener listener) {
    }

    public void setPlayTimes(int times) {
        // Zero and negative counts both show 0.
        if (times <= 0) {
            playTimesView.setText("0");
        } else {
            playTimesView.setText("" + times);
        }
        playTimesView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.playTimesIcon, 0, 0, 0);
    }

    public void release() {
        player.unregisterListener(uriTag, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering on detach stops the player from calling a view that is off screen.
        // Removing the callbacks ends the frame loop.
        release();
        if (handler != null) {
            handler.removeCallbacks(animationRunnable);
        }
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Both icons are hidden and the spinner stopped first, so each case below only turns on
        // what it needs.
        voiceIcon.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.clearAnimation();

        this.status = status;

        // Resetting the frame and removing callbacks give each status a fresh start. kPlaying then
        // starts a new loop from frame 1.
        frameIndex = 0;
        if (null != handler) {
            handler.removeCallbacks(animationRunnable);
        }

        switch (status) {
            // Paused and idle both show the first frame as a still icon.
            case kPause:
                animating = true;
                voiceIcon.setVisibility(VISIBLE);
                updateIcon();
                break;
            case kIdle:
                animating = false;
                voiceIcon.setVisibility(VISIBLE);
                updateIcon();
                break;
            case kPreparing:
                animating = true;
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.startAnimation(loadingAnimation);
                break;
            case kPlaying:
                animating = true;
                voiceIcon.setVisibility(VISIBLE);

                player.getPositionSeconds();

                advanceFrame();
                break;
            default:
                break;
        }
    }
}
