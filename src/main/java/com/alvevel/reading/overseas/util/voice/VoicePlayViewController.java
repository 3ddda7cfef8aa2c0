/*
 * Shows play/pause, elapsed time, total time and a seek bar for one audio URI, and drives the
 * shared VoicePlayer singleton. setData binds the view to a URI and syncs its icon, bar max and
 * position with whatever the player currently holds. A click calls play or pause, and play
 * registers this view so onStatusChanged can switch the icon and load the duration. While ticking,
 * a Timer posts a message every 500 ms to mHandler, which reads the player position on the main
 * thread and moves the bar. Detaching from the window, or the player reporting kIdle, unregisters
 * the view, hides it and cancels its timer.
 */
package com.alvevel.reading.overseas.util.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.DurationFormat;
import app.util.Logger2;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import com.alvevel.reading.overseas.R;
import com.obvalia.data.UMAnalyticsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayViewController extends LinearLayout implements WebBridge.VoiceStatusListener, VoicePlayerTagInterface {
    /**
     * Message code the timer posts to mHandler to ask for a seek bar refresh.
     */
    private static final int kHandlerMessageUpdateProgress = 1000;


    private ImageView imvController;
    private TextView tvDuration;
    private TextView tvProgress;
    private SeekBar sbProgress;

    /**
     * Both the first delay and the period of the progress timer, so the bar refreshes about twice
     * per second.
     */
    private final int TimerDurationMS = 500;
    /**
     * Non-null only while progress ticking is active; each path that cancels it also sets it to
     * null, so startTimer never leaves two timers running.
     */
    private Timer mTimer;

    /**
     * Per instance. setData sets it to the clip's duration in seconds, making one progress step
     * equal one second.
     */
    private int sProgressMax = 100;

    /**
     * URI this view is bound to; it is compared with the player's current URL to decide whether
     * the shared player is playing this clip.
     */
    private String mUri;
    /**
     * Clip length in seconds from the player; it is the divisor between seconds and bar steps,
     * with 0 treated as 1.
     */
    private int mDurationSeconds;

    private VoicePlayer mVoicePlayer;
    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * the view, keeping bar updates off the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case kHandlerMessageUpdateProgress:
                    // Reads the position from the player instead of counting ticks, so a seek or a
                    // stall shows up on the next tick.
                    int positionsSeconds = mVoicePlayer.getPositionSeconds();
                    setProgress(positionsSeconds);
                    break;
            }
        }
    };

    public VoicePlayViewController(Context context) {
        super(context);
    }

    public VoicePlayViewController(Context context, AttributeSet attrs){
        super(context, attrs);
        // Order matters: init inflates and looks up the child views that initViews then attaches
        // listeners to.
        init(context);
        initViews();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the explicit 66 dp-high layout params set below are what
        // size the row.
        View rootView = inflater.inflate(R.layout.view_voice_play_control, null);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DeviceUtils.dpToPx(66.0F, getContext()));
        rootView.setLayoutParams(rootParams);
        imvController = rootView.findViewById(R.id.imvController);
        tvDuration = rootView.findViewById(R.id.tvDuration);
        tvProgress = rootView.findViewById(R.id.tvProgress);
        sbProgress = rootView.findViewById(R.id.sbProgress);
        // Starts at 100 steps until setData or a kPlaying status replaces it with the clip's
        // seconds.
        sbProgress.setMax(sProgressMax);
        addView(rootView);
    }

    private void initViews() {
        imvController.setImageResource(R.drawable.bg_voice_play);
        mVoicePlayer = VoicePlayer.getInstance();

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike, so the elapsed text
                // follows the bar.
                tvProgress.setText(DurationFormat.formatDurationPadded(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticking stops during a drag so timer updates do not pull the thumb back under
                // the user's finger.
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag on a view whose URI is not the player's current one leaves the timer
                // stopped and does not seek.
                if (!mVoicePlayer.getUrl().equals(mUri)) {
                    return;
                }
                startTimer();
                UMAnalyticsHelper.reportEvent(getContext(), "order_list", "拖动录音");
                // Maps bar steps to seconds, multiplying before dividing to keep integer
                // precision: with the default max 100 and a 200 s clip, progress 25 seeks to
                // 25*200/100 = 50 s.
                mVoicePlayer.seekToSeconds(sbProgress.getProgress() * mDurationSeconds /
                        (sbProgress.getMax() == 0 ? 1 : sbProgress.getMax()));
            }
        });

        imvController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the playing state on this view's own URI toggles to pause; paused, idle or
                // another URI's playback all call play with mUri.
                if (mVoicePlayer.getStatus()
                        == VoicePlayerStatus.kPlaying && mVoicePlayer.getUrl().equals(mUri)) {
                    pause();
                } else {
                    play();
                }

            }
        });
    }

    private void pause() {
        mVoicePlayer.pause();
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void play() {
        // Registers before playing so the status callbacks for this URI, including kPlaying with
        // the duration, reach this view.
        mVoicePlayer.registerListener(mUri, this);
        mVoicePlayer.play(getContext(), mUri);
        startTimer();
    }

    private void setProgress(int progress) {
        // Converts seconds to bar steps, the inverse of the seek mapping: 45 s of a 90 s clip with
        // max 100 gives 45*100/90 = 50; a zero duration divides by 1.
        sbProgress.setProgress(progress * sbProgress.getMax() / (mDurationSeconds == 0 ? 1 : mDurationSeconds));
    }

    private void startTimer() {
        // Cancels any existing timer first, so repeated play calls or drags leave a single timer.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only posts a message and the view
                // update happens in mHandler.
                mHandler.sendEmptyMessage(kHandlerMessageUpdateProgress);
            }
        }, TimerDurationMS, TimerDurationMS);
    }

    private void stop() {
        mVoicePlayer.unregisterListener(mUri, this);
        // Hides the whole control; this path also runs when the player reports kIdle.
        setVisibility(GONE);
        if (null != mTimer) {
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
        // Unregisters so the singleton player stops calling into a view that is no longer shown,
        // and cancels the timer thread.
        stop();
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {

        switch (status) {
            case kIdle: {
                stop();
            }
                break;
            case kPlaying:
                imvController.setImageResource(R.drawable.bg_voice_stop);
                // The duration is reread on each kPlaying so the bar max and total text match the
                // clip, one step per second.
                mDurationSeconds = mVoicePlayer.getDurationSeconds();
                sbProgress.setMax(mDurationSeconds);
                tvDuration.setText(DurationFormat.formatDurationPadded(mDurationSeconds));
                break;
            case kPause:
                // Only the icon changes here; the bar keeps its last position.
                imvController.setImageResource(R.drawable.bg_voice_play);
                break;
        }
    }

    /**
     * Can be called again with a new URI; the last branch then detaches this view from playback so
     * it shows as stopped.
     */
    public void setData(String uri) {
        mUri = uri;

        Logger2.info("mVoicePlayer.status() = " + mVoicePlayer.getStatus());

        // For the same URI there are three cases: playing (stop icon and ticking), preparing (no
        // icon change, no timer), or any other state (play icon with the current position). A
        // different URI drops the listener and stops the timer.
        if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                && mVoicePlayer.getUrl().equals(mUri)) {
            mVoicePlayer.registerListener(mUri, this);
            imvController.setImageResource(R.drawable.bg_voice_stop);
            mDurationSeconds = mVoicePlayer.getDurationSeconds();
            sProgressMax = mDurationSeconds;
            sbProgress.setMax(sProgressMax);

            tvDuration.setText(DurationFormat.formatDurationPadded(mDurationSeconds));
            // Shows the current position at once instead of waiting 500 ms for the first timer
            // tick.
            setProgress(mVoicePlayer.getPositionSeconds());
            startTimer();
        } else if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPreparing
                && mVoicePlayer.getUrl().equals(mUri)) {
            // Registers while preparing so the later kPlaying callback sets the stop icon and
            // duration.
            mVoicePlayer.registerListener(mUri, this);
            mDurationSeconds = mVoicePlayer.getDurationSeconds();
            sProgressMax = mDurationSeconds;
            sbProgress.setMax(sProgressMax);

            tvDuration.setText(DurationFormat.formatDurationPadded(mDurationSeconds));
            setProgress(mVoicePlayer.getPositionSeconds());
        } else {
            if (mVoicePlayer.getUrl().equals(mUri)) {
                mVoicePlayer.registerListener(mUri, this);
                imvController.setImageResource(R.drawable.bg_voice_play);
                mDurationSeconds = mVoicePlayer.getDurationSeconds();
                sProgressMax = mDurationSeconds;
                sbProgress.setMax(sProgressMax);

                tvDuration.setText(DurationFormat.formatDurationPadded(mDurationSeconds));
                setProgress(mVoicePlayer.getPositionSeconds());
            } else {
                mVoicePlayer.unregisterListener(mUri, this);
                // Stops ticking so the timer no longer moves this view's bar to another clip's
                // position.
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
                imvController.setImageResource(R.drawable.bg_voice_play);
            }
        }
    }
}
