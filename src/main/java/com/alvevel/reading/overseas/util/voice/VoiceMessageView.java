/*
 * A tappable voice-message bubble that shows a clip's duration, a bar whose width grows with that
 * duration, and a three-frame play icon, and drives the VoicePlayer from
 * VoicePlayer.getInstance(). setData binds a URL, brings the icons in line with whatever the
 * player is doing, and registers or unregisters this view as a listener for that URL.
 * onStatusChanged then redraws on each status the player reports. While playing, a Handler reposts
 * a runnable every 200 ms to step the icon frame, and each status change or rebind removes pending
 * posts first so only one frame loop runs.
 */
package com.alvevel.reading.overseas.util.voice;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import com.alvevel.business.app.BaseActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;

import app.util.DurationFormat;

public class VoiceMessageView extends FrameLayout implements WebBridge.VoiceStatusListener, VoicePlayerTagInterface {

    /**
     * Values of the "side" XML attribute; 1, the default, selects the left layout and frames, and
     * 2 selects the right ones.
     */
    private static final int kVoiceMessageViewSideLeft = 1;
    private static final int kVoiceMessageViewSideRight = 2;

    /**
     * Milliseconds between frame steps; with three frames, one full icon cycle takes 600 ms.
     */
    private static final int kUpdateViewPlayStatusInterval = 200;

    private final int mVoiceMessageViewSide;
    /**
     * Index into the frame arrays, kept in 0..2 by the modulo in updateViewPlayStatus and reset to
     * 0 on every status change and every setData.
     */
    private int mViewStatusResIndex;
    /**
     * URL bound by setData; it is both the key for listener registration and the value compared
     * with the player's URL to decide whether this view is the active one.
     */
    private String mUri;

    /**
     * Both frame arrays must keep the same length, because updateViewPlayStatus wraps the index by
     * the left array's length but setPlayStatusBitmap may index either array.
     */
    private final int[] mLeftViewResIds = {R.drawable.voice_left_00, R.drawable.voice_left_01, R.drawable.voice_left_02};
    private final int[] mRightViewResIds = {R.drawable.voice_right_00, R.drawable.voice_right_01, R.drawable.voice_right_02};

    private View layout;
    private TextView tvDuration;
    private ImageView ivPlayStatus;
    private ImageView ivLoading;
    private View viewDivider;

    private RotateAnimation loadingAnimation;

    private final VoicePlayer mVoicePlayer;
    private Context mContext;
    private Handler mHandler;

    /**
     * Upper limit, in dp, for the duration bar width computed in setData.
     */
    private static final int kVoiceMessageViewMaxLengthDP = 171;

    /**
     * Checks the status again before stepping, so the frame loop stops once the player is no
     * longer playing, even if no callback removed the post.
     */
    private final Runnable mUpdateViewPlayStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (VoicePlayerStatus.kPlaying == mVoicePlayer.getStatus()) {
                updateViewPlayStatus();
            }
        }
    };

    public VoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are read once for the side value and recycled right away; the side
        // cannot change after construction.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceMessageView, 0, 0);
        mVoiceMessageViewSide = typedArray.getInteger(R.styleable.VoiceMessageView_side, kVoiceMessageViewSideLeft);
        typedArray.recycle();

        mVoicePlayer = VoicePlayer.getInstance();
        init(context);
    }

    /**
     * Spins the loading icon around its own centre, one turn per 1000 ms at constant speed,
     * repeating until clearAnimation is called.
     */
    private void buildLoadingAnimation() {
        loadingAnimation = new RotateAnimation(0.0f, 360.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void init(final Context context) {
        mContext = context;
        if (mVoiceMessageViewSide == kVoiceMessageViewSideRight) {
            // Inflated with a null root, so the layout params are set by hand below: wrap-content
            // width and a fixed 40 dp height.
            layout = LayoutInflater.from(context).inflate(R.layout.view_voice_message_right, null);
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.view_voice_message_left, null);
        }
        int height = DeviceUtils.dpToPx(40,context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layout.setLayoutParams(params);
        addView(layout);

        tvDuration = layout.findViewById(R.id.tvDuration);
        ivPlayStatus = layout.findViewById(R.id.ivPlayStatus);
        ivLoading = layout.findViewById(R.id.ivLoading);
        viewDivider = layout.findViewById(R.id.viewDivider);

        buildLoadingAnimation();
        // The spinner stays hidden until the player reports kPreparing for this URL.
        ivLoading.setVisibility(GONE);

        // The click listener sits on the inflated child rather than on this FrameLayout, and long
        // presses are forwarded to the same child further down.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStop();
            }
        });
    }

    /**
     * Stops only when the player is playing this view's URL; when it is paused, or busy with
     * another URL, this calls play instead.
     */
    public void playOrStop() {
        if (isCurrentPlaying()) {
            mVoicePlayer.stop();
        } else {
            play();
        }
    }

    @Override
    public String getUriTag() {
        return mUri;
    }

    /**
     * Both conditions must hold; if mUri is still null, equals returns false, so a view with no
     * data never counts as playing.
     */
    public boolean isCurrentPlaying() {
        return mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                && mVoicePlayer.getUrl().equals(mUri);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters only when the hosting Activity is reported destroyed, so a view that is
        // merely detached, for example when scrolled out of a list, stays registered; a context
        // that is not an Activity is never unregistered here.
        if (getContext() instanceof Activity) {
            if (BaseActivity.isDestroy((Activity) getContext())) {
                mVoicePlayer.unregisterListener(mUri, this);
            }
        }
    }

    private void play() {
        // Registration comes before play so that status changes raised by the play call reach this
        // view.
        mVoicePlayer.registerListener(mUri, this);
        mVoicePlayer.play(getContext(), mUri);
    }

    private void setPlayStatusBitmap() {
        // Chooses the left or right frame set by side and loads the bitmap for the current index
        // through the picture manager.
        ivPlayStatus.setImageBitmap(AppInstances.getPictureManager().getResBitmap(mContext,
                (mVoiceMessageViewSide == kVoiceMessageViewSideLeft) ? mLeftViewResIds[mViewStatusResIndex] : mRightViewResIds[mViewStatusResIndex]));
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Hides both indicators, stops the spinner and removes any pending frame post, so each
        // case below starts from a blank state.
        ivPlayStatus.setVisibility(GONE);
        ivLoading.setVisibility(GONE);
        ivLoading.clearAnimation();

        //重置到第一帧
        mViewStatusResIndex = 0;

        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateViewPlayStatusRunnable);
        }

        switch (status) {
            case kIdle: {
                // An idle player reports kStop to the action listener before drawing frame 0.
                if (mOnVoicePlayerActionListener != null) {
                    mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kStop);
                }
                setPlayStatusBitmap();
            }
            //继续执行kPause分支，显示播放状态图标
            case kPause: {
                ivPlayStatus.setVisibility(VISIBLE);
                setPlayStatusBitmap();
            }
            break;
            case kPreparing: {
                ivLoading.setVisibility(VISIBLE);
                ivLoading.startAnimation(loadingAnimation);
            }
            break;
            case kPlaying: {
                ivPlayStatus.setVisibility(VISIBLE);
                updateViewPlayStatus();
                // kStart is reported only when the playback position is 0 seconds, so resuming
                // partway through a clip reports nothing.
                if (mVoicePlayer.getPositionSeconds() == 0) {
                    if (mOnVoicePlayerActionListener != null) {
                        mOnVoicePlayerActionListener.onAction(this, VoicePlayerAction.kStart);
                    }
                }
            }
        }
    }

    private void updateViewPlayStatus() {
        // The frame advances before it is drawn, so the first frame shown while playing is index
        // 1; from index 2, (2 + 1) % 3 wraps back to 0.
        mViewStatusResIndex = (mViewStatusResIndex + 1) % mLeftViewResIds.length;
        setPlayStatusBitmap();
        // The Handler is created lazily on the first frame step and bound to the calling thread's
        // looper; the other uses null-check it before removing posts.
        if (null == mHandler) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mUpdateViewPlayStatusRunnable, kUpdateViewPlayStatusInterval);
    }

    public void setData(String url, int durationSeconds) {
        mUri = url;
        tvDuration.setText(DurationFormat.formatDuration(durationSeconds));
        ViewGroup.LayoutParams params = viewDivider.getLayoutParams();
        // Width is duration × 2 + 20 dp, capped at 171 dp: 30 s gives 80 dp, and 76 s gives 172,
        // which is capped to 171, so every clip of 76 s or more draws at full width.
        int length = DeviceUtils.dpToPx(Math.min(durationSeconds * 2 + 20, kVoiceMessageViewMaxLengthDP), AppController.instance().getApplication());
        if (null == params) {
            // A divider with no layout params gets new ones with a height of 2 px.
            params = new ViewGroup.LayoutParams(length, 2);
        } else {
            params.width = length;
        }
        viewDivider.setLayoutParams(params);

        mViewStatusResIndex = 0;
        setPlayStatusBitmap();

        if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                && mVoicePlayer.getUrl().equals(mUri)) {
            mVoicePlayer.registerListener(mUri, this);
            // Pending posts are removed before the loop restarts, so rebinding a view that is
            // already playing does not run two frame loops.
            if (mHandler != null) {
                mHandler.removeCallbacks(mUpdateViewPlayStatusRunnable);
            }
            updateViewPlayStatus();
        } else if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPreparing
                && mVoicePlayer.getUrl().equals(mUri)) {
            mVoicePlayer.registerListener(mUri, this);
            ivLoading.setVisibility(VISIBLE);
            ivLoading.startAnimation(loadingAnimation);
        } else {
            ivLoading.clearAnimation();
            ivLoading.setVisibility(GONE);
            ivPlayStatus.setVisibility(VISIBLE);
            // A paused or idle player still holding this URL keeps the view registered; any other
            // URL unregisters this view for its own URL and drops the frame loop.
            if (mVoicePlayer.getUrl().equals(mUri)) {
                mVoicePlayer.registerListener(mUri, this);
            } else {
                mVoicePlayer.unregisterListener(mUri, this);
                if (mHandler != null) {
                    mHandler.removeCallbacks(mUpdateViewPlayStatusRunnable);
                }
            }
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Forwarded to the inner layout so that long presses reach the same child that already
        // handles clicks.
        layout.setOnLongClickListener(listener);
    }

    /**
     * Receives kStop when the player goes idle and kStart when playback begins at position 0.
     */
    private VoicePlayerActionListener mOnVoicePlayerActionListener;

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener listener) {
        mOnVoicePlayerActionListener = listener;
    }


}
