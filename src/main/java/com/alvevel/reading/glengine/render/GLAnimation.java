/*
 * Time-driven animation step: start() arms it, and then each calculate call moves a small state
 * machine forward. The first call fires onAnimStart, later calls pass onCalculate a progress value
 * from 0 to 1 (run through the interpolator if one is set), and onAnimEnd fires once the duration
 * has passed. calculate returns true when nothing is left to run, so callers can poll it every
 * frame.
 */
package com.alvevel.reading.glengine.render;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

import com.alvevel.reading.glengine.util.GLEngineUtils;

public abstract class GLAnimation {
    private static final int ANIMATION_START = -1;
    private static final int ANIMATION_ACTIVE = -3;
    private static final int ANIMATION_END = -2;
    private static final int ANIMATION_INACTIVE = -4;

    private static final int DURATION = 1000;

    private long mStartTime;
    private int mState = ANIMATION_INACTIVE;
    private int mDuration = DURATION;
    private Interpolator mInterpolator;

    public boolean calculate() {
        return calculate(System.currentTimeMillis());
    }

    public boolean calculate(long time) {
        // Inactive and finished animations both report done, so an animation that was never
        // started does not hold up a caller waiting on it.
        if (mState == ANIMATION_END || mState == ANIMATION_INACTIVE) {
            return true;
        } else if (mState == ANIMATION_START) {
            onAnimStart();
            // The start call only records the clock, so the first onCalculate comes on the next
            // call.
            mStartTime = time;
            mState = ANIMATION_ACTIVE;
        } else if (mState == ANIMATION_ACTIVE) {
            // With the default 1000 ms, a call 250 ms after start gives dt 250 and value 0.25; at
            // 1200 ms the value is clamped to 1.0 and the state moves to END.
            int dt = (int) (time - mStartTime);
            float value = GLEngineUtils.clamp((float) dt / mDuration, 0f, 1.0f);
            onCalculate(mInterpolator != null ? mInterpolator.getInterpolation(value) : value);
            if (dt >= mDuration) {
                mState = ANIMATION_END;
                onAnimEnd();
            }
        }

        return mState == ANIMATION_END;
    }

    /**
     * Jumps straight to END without a last onCalculate or onAnimEnd.
     */
    public void forceStop() {
        this.mState = ANIMATION_END;
    }

    public boolean isActive() {
        return mState == ANIMATION_ACTIVE;
    }

    public boolean isEnd() {
        return mState == ANIMATION_END;
    }

    public boolean isInActive() {
        return mState == ANIMATION_INACTIVE;
    }

    protected abstract void onAnimEnd();

    protected abstract void onAnimStart();

    protected abstract void onCalculate(float value);

    /**
     * INACTIVE is the state GLAnimationSet looks for before it re-arms an animation.
     */
    public void reset() {
        this.mState = ANIMATION_INACTIVE;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setInterpolator(Interpolator in) {
        this.mInterpolator = in;
    }

    public void start() {
        this.mState = ANIMATION_START;
    }
}
