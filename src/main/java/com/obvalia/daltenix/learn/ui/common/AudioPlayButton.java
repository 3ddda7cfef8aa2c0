/*
 * Draws a play button for one audio URL that switches between an idle image, a rotating loading
 * image and a looping frame animation, driven by status callbacks from the shared VoicePlayer. A
 * click toggles playback: startPlayback registers this view for its URL and plays, stopPlayback
 * stops the player, and onStatusChanged swaps animations as the player moves through preparing,
 * playing and idle. ObjectAnimators drive the properties "loadingProgress" and
 * "currentPlayingPicture" through the Keep-annotated setters, which store the value and request a
 * redraw. A listener hears each click and, via post, each return to idle.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;

import app.core.DrawableIds;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.DiskCacheManager;
import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

/**
 * 音频播放按钮
 * 包含三种状态
 * 1.空闲时，显示一张静态图片
 * 2.加载时，显示一个旋转动画
 * 3.播放中，显示一个逐帧动画
 */

public class AudioPlayButton extends View implements WebBridge.VoiceStatusListener {

    /**
     * Optional; every place that calls it checks for null first.
     */
    private AudioStatusListener statusListener;

    public void setAudioStatusListener(AudioStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface AudioStatusListener {
        /**
         * 点击播放按钮时，收到该消息
         *
         * @param audioPlayButton 按钮自身
         * @param isPlaying       是否处于播放状态
         */
        void onPlaybackRequested(AudioPlayButton audioPlayButton, boolean isPlaying);

        /**
         * 播放器回到空闲状态时，收到该消息
         *
         * @param audioPlayButton 按钮自身
         * @param isUserActive    是否是用户行为触发
         */
        void onPlaybackFinished(AudioPlayButton audioPlayButton, boolean isUserActive);
    }

    /**
     * 音频地址
     */
    private String audioUrl;
    /**
     * 进入播放状态后，设置为true
     */
    private boolean hasPlayed;

    /**
     * 开始播放时设置为true；停止或回到空闲时设置为false
     */
    private boolean started;

    /**
     * 播放中逐帧动画的图片资源
     */
    private final int[] playingPictureIds = {DrawableIds.playingFrame1, DrawableIds.playingFrame2, DrawableIds.playingFrame3};

    /**
     * Drawn over the image only when it is non-empty.
     */
    private String label;

    public void setText(String value) {
        label = value;
        invalidate();
    }

    public void setTextColor(int colorValue) {
        textPaint.setColor(colorValue);
    }

    /**
     * Created in init, so setTextColor can be used right after construction.
     */
    private Paint textPaint;

    /**
     * 播放中的动画图片
     */
    private Drawable[] frameDrawables = new Drawable[playingPictureIds.length];

    /**
     * Set by setDrawables; init passes the third playing frame, so the idle state shows that
     * frame.
     */
    private Drawable idleDrawable = null;

    /**
     * Integer.MAX_VALUE means no explicit center, and onDraw then falls back to the view's center.
     */
    private int centerX = Integer.MAX_VALUE;
    private int centerY = Integer.MAX_VALUE;

    private boolean isFrameAnimating = false;

    // 当前渲染的图片index
    private int currentFrame = 0;

    // 播放中的帧动画，取消时设置为null
    private ObjectAnimator frameAnimator = null;

    /**
     * 开始播放后要跳转到的位置，-1表示不跳转
     */
    private int pendingRequestId = -1;

    public AudioPlayButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * Uses the same sentinel rule as the center: the label is centered horizontally, and its
     * baseline is placed at (height - text size) / 2, for example 30 for a 100 px view with 40 px
     * text.
     */
    private int textX = Integer.MAX_VALUE;
    private int textY = Integer.MAX_VALUE;

    private boolean isLoadingAnimating = false;

    /**
     * Fraction of one turn, from 0 to 1, written by loadingAnimator.
     */
    private float loadingProgress = 0.0f;

    private ObjectAnimator loadingAnimator = null;

    /**
     * 加载中，所显示的图片
     */
    private Drawable loadingDrawable = null;

    /**
     * 当前操作是否由用户触发，回调时传给监听者
     */
    private boolean suppressCallback = false;

    /**
     * Bounds start at (0, 0), so translating by the center minus half the size centers the image;
     * a 48 x 48 image in a 100 x 100 view is drawn from (26, 26). Save and restore keep the
     * translation from affecting later drawing.
     */
    private void drawCentered(Canvas canvas, Drawable loadingDrawable, int centerX, int centerY) {
        int w = loadingDrawable.getIntrinsicWidth();
        int h = loadingDrawable.getIntrinsicHeight();
        canvas.save();
        canvas.translate(centerX - w / 2, centerY - h / 2);
        loadingDrawable.draw(canvas);
        canvas.restore();
    }

    private void init(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int size = 15;
        textPaint.setTextSize(DeviceUtils.dpToPx(size, context));

        // Loads the playing frames, the idle image and the spinner before the first draw, since
        // onDraw reads them.
        setDrawables(playingPictureIds, DrawableIds.playingFrame3);
        setLoadingProgressDrawable(DrawableIds.loadingSpinner);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setAudioUrl gives a non-empty URL.
                if (audioUrl == null || audioUrl.length() == 0) {
                    return;
                }
                if (statusListener != null) {
                    // The listener gets the state from before the toggle, so true means this click
                    // is stopping playback.
                    AudioPlayButton.this.statusListener.onPlaybackRequested(AudioPlayButton.this, started);
                }
                if (started) {
                    stopPlayback(true);
                } else {
                    startPlayback(true);
                }
            }
        });
    }

    private void startPlayback(boolean isUserActive) {
        // 启动Playback，回到空闲状态时started设置为false
        started = true;
        // suppressCallback holds isUserActive only while these calls run, so an idle status
        // delivered synchronously inside them reports the user flag, while later statuses see
        // false.
        suppressCallback = isUserActive;

        // 注册监听：当前类实现了VoiceStatusListener，并实现了onStatusChanged函数
        VoicePlayer.getInstance().registerListener(AudioPlayButton.this.audioUrl,
                AudioPlayButton.this);
        // Play is called after registration, so statuses for this URL reach onStatusChanged from
        // the first one.
        VoicePlayer.getInstance().play(getContext(), AudioPlayButton.this.audioUrl);
        // A pending position is applied once, right after play, and then cleared back to -1.
        if (AudioPlayButton.this.pendingRequestId != -1) {
            VoicePlayer.getInstance().seekToMillis(AudioPlayButton.this.pendingRequestId);
            AudioPlayButton.this.pendingRequestId = -1;
        }
        suppressCallback = false;
    }

    /**
     * 加载中，循环动画：定义循环的时间、方式、插值规律
     */
    private void startLoadingAnimation() {
        // Clears any running animation first, so only one state is drawn at a time.
        resetAnimations();
        isLoadingAnimating = true;
        // Makes one full turn per second with linear timing and endless repeat; the animator finds
        // setLoadingProgress by the property name, which is why that setter is kept.
        loadingAnimator = ObjectAnimator.ofFloat(this, "loadingProgress", 0.0f, 1.0f);
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(Animation.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.start();
    }

    /**
     * 播放中，循环动画：定义循环的时间、方式、插值规律
     */
    private void startFrameAnimation() {
        resetAnimations();
        isFrameAnimating = true;
        // Counts from 0 up to the frame count over 1.6 s. With three frames, each index shows for
        // about 533 ms, and the end value 3 is dropped by the range check in
        // setCurrentPlayingPicture.
        frameAnimator = ObjectAnimator.ofInt(this, "currentPlayingPicture", 0, frameDrawables.length);
        frameAnimator.setDuration(1600);
        frameAnimator.setRepeatCount(Animation.INFINITE);
        frameAnimator.setInterpolator(new LinearInterpolator());
        frameAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioPlayButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Each cancel method also clears its own flag and invalidates.
     */
    private void resetAnimations() {
        cancelLoadingAnimation();
        cancelFrameAnimation();
        isFrameAnimating = false;
        isLoadingAnimating = false;
    }

    public AudioPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each image gets bounds equal to its intrinsic size, as drawCentered expects; an idle id of 0
     * leaves the current idle image in place.
     */
    public void setDrawables(int[] drawables, int idleDrawable) {
        frameDrawables = new Drawable[drawables.length];
        Resources resources = getResources();
        for (int i = 0; i < frameDrawables.length; ++i) {
            Drawable drawable = resources.getDrawable(drawables[i]);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            frameDrawables[i] = drawable;
        }
        if (idleDrawable != 0) {
            this.idleDrawable = resources.getDrawable(idleDrawable);
            this.idleDrawable.setBounds(0, 0, this.idleDrawable.getIntrinsicWidth(), this.idleDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Returns the view to idle at once instead of waiting for the idle status, then stops the
     * shared player.
     */
    public void stopPlayback(boolean isUserActive) {
        started = false;
        suppressCallback = isUserActive;
        resetAnimations();
        invalidate();
        VoicePlayer.getInstance().stop();
        suppressCallback = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册播放状态监听
        if (audioUrl != null) {
            // Registers again on attach, so a view that is detached and attached again keeps
            // receiving statuses.
            VoicePlayer.getInstance().registerListener(audioUrl, AudioPlayButton.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 注销播放状态监听
        VoicePlayer.getInstance().unregisterListener(audioUrl, AudioPlayButton.this);
    }

    /**
     * 重载绘制函数
     *
     * @param canvas 组件所在画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 中心点位置
        int centerX, centerY;
        centerX = this.centerX == Integer.MAX_VALUE ? viewWidth / 2 : this.centerX;
        centerY = this.centerX == Integer.MAX_VALUE ? viewHeight / 2 : this.centerY;
        // The frame animation wins over loading, and the idle image is drawn when neither flag is
        // set.
        if (isFrameAnimating) {
            Drawable frameDrawable = frameDrawables[currentFrame];
            drawCentered(canvas, frameDrawable, centerX, centerY);
        } else if (isLoadingAnimating) {
            if (loadingDrawable != null) {
                // Rotates by loadingProgress times 360 degrees about the center, for example 90
                // degrees at progress 0.25.
                canvas.save();
                // Rotate around the center of loading drawable
                canvas.rotate(loadingProgress * 360.f, centerX, centerY);
                drawCentered(canvas, loadingDrawable, centerX, centerY);
                canvas.restore();
            }
        } else {
            drawCentered(canvas, idleDrawable, centerX, centerY);
        }
        if (label != null && label.length() > 0) {
            // The text size stands in for the text height.
            int textHeight = (int) textPaint.getTextSize();
            int textX = this.textX == Integer.MAX_VALUE ? viewWidth / 2 : this.textX;
            int textY = this.textY == Integer.MAX_VALUE ? (viewHeight - textHeight) / 2 : this.textY;
            canvas.drawText(label, textX, textY, textPaint);
        }
    }

    /**
     * 播放器状态变化时切换动画，并在回到空闲时通知监听者
     *
     * @param status
     */
    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        // Idle clears both animations and the started flag here, then notifies through post so
        // that the listener runs after this callback returns. The user flag is captured first
        // because stopPlayback resets it.
        if (status == VoicePlayerStatus.kIdle) {
            cancelFrameAnimation();
            cancelLoadingAnimation();
            started = false;
            final boolean isUserActive = suppressCallback;
            post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onPlaybackFinished(AudioPlayButton.this, isUserActive);
                    }
                }
            });
        } else if (status == VoicePlayerStatus.kPreparing) {
            // 若没有本地缓存，启动加载动画，显示加载中
            if (!DiskCacheManager.getInstance().hasCache(audioUrl)) {
                // The spinner shows only when the URL is not in the disk cache; cached audio goes
                // straight from the idle image to the frame animation.
                startLoadingAnimation();
            }
        } else if (status == VoicePlayerStatus.kPlaying) {
            hasPlayed = true;
            startFrameAnimation();
        }
    }

    @Keep
    public void setCurrentPlayingPicture(int value) {
        // Out-of-range values keep the current frame but still request a redraw.
        if (value >= 0 && value < frameDrawables.length) {
            currentFrame = value;
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Registration with the player for this URL happens at the next start or attach.
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Keep
    public void setLoadingProgress(float progress) {
        loadingProgress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 设置加载中时所显示的图片
     *
     * @param id
     */
    public void setLoadingProgressDrawable(int id) {
        Resources resources = getResources();
        loadingDrawable = resources.getDrawable(id);
        loadingDrawable.setBounds(0, 0, loadingDrawable.getIntrinsicWidth(), loadingDrawable.getIntrinsicHeight());
    }

    /**
     * Can be called when nothing is running; it still clears the flag and redraws.
     */
    private void cancelLoadingAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        isLoadingAnimating = false;
        invalidate();
    }

    private void cancelFrameAnimation() {
        if (frameAnimator != null) {
            frameAnimator.cancel();
            frameAnimator = null;
        }
        isFrameAnimating = false;
        invalidate();
    }
}
