/*
 * An image button that plays a recorded voice through an AudioPlayController, which reports its
 * progress back through the PlaybackButtonHost callbacks showPreparing, showPlaying, showIdle and
 * resetState. While preparing, an ObjectAnimator drives setLoadingOrPlaying through the property
 * name "loadingOrPlaying", pulsing the image alpha between 0.85 and 0.4. Attaching to a window
 * asks the controller to play, and detaching releases it and resets the pulse. The image shown
 * depends on whether an audio URL is present.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.core.DrawableIds;
import app.ids.StringIds;
public class NewAudioWithScoreButton extends AppCompatImageView implements PlaybackButtonHost  {


    /**
     * Created in init, so it is non-null after any of the constructors.
     */
    private AudioPlayController audioHelper;
    private ShapeDrawable ovalDrawable;

    /**
     * 0 when idle, 1 while the preparing pulse runs; only showPreparing sets it to 1 and
     * resetLoadingState sets it back to 0.
     */
    private int animationState = 0;
    private ObjectAnimator loadingAnimator;

    private int score;

    public NewAudioWithScoreButton(Context context) {
        super(context);
        init();
    }

    public NewAudioWithScoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewAudioWithScoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Keep
    public void setLoadingOrPlaying(int step) {
        updateAlpha(step);
        invalidate();
    }

    private void updateAlpha(int step) {
        if (audioHelper.hasAudio()) {
            float alphaRatio = 1.f;
            if (animationState == 1) {
                // The alpha falls linearly as step rises: step 0 gives 0.85 (alpha 216), step 10
                // gives 0.625 (alpha 159), and step 20 gives 0.4 (alpha 102).
                alphaRatio = (float) (0.4 + (20 - step) * 1.f / 20.f * 0.45);
            }

            int alpha = (int) (255 * alphaRatio);
            setImageAlpha(alpha);
        } else {
            setImageAlpha(255);
        }
    }

    private void resetLoadingState() {
        if (loadingAnimator != null) {
            // The animator is cleared afterwards so the next showPreparing builds a new one.
            loadingAnimator.cancel();
            loadingAnimator.end();
            loadingAnimator = null;
        }

        animationState = 0;

        // With the state back at 0, this sets the alpha to 255.
        updateAlpha(0);
        invalidate();
    }

    private void init() {
        audioHelper = new AudioPlayController(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent("Record", "click_myvoice");
                if (!audioHelper.hasAudio()) {
                    ToastUtil.show("Record your voice, and get the score!");
                }

                audioHelper.attach(NewAudioWithScoreButton.this, getContext());
            }
        });

        ovalDrawable = new ShapeDrawable();
        ovalDrawable.setShape(new OvalShape());

        updateAlpha(0);
    }

    /**
     * @return 是否有录音
     */
    public boolean hasVoiceRecord() {
        return audioHelper.hasAudio();
    }

    @Override
    public Context getButtonContext() {
        return getContext();
    }

    /**
     * 让正在播放的音频停止播放
     */
    public void stopAudio() {
        audioHelper.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        audioHelper.play();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        audioHelper.release();
        resetLoadingState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fills exactly the size in each spec, ignoring the image's own size and the measure mode.
        super.setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setAudioStatusListener(AudioPlayController.PlaybackCallback listener) {
        audioHelper.setHighlighter(listener);
    }

    public void setAudioUrl(String url) {
        audioHelper.setAudioUrl(url);

        if (TextUtils.isEmpty(url)) {
            setImageResource(DrawableIds.audioNoRecord);
        } else {
            setImageResource(DrawableIds.audioIdle);
        }

        // Reapplies the stored score, because whether a recording exists may have changed with the
        // new URL.
        setScore(score);

        updateAlpha(0);
        invalidate();
    }

    public void setScore(int score) {
        // The score is stored before any checks, so setAudioUrl can reapply it later; with no
        // audio or a score of zero or more, nothing else happens.
        this.score = score;
        if (!audioHelper.hasAudio()) {
            return;
        }

        if (score >= 0) {
            return;
        }

        if (score == -2) {
            getResources().getString(StringIds.scoreInvalid);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    // 重置状态
    @Override
    public void resetState() {
        resetLoadingState();
    }

    @Override
    public void showIdle() {
        resetLoadingState();
        if (audioHelper.hasAudio()) {
            setImageResource(DrawableIds.audioIdle);
        } else {
            setImageResource(DrawableIds.audioNoRecord);
        }
    }

    @Override
    public void showPreparing() {
        // This guard keeps repeated preparing callbacks from stacking a second animator.
        if (loadingAnimator == null) {
            // Steps 0→20 in 800ms and then reverse, so one full pulse lasts 1600ms and it repeats
            // until resetLoadingState.
            loadingAnimator = ObjectAnimator.ofInt(this, "loadingOrPlaying", 0, 20);
            loadingAnimator.setDuration(800);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            loadingAnimator.start();

            animationState = 1;
        }
    }

    @Override
    public void showPlaying() {
        // Stops the pulse and restores full alpha before switching to the playing image.
        resetLoadingState();
        setImageResource(DrawableIds.audioPlaying);
    }
}
