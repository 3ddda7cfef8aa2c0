/*
 * Detects when scrolling has settled after the finger lifts. On ACTION_UP or ACTION_CANCEL the
 * touch listener calls startScrollerTask, which saves scrollY and posts mScrollerTask. The task
 * compares the current scrollY with the saved value every mNewCheckDuration milliseconds and
 * reposts itself until two reads match, then calls the idle listener once. Each call to
 * startScrollerTask resets the baseline and cancels any pending check, so only one polling chain
 * runs at a time.
 */
package com.alvevel.reading.overseas.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class NestedScrollStateView extends NestedScrollView {

    public interface OnScrollIdleListener {
        void onScrollIdle();
    }



    private OnScrollIdleListener mOnScrollIdleListener;
    /**
     * scrollY recorded at the previous check; mScrollerTask compares the current scrollY with it.
     */
    private int mInitialPosition;
    /**
     * Delay in milliseconds between position checks; nothing in this class changes it from 100.
     */
    private int mNewCheckDuration = 100;

    public NestedScrollStateView(@NonNull Context context) {
        this(context, null);
    }

    public NestedScrollStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startScrollerTask();
                }
                // Returning false leaves the event unconsumed, so NestedScrollView still does its
                // own dragging and fling handling.
                return false;
            }
        });
    }

    public void setOnScrollIdleListener(OnScrollIdleListener onScrollIdleListener) {
        mOnScrollIdleListener = onScrollIdleListener;
    }

    private Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            try {
                int newPosition = getScrollY();
                // Example: a fling reads 800 and then 840, so the baseline becomes 840 and another
                // check is posted; the next read of 840 gives a difference of 0 and the listener
                // fires. If the view was already still at touch-up, the first check fires the
                // listener after 100 ms.
                if (mInitialPosition - newPosition == 0) {//has stopped
                    if (mOnScrollIdleListener != null) {
                        mOnScrollIdleListener.onScrollIdle();
                    }
                } else {
                    mInitialPosition = getScrollY();
                    NestedScrollStateView.this.postDelayed(mScrollerTask, mNewCheckDuration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void startScrollerTask() {
        mInitialPosition = getScrollY();
        // Removing the pending task first stops a second touch-up from starting a parallel chain
        // that would call the listener twice.
        NestedScrollStateView.this.removeCallbacks(mScrollerTask);
        NestedScrollStateView.this.postDelayed(mScrollerTask, mNewCheckDuration);
    }
}
