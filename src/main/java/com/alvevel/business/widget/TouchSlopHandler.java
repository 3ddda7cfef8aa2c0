package com.alvevel.business.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tracks a touch gesture against the system touch slop: reports the down event,
 * reports the up event only if the finger never moved beyond the slop, and reports
 * a cancel when the gesture is cancelled or first moves beyond the slop.
 */

class TouchSlopHandler {

    public interface TouchListener {
        void onDown(MotionEvent e);

        void onUp(MotionEvent e);

        void onCancel(MotionEvent e);
    }

    /**
     * @param context
     * @param listener may be null
     */
    public TouchSlopHandler(Context context, TouchListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private final TouchListener listener;
    /**
     * In pixels, already scaled for screen density.
     */
    private final float touchSlop;
    private float downX, downY;
    private boolean moved;

    /**
     * feeds a touch event to the handler
     *
     * @param event
     * @return always true
     */
    public boolean handleTouch(MotionEvent event) {
        // Uses getAction, so secondary-pointer events match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Raw screen coordinates, so the slop is measured on screen even if the view moves
                // under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                if (listener != null) {
                    listener.onDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // Either axis alone counts: with a 16 px slop, 20 px sideways exceeds it even with
                // no vertical movement.
                if (Math.abs(x - downX) > touchSlop
                        || Math.abs(y - downY) > touchSlop) {
                    // onCancel fires only the first time the slop is exceeded in a gesture; later
                    // moves report nothing.
                    if (!moved) {
                        if (listener != null) {
                            listener.onCancel(event);
                        }
                    }
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Always reported, even if the slop already triggered onCancel, so one gesture can
                // deliver two cancels.
                if (listener != null) {
                    listener.onCancel(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up after the finger left the slop reports nothing.
                if (!moved) {
                    if (listener != null) {
                        listener.onUp(event);
                    }
                }
                break;
        }
        return true;
    }

}
