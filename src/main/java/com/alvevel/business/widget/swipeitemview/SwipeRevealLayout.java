package com.alvevel.business.widget.swipeitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that can be dragged to the left to reveal the view behind it. The first child is the
 * view behind (for example a delete button, placed at the end), the second child is the row that
 * slides over it. SwipeItemManager keeps each row's drag state by the row's id.
 */
public class SwipeRevealLayout extends FrameLayout {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    private View secondaryView;
    private View mainView;
    private final ViewDragHelper dragHelper;
    private int state = STATE_CLOSE;
    private boolean lockDrag;
    private boolean laidOut;
    private SwipeListener swipeListener;
    private DragStateChangeListener dragStateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        secondaryView = getChildAt(0);
        mainView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // An open row keeps its main view moved aside by the width of the view behind it.
        if (state == STATE_OPEN && mainView != null) {
            mainView.offsetLeftAndRight(openLeft() - mainView.getLeft());
        }
        laidOut = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * True until the row has been laid out once, so a state set before then still takes place.
     */
    public boolean shouldRequestLayout() {
        return !laidOut;
    }

    public void open(boolean animation) {
        if (animation && laidOut) {
            setState(STATE_OPENING);
            if (dragHelper.smoothSlideViewTo(mainView, openLeft(), mainView.getTop())) {
                postInvalidateOnAnimation();
            } else {
                setState(STATE_OPEN);
            }
        } else {
            dragHelper.abort();
            setState(STATE_OPEN);
            requestLayout();
        }
    }

    public void close(boolean animation) {
        if (animation && laidOut) {
            setState(STATE_CLOSING);
            if (dragHelper.smoothSlideViewTo(mainView, 0, mainView.getTop())) {
                postInvalidateOnAnimation();
            } else {
                setState(STATE_CLOSE);
            }
        } else {
            dragHelper.abort();
            setState(STATE_CLOSE);
            if (mainView != null) {
                mainView.offsetLeftAndRight(-mainView.getLeft());
            }
            requestLayout();
        }
    }

    /**
     * Stops a slide in progress where it is.
     */
    public void abort() {
        dragHelper.abort();
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isDragging() {
        return state == STATE_DRAGGING;
    }

    public boolean isOpened() {
        return state == STATE_OPEN;
    }

    public boolean isOpening() {
        return state == STATE_OPENING;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setDragStateChangeListener(DragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    private int openLeft() {
        return secondaryView == null ? 0 : -secondaryView.getWidth();
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (dragStateChangeListener != null) {
            dragStateChangeListener.onDragStateChanged(newState);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return !lockDrag && child == mainView;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(openLeft(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return secondaryView == null ? 0 : secondaryView.getWidth();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A fling or a drag past half the width opens the row, anything else closes it.
            boolean toOpen = xvel < -dragHelper.getMinVelocity()
                    || (xvel <= dragHelper.getMinVelocity() && releasedChild.getLeft() < openLeft() / 2);
            if (toOpen) {
                open(true);
            } else {
                close(true);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (swipeListener != null && secondaryView != null && secondaryView.getWidth() > 0) {
                swipeListener.onSlide(SwipeRevealLayout.this, -left / (float) secondaryView.getWidth());
            }
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                setState(mainView.getLeft() == 0 ? STATE_CLOSE : STATE_OPEN);
            }
        }
    }

    public interface SwipeListener {
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    public interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }
}
