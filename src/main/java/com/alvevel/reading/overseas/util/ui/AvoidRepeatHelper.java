/*
 * Makes a view ignore repeat presses: the touch listener consumes any ACTION_DOWN that comes
 * within the set window of the last accepted press. The listener shares its time stamp, the
 * blocked flag and the down point with this helper instance, so views given the same instance
 * share one window. A press that ends as a drag beyond touch slop, or that is cancelled, clears
 * the stamp so that the next press is accepted.
 */
package com.alvevel.reading.overseas.util.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.Logger2;

public class AvoidRepeatHelper {

    /**
     * Window in milliseconds that of() uses when no duration is given.
     */
    private static final long DEFAULT_DURATION = 1000;

    private final long duration;
    private long firstStamp = 0;
    private boolean interrupt = false;

    private float downX, downY;

    private AvoidRepeatHelper(long duration) {
        this.duration = duration;
    }

    private AvoidRepeatHelper() {
        this(DEFAULT_DURATION);
    }

    public static AvoidRepeatHelper of(long duration) {
        return new AvoidRepeatHelper(duration);
    }

    public static AvoidRepeatHelper of() {
        return new AvoidRepeatHelper();
    }

    public void avoidRepeat(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    // Each new press starts unblocked. Once a press is blocked, the MOVE and UP
                    // events of that gesture also return true, so the view never sees the gesture.
                    interrupt = false;
                    if (firstStamp == 0) {
                        firstStamp = SystemClock.uptimeMillis();
                    } else {
                        long current = SystemClock.uptimeMillis();
                        Logger2.error("duration is " + (current - firstStamp));
                        // Example with duration 1000: a press at 5000 stores 5000, and a press at
                        // 5600 (600 < 1000) is consumed with the stamp left at 5000. A press at
                        // 6100 (1100) is accepted and moves the stamp to 6100.
                        if (current - firstStamp < duration) {
                            interrupt = true;
                            return true;
                        }
                        firstStamp = current;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upX = event.getX();
                    float upY = event.getY();
                    // Straight-line distance between the down and up points. Past the touch slop
                    // the gesture counts as a drag, not a tap, so it does not start a window.
                    float offset = (float) Math.sqrt((downX - upX) * (downX - upX) + (downY - upY) * (downY - upY));
                    if (offset > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        firstStamp = 0;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture never clicked, so the window is cleared.
                    firstStamp = 0;
                }
                return interrupt;
            }
        });
    }

}
