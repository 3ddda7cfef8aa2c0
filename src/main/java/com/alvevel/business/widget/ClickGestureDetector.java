/*
 * Turns a stream of touch events into tap callbacks, reporting a down, then either a single cancel
 * or an up. The state between events is the down position and a moved flag, and the flag is reset
 * on each ACTION_DOWN. Screen-relative raw coordinates are used, so a view that moves under the
 * finger does not count as finger movement.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 点击手势识别
 */
class ClickGestureDetector {
    /**
     * 识别down的x，y坐标
     */
    private float downX, downY;
    /**
     * 最小移动距离（超过后取消点击）
     */
    private final float touchSlop;
    private final GestureListener listener;
    /**
     * Set once the finger strays beyond touchSlop; it suppresses onGestureUp and repeated cancels
     * until the next down.
     */
    private boolean moved;

    public ClickGestureDetector(Context context, GestureListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 拦截onTouch事件并识别手势
     *
     * @param event touch事件
     * @return 总是返回true
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only exact DOWN, CANCEL, UP and MOVE codes match; pointer actions carrying index bits
        // fall through unhandled.
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            moved = false;

            if (listener != null) {
                listener.onDown(event);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onGestureCancel(event);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (!moved) {
                if (listener != null) {
                    listener.onGestureUp(event);
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = event.getRawX();
            float y = event.getRawY();
            float moveX = Math.abs(x - downX);
            float moveY = Math.abs(y - downY);

            // Each axis is checked separately, not the diagonal distance: with slop 8, a down at
            // (100,100) then a move to (105,109) cancels, because the y change of 9 exceeds 8.
            if (moveX > touchSlop || moveY > touchSlop) {
                // The guard means onGestureCancel fires at most once per gesture from movement.
                if (!moved) {
                    if (listener != null) {
                        listener.onGestureCancel(event);
                    }
                }
                moved = true;
            }
        }
        // Consuming every event keeps later MOVE and UP events coming after the down.
        return true;
    }

    /**
     * 手势监听器
     */
    public interface GestureListener {
        /**
         * Down事件
         */
        void onDown(MotionEvent event);

        /**
         * 手势取消（ACTION_CANCEL，或Move超过touchSlop）
         */
        void onGestureCancel(MotionEvent event);

        /**
         * 手势可能为Click事件（UP前移动未超过touchSlop）
         */
        void onGestureUp(MotionEvent event);
    }
}
