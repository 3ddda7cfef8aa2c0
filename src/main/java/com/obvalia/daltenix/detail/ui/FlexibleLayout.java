/*
 * Hosts a content view and a back view, and lets the user pull them with a mostly vertical
 * downward drag; DetailAnimator performs the actual resizing and animation. onInterceptTouchEvent
 * records the down point and claims the gesture once it turns vertical. After that, onTouchEvent
 * passes the downward offset to moveContent and dragBack on each move, and to beginDrag and
 * finishDrag on release. A drag only starts once both views are set, the content has a measured
 * size and the ReadyChecker reports ready.
 */
package com.obvalia.daltenix.detail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.daltenix.detail.controller.DetailAnimator;

public class FlexibleLayout extends FrameLayout {
    private boolean animating; // 动画是否正在执行
    private boolean dragging; // 是否正在被拖拽
    private boolean enabled = true;
    private boolean dragEnabled = false;

    /**
     * Content size is cached lazily by hasSize, and 0 means it has not been measured yet.
     */
    private int contentHeight = 0;
    private int contentWidth = 0;

    /**
     * Field initializers run after the FrameLayout constructor, so getContext already works here.
     * Each value is read once: on a 1080 px wide screen, edgeOffset is 72 and dragThreshold is
     * 360.
     */
    private int edgeOffset = getScreenWidth() / 15;
    private int fullWidth = getScreenWidth();
    private int dragThreshold = getScreenWidth() / 3;

    private float downX;
    private float downY;

    private View backView;
    private View contentView;
    private View dragView;

    private AnimationResetListener resetListener = new AnimationResetListener();
    private ReadyChecker readyChecker;

    public FlexibleLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlexibleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    private void resetState() {
        animating = false;
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (null != wm) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
        // Falls back to 300 px when no WindowManager is returned.
        return 300;
    }

    public FlexibleLayout setBackView(View view) {
        this.backView = view;
        return this;
    }

    public FlexibleLayout setContentView(View view) {
        this.contentView = view;

        // Clearing the cached size makes hasSize measure the new content view on the next touch.
        this.contentWidth = 0;
        this.contentHeight = 0;

        return this;
    }

    public FlexibleLayout setReadyChecker(ReadyChecker checker) {
        this.readyChecker = checker;
        return this;
    }

    public void moveContent(int y) {
        DetailAnimator.adjustLayoutSize(contentView, backView,
                contentHeight, contentWidth, y, fullWidth);
    }

    public void dragBack(int y) {
        // Acts only when dragging is enabled, a drag view exists and no release animation is
        // running.
        if (dragEnabled && null != dragView && !isAnimating()) {
            DetailAnimator.applyTranslationAndRotation(dragView, y,
                    edgeOffset,dragThreshold);
        }
    }

    public void finishDrag(int y) {
        if (dragEnabled && null != dragView && !isAnimating()) {
            // The flag is set first so that a second release cannot start another animation. The
            // translation branch passes resetListener to the animation, so the flag is cleared
            // when that animation ends or is cancelled.
            animating = true;
            if (y > dragThreshold) {
                DetailAnimator.startRotation(dragView);
            } else {
                DetailAnimator.animateTranslationY(dragView,
                        edgeOffset, resetListener);
            }
        }
    }

    public void beginDrag() {
        DetailAnimator.animateRestoreLayout(contentView, backView,
                contentHeight, contentWidth);
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isCheckerReady() {
        return null != readyChecker && readyChecker.isReady();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = e.getX();
            this.downY = e.getY();
            dragging = false;
        }
        if (!enabled || !hasSize() || !isCheckerReady()) {
            return super.onInterceptTouchEvent(e);
        }
        if (e.getAction() != MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(e);
        }

        float dragY = e.getY() - downY;
        float dragX = e.getX() - downX;
        // The move must point down and be more than twice as tall as it is wide. With dx 10 and dy
        // 25 the ratio is 2.5 and the gesture is intercepted; with dy 15 it is 1.5 and it is not.
        // With dx 0 the float division gives Infinity, so a straight downward move is intercepted.
        if (dragY <= 0 || dragY / Math.abs(dragX) <= 2) {
            return super.onInterceptTouchEvent(e);
        }

        dragging = true;
        // Stops ancestors, such as a scrolling parent, from taking the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Always returns true, so this layout keeps receiving the rest of any gesture that reaches
        // it, even when dragging is unavailable.
        if (!enabled || !hasSize() || !isCheckerReady()) {
            super.onTouchEvent(e);
            return true;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int y = (int) (e.getY() - downY) ;
                    moveContent(y);
                    dragBack(y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // On release, the content size is animated back first; then finishDrag uses
                    // the final offset to choose between the rotation and the snap-back.
                    beginDrag();
                    finishDrag((int) (e.getY() - downY));
                    return true;
                }
                break;
        }

        super.onTouchEvent(e);
        return true;
    }

    public boolean hasSize() {
        if (null == contentView || null == backView) {
            return false;
        }
        // A stored size of 1 or less counts as unmeasured and is read again from the view, so this
        // returns false until the content has been laid out.
        if (contentHeight <= 1) {
            contentHeight = contentView.getHeight();
        }
        if (contentWidth <= 1) {
            contentWidth = contentView.getWidth();
        }
        return contentHeight > 1 && contentWidth > 1;
    }

    class AnimationResetListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            setAnimatingFlag(FlexibleLayout.this, false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            setAnimatingFlag(FlexibleLayout.this, false);
        }
    }

    public interface ReadyChecker {
        boolean isReady();
    }

    static void setAnimatingFlag(FlexibleLayout parent, boolean flag) {
        parent.animating = flag;
    }
}
