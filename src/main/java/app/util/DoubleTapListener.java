/*
 * Detects a second touch-down on a view within a time window and consumes that gesture, through a
 * touch listener that attachTo installs. The listener shares per-instance state across events: the
 * last down position, the time of the pending first tap and whether the current gesture is a
 * double tap. Instances come only from create, which uses a 1000 ms window.
 */
package app.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DoubleTapListener {

    /**
     * Largest gap, in uptime milliseconds, between two downs for the second one to count as a
     * double tap.
     */
    private final long intervalMs;

    private float lastX;
    private float lastY;
    /**
     * 0 means no first tap is pending. It is reset when a gesture moves past the touch slop or is
     * cancelled.
     */
    private long lastTapTime = 0;
    private boolean doubleTapped = false;


    public static DoubleTapListener create() {
        return new DoubleTapListener();
    }

    public void attachTo(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getX();
                    lastY = event.getY();
                    doubleTapped = false;
                    // A first tap only records its time, and its events pass through because
                    // doubleTapped is false.
                    if (lastTapTime == 0) {
                        lastTapTime = SystemClock.uptimeMillis();
                    } else {
                        long currTime = SystemClock.uptimeMillis();
                        long interval = currTime - lastTapTime;
                        // lastTapTime is not updated here, so a third down still measures from the
                        // first tap and counts again while within the window.
                        if (interval < intervalMs) {
                            doubleTapped = true;
                            return true;
                        } else {
                            lastTapTime = currTime;
                        }
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float currX = event.getX();
                    float currY = event.getY();

                    float distance = (float) Math.sqrt((lastX-currX)*(lastX-currX) + (lastY-currY)*(lastY-currY));
                    // A gesture that travels more than the touch slop between down and up is not a
                    // tap, so any pending first tap is dropped. For example, with a slop of 24 px,
                    // a move of 30 px resets it.
                    if (distance > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        lastTapTime = 0;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    lastTapTime = 0;
                }
                // Move and up events return the flag set at the last down, so a double-tap gesture
                // is consumed as a whole.
                return doubleTapped;
            }
        });
    }


    private DoubleTapListener() {
        this(1000l);
    }

    private DoubleTapListener(long intervalMs) {
        this.intervalMs = intervalMs;
    }
}
