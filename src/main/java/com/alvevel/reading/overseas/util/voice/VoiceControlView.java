/*
 * Shows a play/pause control, a seek bar, and the elapsed and total time for one audio uri played
 * through the shared VoicePlayer. setData binds the view to a uri and duration and matches its
 * icons and progress to whatever the player is already doing. While playing, a Timer posts a
 * message every 500 ms to a Handler that moves the seek bar to the player's position. Dragging the
 * bar stops the timer, and releasing it seeks and restarts the timer. Player status arrives
 * through onStatusChanged, which updates the icons and forwards start, continue, pause and stop
 * actions to an optional listener.
 */
package com.alvevel.reading.overseas.util.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import com.alvevel.reading.overseas.R;

import app.util.DurationFormat;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceControlView extends FrameLayout implements WebBridge.VoiceStatusListener, VoicePlayerTagInterface {

    private static final int kHandlerMessageUpdateProgress = 1000;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case kHandlerMessageUpdateProgress: {
                    setProgress(VoicePlayer.getInstance().getPositionSeconds());
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * 播放器播放 暂停 进度条
     */
    private TextView tvListenCount;
    private TextView tvTimeLength;
    private ImageView imvController;
    private ImageView imvLoading;
    private TextView tvProgress;
    private SeekBar sbProgress;
    /**
     * Per instance, so setData on one view changes only the value that view uses in its seek math.
     */
    private int sProgressMax = 100;
    private String mUri;

    private RotateAnimation loadingAnimation;

    /**
     * Total length in seconds from setData; it is zero until then, and every division by it uses
     * at least 1.
     */
    private int mDurationSeconds;
    private VoicePlayerActionListener mOnVoicePlayerActionListener;

    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void buildLoadingAnimation() {
        loadingAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        // One full turn per second, repeated until clearAnimation is called in onStatusChanged.
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Polls the player position while this view plays; every path that stops polling cancels the
     * timer and sets it to null.
     */
    private Timer mTimer;

    private void init(Context context) {
        // The layout params are set by hand to match the parent's width and a 40 dp height,
        // because the layout is inflated without a parent.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_voice_control, null);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DeviceUtils.dpToPx(40.0f, getContext()));

        layout.setLayoutParams(layoutParams);
        tvListenCount = layout.findViewById(R.id.tvListenCount);
        imvController = layout.findViewById(R.id.imvController);
        imvLoading = layout.findViewById(R.id.imvLoading);
        tvTimeLength = layout.findViewById(R.id.tvTimeLength);
        tvProgress = layout.findViewById(R.id.tvProgress);
        sbProgress = layout.findViewById(R.id.sbProgress);
        sbProgress.setMax(sProgressMax);
        addView(layout);

        buildLoadingAnimation();
        imvLoading.setVisibility(View.GONE);

        imvController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only when the player is playing this view's own uri; in any other case,
                // including another uri playing, a tap starts this uri.
                if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying
                        && VoicePlayer.getInstance().getUrl().equals(mUri)) {
                    pause();
                } else {
                    play();
                }
            }
        });
        imvController.setImageResource(R.drawable.bg_voice_play);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(DurationFormat.formatDurationPadded(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startTimer();
                // Converts bar steps to seconds as progress × duration ÷ max. After setData, max
                // equals duration, so step 45 of 120 seeks to 45 × 120 ÷ 120 = 45 s.
                VoicePlayer.getInstance().seekToSeconds(sbProgress.getProgress() * mDurationSeconds / Math.max(sProgressMax, 1));
            }
        });

        tvListenCount.setVisibility(GONE);
    }

    private void pause() {
        VoicePlayer.getInstance().pause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void play() {
        // Registers before playing so that status changes for this uri reach onStatusChanged.
        VoicePlayer.getInstance().registerListener(mUri, this);
        VoicePlayer.getInstance().play(getContext(), mUri);
        startTimer();
    }

    private void setProgress(int seconds) {
        // Maps seconds to bar steps; with duration 120 and max 120, 30 seconds gives 120 × 30 ÷
        // 120 = 30. A duration of 0 divides by 1 instead.
        sbProgress.setProgress(sProgressMax * seconds / Math.max(mDurationSeconds, 1));
    }

    /**
     * Cancels any running timer first so only one polls at a time; the first tick comes after 500
     * ms, then one every 500 ms.
     */
    private void startTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        long delay = 500;
        long period = 500;
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(kHandlerMessageUpdateProgress);
            }
        };
        mTimer.schedule(timerTask, delay, period);
    }

    /**
     * Drops the player listener and stops polling, so a detached view gets no more status or
     * progress updates; playback itself is not paused here.
     */
    private void stop() {
        VoicePlayer.getInstance().unregisterListener(mUri, this);
        imvController.setImageResource(R.drawable.bg_voice_play);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public String getUriTag() {
        return mUri;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Each status change first clears the spinner and shows the control button; only
        // kPreparing brings the spinner back.
        imvLoading.clearAnimation();
        imvController.setVisibility(VISIBLE);
        imvLoading.setVisibility(GONE);
        switch (status) {
            case kIdle: {
                imvController.setImageResource(R.drawable.bg_voice_play);

                if (null != mOnVoicePlayerActionListener) {
                    mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kStop);
                }
                break;
            }
            case kPlaying: {
                imvController.setImageResource(R.drawable.bg_voice_stop);

                // Position 0 marks a fresh start, and any later position marks a resume.
                if (VoicePlayer.getInstance().getPositionSeconds() == 0) {
                    if (null != mOnVoicePlayerActionListener) {
                        mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kStart);
                    }
                } else {
                    if (null != mOnVoicePlayerActionListener) {
                        mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kContinue);
                    }
                }
                break;
            }
            case kPause: {
                imvController.setImageResource(R.drawable.bg_voice_play);

                if (null != mOnVoicePlayerActionListener) {
                    mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kPause);
                }
                break;
            }
            case kPreparing: {
                imvLoading.setVisibility(VISIBLE);
                imvLoading.startAnimation(loadingAnimation);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sets the bar maximum to the duration in seconds and resets the bar to 0 before checking the
     * player, so the bar starts empty unless the player is already on this uri.
     */
    public void setData(String uri, int durationSeconds) {
        this.mUri = uri;
        this.mDurationSeconds = durationSeconds;
        sProgressMax = durationSeconds;
        sbProgress.setMax(durationSeconds);
        setProgress(0);
        tvTimeLength.setText(DurationFormat.formatDurationPadded(durationSeconds));

        // The player may already be on this uri. Playing shows the stop icon and polls; preparing
        // shows the spinner. Any other state on the same uri shows the position, and a different
        // uri drops the registration and stops polling.
        if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying
                && VoicePlayer.getInstance().getUrl().equals(mUri)) {
            VoicePlayer.getInstance().registerListener(mUri, this);
            imvController.setImageResource(R.drawable.bg_voice_stop);
            startTimer();
        } else if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPreparing
                && VoicePlayer.getInstance().getUrl().equals(mUri)) {
            VoicePlayer.getInstance().registerListener(mUri, this);
            imvLoading.setVisibility(VISIBLE);
            imvLoading.startAnimation(loadingAnimation);
        } else if (VoicePlayer.getInstance().getUrl().equals(mUri)) {
            VoicePlayer.getInstance().registerListener(mUri, this);
            imvController.setImageResource(R.drawable.bg_voice_play);
            setProgress(VoicePlayer.getInstance().getPositionSeconds());
        } else {
            VoicePlayer.getInstance().unregisterListener(mUri, this);
            imvController.setImageResource(R.drawable.bg_voice_play);
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * The listener may stay null; every callback site checks it first.
     */
    public void setOnVoicePlayerActionListener(final VoicePlayerActionListener onVoicePlayerActionListener) {
        this.mOnVoicePlayerActionListener = onVoicePlayerActionListener;
    }

    /**
     * The count label shows only for positive counts and is hidden for 0 or less.
     */
    public void setPlayCount(final int playCount) {
        if (playCount > 0) {
            tvListenCount.setVisibility(VISIBLE);
            tvListenCount.setText(Integer.toString(playCount));
        } else {
            tvListenCount.setVisibility(GONE);
        }
    }
}
