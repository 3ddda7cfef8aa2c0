/*
 * A two-frame image button that plays one audio clip through an AudioPlayController it creates and
 * passes itself to as the PlaybackButtonHost. A click attaches the button and its context to that
 * controller. The host callbacks then set the look: showPreparing blinks the alpha, showPlaying
 * steps the frame, and showIdle or resetState return to full opacity on the final frame. The
 * detached flag, cleared on window attach and set on detach, makes the preparing and playing
 * visuals do nothing while the view is off-window.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alvevel.business.widget.FrameImageView;

import app.core.DrawableIds;

public class AudioWithoutScoreButton extends FrameImageView implements PlaybackButtonHost {

    private AudioPlayController audioHelper;
    private ObjectAnimator blinkAnimator;
    /**
     * Starts true, so preparing and playing callbacks that arrive before the first window attach
     * change nothing.
     */
    private boolean detached = true;
    private int[] imageIds = new int[]{DrawableIds.audioButtonFrame1, DrawableIds.audioButtonFrame2};

    public AudioWithoutScoreButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        audioHelper = new AudioPlayController(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                audioHelper.attach(AudioWithoutScoreButton.this, getContext());
            }
        });
        setImages(imageIds);
        // The button starts on the resting final frame rather than the first.
        showFinalFrame();
    }

    public AudioWithoutScoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWithoutScoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Full visual reset: cancels any blink, restores alpha 1.0 and the final frame, then stops the
     * frame animation through showIdle.
     */
    private void resetState2() {
        resetState();
        showIdle();
    }

    public void play() {
        audioHelper.pause();
    }

    public void playIfReady() {
        // Uses performClick so playback starts through the same listener as a user tap, and only
        // when the controller reports a saved position.
        if (audioHelper.hasSavedPosition()) {
            performClick();
        }
    }

    public void pause() {
        audioHelper.stop();
    }

    public boolean isPlaying() {
        return audioHelper.isPlaying();
    }

    /**
     * 播放音频状态回调
     * @param listener 状态回调
     */
    public void setAudioStatusListener(AudioPlayController.PlaybackCallback listener) {
        audioHelper.setHighlighter(listener);
    }

    public void setAudioUrl(String url) {
        audioHelper.setAudioUrl(url);
    }

    @Override
    public Context getButtonContext() {
        return getContext();
    }

    @Override
    public void resetState() {
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }

        setAlpha(1.0f);
        showFinalFrame();
    }

    @Override
    public void showIdle() {
        stopAnimation();
    }

    @Override
    public void showPreparing() {
        if (detached) {
            return;
        }

        // Reset first, so an earlier blink animator is cancelled before the field is overwritten;
        // otherwise it would keep running with no reference left to cancel it.
        resetState2();
        // Alpha swings from 0.4 to 0.85 over 300 ms and back, repeating until resetState cancels
        // it.
        blinkAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 0.85f);
        blinkAnimator.setDuration(300);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.start();
    }

    @Override
    public void showPlaying() {
        if (detached) {
            return;
        }

        resetState2();

        advance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        audioHelper.play();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The controller is released and the visuals reset before detached is set, so later
        // callbacks are ignored.
        audioHelper.release();
        resetState2();
        detached = true;
    }

}
