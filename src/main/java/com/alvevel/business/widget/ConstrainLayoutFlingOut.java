/*
 * ConstraintLayout that turns a rightward horizontal swipe into a back press on its host activity.
 * onInterceptTouchEvent records where and when a gesture starts. It takes the gesture from the
 * children once the finger has moved far enough right while staying near its starting height.
 * onTouchEvent then judges the lift against the distance moved and the time elapsed. Both methods
 * share downX, downY and downTime, so the down event must pass through interception first.
 * setFlingOutEnable turns all of this off and restores default touch handling.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.AttrIds;
import cn.cydevex.ui.ActivityUtil;

public class ConstrainLayoutFlingOut extends ConstraintLayout {

    private boolean flingOutEnabled = true;

    private int downX;
    private int downY;
    private long downTime;
    private Context context;
    private float minFlingDistance;
    private float maxFlingOffset;
    private float density;

    public ConstrainLayoutFlingOut(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        density = context.getResources().getDisplayMetrics().density;
        // Both thresholds are 10dp in pixels, e.g. 30px at density 3.
        minFlingDistance = 10 * density;
        maxFlingOffset = 10 * density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!flingOutEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                downTime = System.currentTimeMillis();

                // Not intercepted, so children still get the down event and can handle taps.
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                int dx = (int) ev.getRawX() - downX;
                int dy = (int) ev.getRawY() - downY;

                // Only a rightward move counts, since a negative dx never passes. At density 3, a
                // move of 30px right with less than 30px up or down takes the gesture.
                if (dx >= minFlingDistance && Math.abs(dy) < maxFlingOffset) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flingOutEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    int dx = (int) event.getRawX() - downX;
                    int dy = (int) event.getRawY() - downY;

                    long dt = System.currentTimeMillis() - downTime;

                    Activity activity = ActivityUtil.findActivity(this);

                    // The swipe must be more horizontal than vertical and fast enough: dx * 3 must
                    // exceed the elapsed milliseconds times sqrt(density). At density 3 the factor
                    // is about 1.73, so a 300ms swipe needs dx above about 173px.
                    if (dx > Math.abs(dy)
                            && dx * 3 > dt * Math.sqrt(density)
                            && activity != null) {
                        activity.onBackPressed();
                        // No enter animation; AttrIds.flingOutExit serves as the exit animation.
                        activity.overridePendingTransition(0, AttrIds.flingOutExit);
                    }
                }
                break;
            }

            // While enabled, every event reaching this method is consumed, including down events
            // no child handled, so the later up event also arrives here.
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setFlingOutEnable(boolean enabled) {
        flingOutEnabled = enabled;
    }
}
