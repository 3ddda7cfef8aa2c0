package cn.cydevex.ui.widget.interact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the touches on an interactive view into press, release and tap callbacks: onDown when a
 * finger lands, onCancel when it lifts again without having moved away (a tap), onUp when the
 * touch ends any other way (moved past the touch slop, or cancelled).
 */
public class TouchGestureDetector {

    public interface TouchGestureListener {
        void onDown(MotionEvent event);

        void onUp(MotionEvent event);

        void onCancel(MotionEvent event);
    }

    private final TouchGestureListener listener;
    private final int touchSlop;
    private boolean tracking;
    private float downX;
    private float downY;

    public TouchGestureDetector(Context context, TouchGestureListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                downX = event.getX();
                downY = event.getY();
                listener.onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    tracking = false;
                    listener.onUp(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    listener.onCancel(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    listener.onUp(event);
                }
                break;
        }
        return true;
    }
}
