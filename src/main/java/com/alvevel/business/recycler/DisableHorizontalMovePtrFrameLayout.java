/*
 * Pull-to-refresh frame that, after disableWhenHorizontalMove(true), picks one dispatch path per
 * gesture. Down resets the gesture state. Moves go to dispatchTouchEventSupper until the travel
 * passes the paging touch slop in one direction; that choice then holds until up or cancel.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局：开启后，横向移动大于竖向时触摸事件交由 dispatchTouchEventSupper(MotionEvent) 处理。
 */
public class DisableHorizontalMovePtrFrameLayout extends PtrFrameLayout {
    /**
     * Off by default, so the plain library dispatch is used until it is enabled.
     */
    private boolean horizontalLockEnabled;
    private boolean intercepting;
    private boolean directionLocked;
    private float downX;
    private float downY;
    /**
     * Read only when the lock is enabled; it stays 0 until then.
     */
    private int touchSlop;

    public DisableHorizontalMovePtrFrameLayout(Context context) {
        super(context);
    }

    public DisableHorizontalMovePtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableHorizontalMovePtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if(!horizontalLockEnabled) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                downX = e.getX();
                intercepting = false;
                directionLocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!directionLocked) {
                    // Until a direction is locked, every move goes to dispatchTouchEventSupper(e).
                    intercepting = true;
                    final float y = e.getY();
                    final float x = e.getX();

                    // tDy holds the horizontal distance and tDx the vertical one. Example: slop 16
                    // with moves of 20 horizontal and 5 vertical locks horizontally; 5 and 20
                    // locks vertically; 10 and 4 locks nothing and still goes to
                    // dispatchTouchEventSupper.
                    final float tDy = Math.abs(x - downX);
                    final float tDx = Math.abs(y - downY);
                    // Equal distances, including a move with no travel, go to dispatchTouchEventSupper(e) without
                    // locking.
                    if (tDy == tDx) {
                        return dispatchTouchEventSupper(e);
                    }
                    // Horizontal travel past the slop and larger than the vertical travel locks to
                    // dispatchTouchEventSupper(e). Vertical travel past the slop locks to the normal path.
                    final boolean intercept = (tDy > touchSlop && tDy > tDx);

                    if (intercept) {
                        intercepting = true;
                        directionLocked = true;
                    } else if (tDx > touchSlop) {
                        intercepting = false;
                        directionLocked = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                directionLocked = false;
                break;
            case MotionEvent.ACTION_UP:
                intercepting = false;
                directionLocked = false;
                break;
        }

        // Down, up and cancel always arrive here with intercepting false, so they take the normal
        // path.
        return intercepting ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }

    @Override
    public void disableWhenHorizontalMove(boolean enable) {
        super.disableWhenHorizontalMove(enable);
        horizontalLockEnabled = enable;
        if(!enable) {
            return;
        }
        // Uses the paging slop from the system configuration for this context.
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }
}
