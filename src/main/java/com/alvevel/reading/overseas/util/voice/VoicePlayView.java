/*
 * A compact voice player widget with duration text, a play count, a three-frame play icon and a
 * loading spinner, which pauses or plays the VoicePlayer from VoicePlayer.getInstance() when
 * tapped. setData binds a URL and brings the view in line with the player's current state,
 * registering or unregistering it as a listener for that URL. onStatusChanged stores the latest
 * status, tracks whether this URL is the active one, reports start, continue, pause and stop to an
 * optional listener, and redraws. While playing, a runnable is reposted every 200 ms to step the
 * icon; detaching from the window unregisters the view and removes pending posts.
 */
package com.alvevel.reading.overseas.util.voice;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;

import app.util.DurationFormat;

/**
 * 1、在不使用的时候，让他自己管理吧，跟着Activity或者Fragment走
 * 2、很明显，他是多例的哦
 */

public class VoicePlayView extends FrameLayout implements WebBridge.VoiceStatusListener, VoicePlayerTagInterface {

    /**
     * Milliseconds between frame steps; three frames give a 600 ms cycle.
     */
    private static final int kUpdateViewPlayStatusInterval = 200;

    private String mUri;
    private final int[] mPlayStatusResIds = {R.drawable.voice_playing0, R.drawable.voice_playing1, R.drawable.voice_playing2};
    private TextView tvDuration;
    private TextView tvPlayTimes;
    private ImageView ivPlayStatus;
    private ImageView ivLoading;

    /**
     * Last status received through onStatusChanged; null until the first callback, because setData
     * never assigns it.
     */
    private VoicePlayerStatus mStatus;

    private RotateAnimation loadingAnimation;

    private Context mContext;
    private int mPlayStatusResIndex;
    private Handler mHandler;

    /**
     * Checks the status again before stepping, so the loop ends once the player leaves kPlaying
     * even if no post was removed.
     */
    private final Runnable mUpdateViewPlayStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (VoicePlayerStatus.kPlaying == mVoicePlayer.getStatus()) {
                updateViewPlayStatus();
            }
        }
    };

    /**
     * Set true by the kPlaying, kPause and kPreparing callbacks, or when setData finds the
     * player's URL equals this one; set false on kIdle or when setData finds a different URL.
     */
    private boolean mIsCurrentVoice = false;

    private final VoicePlayer mVoicePlayer;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVoicePlayer = VoicePlayer.getInstance();
        init(context);
    }

    private void buildLoadingAnimation() {
        loadingAnimation = new RotateAnimation(0.0f, 360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.view_voice_play, null);
        int height = DeviceUtils.dpToPx(35, context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layout.setLayoutParams(params);
        this.addView(layout);

        tvDuration = layout.findViewById(R.id.tvDuration);
        tvPlayTimes = layout.findViewById(R.id.tvPlayTimes);
        ivPlayStatus = layout.findViewById(R.id.ivPlayStatus);
        ivLoading = layout.findViewById(R.id.ivLoading);
        buildLoadingAnimation();
        ivLoading.setVisibility(GONE);

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only when the player is playing this URL; in every other case, including
                // a paused copy of this URL, this calls play.
                if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                        && mVoicePlayer.getUrl().equals(mUri)) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    private void pause() {
        mVoicePlayer.pause();
    }

    private void play() {
        // Registration precedes play so that status changes raised by the play call reach this
        // view.
        mVoicePlayer.registerListener(mUri, this);
        mVoicePlayer.play(getContext(), mUri);
    }

    private void setPlayStatusBitmap() {
        ivPlayStatus.setImageBitmap(AppInstances.getPictureManager().getResBitmap(mContext, mPlayStatusResIds[mPlayStatusResIndex]));
    }

    public VoicePlayerStatus getStatus() {
        return mStatus;
    }

    @Override
    public String getUriTag() {
        return mUri;
    }

    public boolean isCurrentVoice() {
        return mIsCurrentVoice;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters without checking whether the Activity is gone, unlike VoiceMessageView; stop
        // only unregisters and does not halt the player.
        stop();
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateViewPlayStatusRunnable);
        }
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Clears both indicators and any pending frame post, so each case below starts from a
        // blank state.
        ivPlayStatus.setVisibility(GONE);
        ivLoading.setVisibility(GONE);
        ivLoading.clearAnimation();
        mStatus = status;
        mPlayStatusResIndex = 0;

        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateViewPlayStatusRunnable);
        }

        switch (status) {
            case kIdle: {
                mIsCurrentVoice = false;
                ivPlayStatus.setVisibility(VISIBLE);
                setPlayStatusBitmap();
                if (mOnVoicePlayerActionListener != null) {
                    mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kStop);
                }
            }
            break;
            case kPause: {
                mIsCurrentVoice = true;
                ivPlayStatus.setVisibility(VISIBLE);
                setPlayStatusBitmap();
                if (mOnVoicePlayerActionListener != null) {
                    mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kPause);
                }
            }
            break;
            case kPreparing: {
                mIsCurrentVoice = true;
                ivLoading.setVisibility(VISIBLE);
                ivLoading.startAnimation(loadingAnimation);
            }
            break;
            case kPlaying: {
                mIsCurrentVoice = true;
                ivPlayStatus.setVisibility(VISIBLE);
                // Position 0 means a fresh start and reports kStart; a later position means a
                // resume and reports kContinue; the frame loop starts after the report.
                if (mVoicePlayer.getPositionSeconds() == 0) {
                    if (mOnVoicePlayerActionListener != null) {
                        mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kStart);
                    }
                } else {
                    if (mOnVoicePlayerActionListener != null) {
                        mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kContinue);
                    }
                }
                updateViewPlayStatus();
            }
        }
    }

    private void updateViewPlayStatus() {
        // The frame advances before it is drawn; from index 2, (2 + 1) % 3 wraps back to 0.
        mPlayStatusResIndex = (mPlayStatusResIndex + 1) % mPlayStatusResIds.length;
        setPlayStatusBitmap();
        // The Handler is created lazily on the first step and bound to the calling thread's
        // looper.
        if (null == mHandler) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mUpdateViewPlayStatusRunnable, kUpdateViewPlayStatusInterval);
    }

    public void setData(String url, int durationSeconds) {
        // Formats the seconds with DurationFormat and hands them to the private overload, which
        // does the binding.
        setData(url, DurationFormat.formatDuration(durationSeconds));
    }

    private VoicePlayerActionListener mOnVoicePlayerActionListener;

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener listener) {
        mOnVoicePlayerActionListener = listener;
    }

    public void setPlayTimes(int times) {
        // Zero and negative counts both show "0", so -3 shows "0" and 12 shows "12"; the
        // play-count icon is set on the left each time.
        if (times <= 0) {
            tvPlayTimes.setText("0");
        } else {
            tvPlayTimes.setText(times + "");
        }
        tvPlayTimes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_number, 0, 0, 0);
    }

    /**
     * Only removes this view as a listener for its URL; playback carries on.
     */
    public void stop() {
        mVoicePlayer.unregisterListener(mUri, this);
    }

    private void setData(String url, String duration) {
        mUri = url;
        tvDuration.setText(duration);
        mPlayStatusResIndex = 0;
        setPlayStatusBitmap();

        // Pending posts are removed before the loop restarts, so rebinding while playing keeps a
        // single frame loop.
        if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                && mVoicePlayer.getUrl().equals(mUri)) {
            mIsCurrentVoice = true;
            mVoicePlayer.registerListener(mUri, this);
            if (mHandler != null) {
                mHandler.removeCallbacks(mUpdateViewPlayStatusRunnable);
            }
            updateViewPlayStatus();
        } else if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPreparing
                && mVoicePlayer.getUrl().equals(mUri)) {
            mIsCurrentVoice = true;
            mVoicePlayer.registerListener(mUri, this);
            ivLoading.setVisibility(VISIBLE);
            ivLoading.startAnimation(loadingAnimation);
        } else {
            // A paused or idle player still holding this URL keeps the view registered and
            // current; any other URL unregisters this view for its own URL and stops the frame
            // loop.
            if (mVoicePlayer.getUrl().equals(mUri)) {
                mIsCurrentVoice = true;
                mVoicePlayer.registerListener(mUri, this);
            } else {
                mVoicePlayer.unregisterListener(mUri, this);
                mIsCurrentVoice = false;
                if (mHandler != null) {
                    mHandler.removeCallbacks(mUpdateViewPlayStatusRunnable);
                }
            }
        }
    }

    /**
     * Overrides View.getTag to return the bound URL, the same value as getUriTag, so anything
     * stored with setTag is not returned here.
     */
    @Override
    public String getTag() {
        return this.mUri;
    }
}
