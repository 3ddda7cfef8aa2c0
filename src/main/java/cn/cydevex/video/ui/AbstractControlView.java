/*
 * Base for video control overlays. It holds the play status, passes user actions to one action
 * listener and to a list of extra listeners, and runs a show/hide state machine that hides the
 * overlay 3 seconds after it is shown while playing. Subclasses draw the status in
 * updatePlayStatus and apply visibility in setViewVisibility. getBaseView returns null here; a
 * subclass that returns a delegate gets listener, status, icon and visibility calls forwarded to
 * it, and setWrapperView sends every visibility change to an outer view instead.
 */
package cn.cydevex.video.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.video.ControlListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频控制器的模板
 */

public abstract class AbstractControlView extends ConstraintLayout implements ControlListener {
    /**
     * 播放状态
     */
    public static class PlayStatus {
        /**
         * 时长
         */
        public int duration;

        /**
         * 当前播放的位置
         */
        public int position;

        /**
         * 当前是否正在播放
         */
        public boolean playing;
    }

    /**
     * Posted by setVisibilityState when the overlay is shown while playing, and cancelled on every
     * hide, every show and on detach.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibilityState(VISIBILITY_HIDE);
        }
    };

    public AbstractControlView(Context context) {
        super(context);
    }

    public AbstractControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PlayStatus playStatus = new PlayStatus();
    private ControlListener actionListener;
    private List<ControlListener> listeners = new ArrayList<>();
    private AbstractControlView wrapperView;


    /**
     * Stores the raw View constant (VISIBLE or INVISIBLE) rather than a VISIBILITY_* code, and the
     * toggle branch compares against that stored constant.
     */
    private void applyVisibilityState(int state) {
        if (getBaseView() != null) {
            getBaseView().setViewVisibility(state);
        }

        setViewVisibility(state);
        visibilityState = state;
    }

    /**
     * Loops by index over a size read once; the same pattern is used by each of the notify
     * methods.
     */
    private void notifyPlayOrPause() {
        final int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onPlay();
        }
    }

    private void notifyClose() {
        final int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onClose();
        }
    }

    private void notifyProgress(float progress) {
        final int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onSeek(progress);
        }
    }

    private void notifyFullScreen() {
        final int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onFullScreen();
        }
    }

    public abstract void updatePlayStatus(PlayStatus status);

    public abstract void setViewVisibility(int visibility);


    public void toggleVisibility() {
        setVisibilityState(VISIBILITY_TOGGLE);
    }

    public void keepShown() {
        if (getBaseView() != null) {
            getBaseView().keepShown();
        }
    }

    public void showPlayIcon() {
        if (getBaseView() != null) {
            getBaseView().showPlayIcon();
        }
    }

    public void showPauseIcon() {
        if (getBaseView() != null) {
            getBaseView().showPauseIcon();
        }
    }

    /**
     * The action listener is called before the listener list; onSeek, onClose and onFullScreen
     * follow the same order.
     */
    @Override
    public void onPlay() {
        if (actionListener != null) {
            actionListener.onPlay();
        }

        notifyPlayOrPause();
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    @Override
    public void onSeek(float progress) {
        if (actionListener != null) {
            actionListener.onSeek(progress);
        }


        notifyProgress(progress);

    }

    /**
     * Starts at 0, which is the value of View.VISIBLE, so the first toggle hides the overlay.
     */
    private int visibilityState = 0;
    protected static final int VISIBILITY_HIDE = 1;
    protected static final int VISIBILITY_SHOW = 2;
    protected static final int VISIBILITY_TOGGLE = 0;

    /**
     * With a wrapper set, the request is handled entirely by the wrapper and this view's own state
     * does not change.
     */
    public void setVisibilityState(int visibilityState) {
        if (wrapperView != null) {
            wrapperView.setVisibilityState(visibilityState);
            return;
        }

        if (visibilityState == VISIBILITY_HIDE) {
            applyVisibilityState(INVISIBLE);
            removeCallbacks(hideRunnable);
        } else if (visibilityState == VISIBILITY_SHOW) {

            applyVisibilityState(VISIBLE);

            removeCallbacks(hideRunnable);
            // The auto-hide is armed only while playing, so a paused overlay stays up until it is
            // hidden explicitly.
            if (getPlayStatus() != null && getPlayStatus().playing) {
                postDelayed(hideRunnable, 3000);
            }


        } else if (visibilityState == VISIBILITY_TOGGLE) {
            // For example, while showing, visibilityState holds VISIBLE (0), so a toggle recurses
            // with VISIBILITY_HIDE.
            if (this.visibilityState == VISIBLE) {
                setVisibilityState(VISIBILITY_HIDE);
            } else {
                setVisibilityState(VISIBILITY_SHOW);
            }


        }
    }


    @Override
    public void onClose() {
        if (actionListener != null) {
            actionListener.onClose();
        }

        notifyClose();
    }

    /**
     * Drops any pending auto-hide so that it does not run after the view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onFullScreen() {
        if (actionListener != null) {
            actionListener.onFullScreen();
        }

        notifyFullScreen();

    }

    public void setOnActionListener(ControlListener listener) {
        actionListener = listener;
        if (getBaseView() != null) {
            getBaseView().setOnActionListener(actionListener);
        }

    }

    /**
     * Keeps the given object rather than a copy, forwards it to the base view, then lets the
     * subclass redraw.
     */
    public void setPlayStatus(PlayStatus status) {
        playStatus = status;
        if (getBaseView() != null) {
            getBaseView().setPlayStatus(playStatus);
        }

        updatePlayStatus(playStatus);
    }

    public AbstractControlView getBaseView() {
        return null;
    }

    public void setWrapperView(AbstractControlView wrapperView) {
        this.wrapperView = wrapperView;
    }

}
