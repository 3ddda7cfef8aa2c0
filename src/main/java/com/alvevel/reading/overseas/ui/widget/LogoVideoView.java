/*
 * Plays a raw video resource, named by the required rawFile layout attribute, on a TextureView
 * centered in this layout and sized from the screen at a fixed aspect ratio. Construction creates
 * the player in the Idle state. setupVideo registers a surface listener that, once a surface
 * exists and the state is still Idle, wires in the stored listeners, loads the resource, prepares
 * and starts, moving to Playing. pause and resume switch between Playing and Pause, and
 * stopPlaybackVideo releases the player and surface for good in the Stop state. Player failures
 * are not thrown but reported through the custom exception listener.
 */
package com.alvevel.reading.overseas.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppController;

public class LogoVideoView extends RelativeLayout {

    private static final String TAG = "LogoVideoView";

    /**
     * Failures caught in the start, stop and pause paths; onStartException covers both the first
     * start and resume.
     */
    public interface OnCustomPlayExceptionListener {
        void onStartException();

        void onStopException();

        void onPauseException();
    }

    private OnCustomPlayExceptionListener mOnCustomPlayExceptionListener;

    /**
     * Kept here and copied onto the player only when the surface becomes available, so they take
     * effect only if set before that moment.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    private TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    /**
     * Each control method checks this state first and acts only from the states it allows.
     */
    private PlayState mPlayState;
    /**
     * Raw resource id read from the rawFile attribute; -1 means absent and makes construction
     * fail.
     */
    private int mRawFileResId;

    public enum PlayState {
        //处于播放资源的初始状态,没有播放视频
        Idle,
        //正在播放
        Playing,
        //暂停播放，可以恢复
        Pause,
        //停止播放，释放资源
        Stop,
    }

    public final PlayState getmPlayState() {
        return this.mPlayState;
    }

    public final void setmPlayState(PlayState playState) {
        this.mPlayState = playState;
    }

    public final MediaPlayer getmMediaPlayer() {
        return this.mMediaPlayer;
    }

    public final boolean isStop() {
        return this.mPlayState == LogoVideoView.PlayState.Stop;
    }

    /**
     * Fits a box whose width divided by height equals videoRatio inside the given size. With
     * 1080x1800 and ratio 0.56 the first height is 1928, too tall, so height is capped at 1800 and
     * width becomes 1008; with 1080x2340 the 1928 fits and width stays 1080.
     */
    private Pair computeCenterInside(int viewWidth, int viewHeight, float videoRatio) {
        int windowHeight = viewHeight;
        int windowWidth = viewWidth;

        int windowCalcHeight = (int) (viewWidth  / videoRatio);

        if(windowCalcHeight > windowHeight) {
            windowCalcHeight = windowHeight;
            windowWidth = (int) (windowCalcHeight * videoRatio);
        } else {
            windowHeight = windowCalcHeight;
        }
        return new Pair(windowWidth, windowHeight);
    }

    /**
     * Sizes the texture from the whole display, not from this layout's own size, and centers it; a
     * zero dimension falls back to MATCH_PARENT.
     */
    private LayoutParams getTextureParams() {
        int deviceWidth = getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        float videoRatio = 0.56f;
        Pair pair = computeCenterInside(deviceWidth, deviceHeight, videoRatio);
        int width = (int)pair.first == 0 ? LayoutParams.MATCH_PARENT : (int)pair.first;
        int height = (int)pair.second == 0 ? LayoutParams.MATCH_PARENT : (int)pair.second;
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(CENTER_IN_PARENT);
        return layoutParams;
    }

    private void init(Context context) {
        mTextureView = new TextureView(context);
        mMediaPlayer = new MediaPlayer();
        mPlayState = PlayState.Idle;
        this.addView(mTextureView, getTextureParams());
    }

    /**
     * Takes no Configuration, so it does not override the View callback; the host must call it
     * after a rotation or size change to resize the texture from the new display metrics.
     */
    public void onConfigurationChanged() {
        mTextureView.setLayoutParams(getTextureParams());
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setCustomPlayExcetionListener(OnCustomPlayExceptionListener listener) {
        mOnCustomPlayExceptionListener = listener;
    }

    public LogoVideoView(Context context) throws Exception {
        this(context, null);
    }

    public LogoVideoView(Context context, AttributeSet attributeSet) throws Exception {
        this(context, attributeSet, 0);
    }

    /**
     * rawFile is read before any child view is built; without it the constructor throws, so the
     * view cannot exist without a video resource.
     */
    public LogoVideoView(Context context, AttributeSet attributeSet, int defaultStyleResuorce) throws Exception {
        super(context, attributeSet, defaultStyleResuorce);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.logoVideoView);
        mRawFileResId = ta.getResourceId(R.styleable.logoVideoView_rawFile, -1);
        ta.recycle();
        if(mRawFileResId < 0) {
            throw new Exception("rawFile attr must be declared in layout xml");
        }
        this.init(context);
    }

    public final void pauseVolume() {
    }

    public final void resumeVolume() {
    }

    /**
     * The state becomes Pause before the player call, so it reads Pause even when pause() throws
     * and onPauseException is reported.
     */
    public final void pause() {
        if (mPlayState == PlayState.Playing) {
            try {
                mPlayState = PlayState.Pause;
                mMediaPlayer.pause();
            } catch (Exception exception) {
                if (mOnCustomPlayExceptionListener != null) {
                    mOnCustomPlayExceptionListener.onPauseException();
                }
                return;
            }
        }
    }

    /**
     * The state becomes Playing only after start() succeeds; a failure leaves Pause and reports
     * onStartException.
     */
    public final void resume() {
        if (mPlayState == PlayState.Pause) {
            try {
                mMediaPlayer.start();

                mPlayState = PlayState.Playing;
            } catch (Exception exception) {
                if (mOnCustomPlayExceptionListener != null) {
                    mOnCustomPlayExceptionListener.onStartException();
                }
                return;
            }
        }
    }

    /**
     * Must be called for playback to begin; nothing starts until the TextureView reports an
     * available surface.
     */
    public final void setupVideo() {
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) {
            }

            public void onSurfaceTextureUpdated(SurfaceTexture s) {
            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
                // Returning true lets the TextureView release the SurfaceTexture itself; only the
                // Surface wrapper is released here.
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            public void onSurfaceTextureAvailable(SurfaceTexture s, int w, int h) {
                try {
                    // Only a surface that arrives while Idle starts playback; a surface created
                    // later in any other state is not attached to the player.
                    if (getmPlayState() == PlayState.Idle) {
                        Surface surface = new Surface(s);
                        mSurface = surface;
                        final MediaPlayer mediaPlayer = getmMediaPlayer();
                        mediaPlayer.setSurface(surface);
                        mediaPlayer.setOnCompletionListener(mOnCompletionListener);
                        /**
                         * To set the MediaPlayer onPrepared listener
                         */
                        mediaPlayer.setOnPreparedListener(mOnPreparedListener);
                        /**
                         * To set the MediaPlayer onError listener
                         */
                        mediaPlayer.setOnErrorListener(mOnErrorListener);

                        mediaPlayer.setAudioAttributes(
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());

                        mediaPlayer.setVolume(1.0f, 1.0f);
                        // Play the video from the raw resource of this app
                        Uri path = Uri.parse("android.resource://" + AppController.instance().getApplication().getPackageName() + "/" + mRawFileResId);
                        mediaPlayer.setDataSource(getContext(), path);
                        // prepare() blocks this callback until the resource is ready; then
                        // playback starts and the state becomes Playing.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        setmPlayState(PlayState.Playing);
                    }
                } catch (Exception e) {
                    if (mOnCustomPlayExceptionListener != null) {
                        mOnCustomPlayExceptionListener.onStartException();
                    }
                    return;
                }
            }
        });
    }

    /**
     * A second call returns at once. After Stop the released player is never recreated, so pause,
     * resume and a new surface all do nothing.
     */
    public final void stopPlaybackVideo() {
        try {
            if (mPlayState == PlayState.Stop) {
                return;
            }
            // stop() is skipped while Idle, and release() runs even if stop() throws.
            try {
                if (mPlayState != PlayState.Idle) {
                    mMediaPlayer.stop();
                }
            } finally {
                mMediaPlayer.release();
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                mPlayState = PlayState.Stop;
            }
        } catch (Exception e) {
            if (mOnCustomPlayExceptionListener != null) {
                mOnCustomPlayExceptionListener.onStopException();
            }
            e.printStackTrace();
        }
    }

}
