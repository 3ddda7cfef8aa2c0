/*
 * Holds one animation segment between a start and end value over a frame span, and converts that
 * span into progress fractions of the whole composition. The start and end progress are worked out
 * on first use from the composition's start frame and frame count, then cached. The typed getters
 * cast and cache the boxed values, so the stored objects must match the getter used. A keyframe
 * built from a single value has no composition, covers progress 0 to 1 and has no interpolator.
 */
package anim.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe {
    private final LottieComposition composition;
    public final Object startValue;
    public Object endValue;
    public final Interpolator interpolator;
    public final float startFrame;
    /**
     * Mutable, but the end progress is cached on first read, so changing endFrame after that has
     * no effect on getEndProgress.
     */
    public Float endFrame;

    public Keyframe(LottieComposition composition, Object startValue, Object endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * The range is half-open: a progress equal to the end belongs to the next keyframe, so two
     * adjacent keyframes never both match.
     */
    public boolean isInRange(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Float.MIN_VALUE marks "not computed yet"; the first call with a composition stores the
     * result.
     */
    private float cachedEndProgress = Float.MIN_VALUE;

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (cachedEndProgress == Float.MIN_VALUE) {
            // A null end frame stretches the keyframe to the end of the composition, progress 1.
            if (endFrame == null) {
                cachedEndProgress = 1f;
            } else {
                float durationFrames = composition.getDurationFrames();
                // Example: a composition starting at frame 0 with 100 frames and a keyframe from
                // 20 to 50 gives start 20/100 = 0.2, then end 0.2 + 30/100 = 0.5.
                float endProgress = getStartProgress() + ((endFrame - startFrame) / durationFrames);
                cachedEndProgress = endProgress;
            }
        }
        return cachedEndProgress;
    }

    /**
     * Static keyframe: start and end are the same value, progress bounds fall back to 0 and 1
     * because there is no composition, and isHold is true.
     */
    public Keyframe(Object value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    private float cachedStartProgress = Float.MIN_VALUE;

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (cachedStartProgress == Float.MIN_VALUE) {
            cachedStartProgress =
                    (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return cachedStartProgress;
    }

    /**
     * Each cache keeps its initial marker until its getter first runs and casts the boxed value; a
     * value of another type throws ClassCastException there, and a null one throws
     * NullPointerException on unboxing.
     */
    private float cachedStartFloat = -3987645.8f;
    private float cachedEndFloat = -3987645.8f;
    private int cachedStartInt = 784923401;
    private int cachedEndInt = 784923401;
    public PointF startPoint = null;
    public PointF endPoint = null;

    public float getStartValueFloat() {
        if (cachedStartFloat == -3987645.8f) {
            cachedStartFloat = (Float) startValue;
        }
        return cachedStartFloat;
    }

    public float getEndValueFloat() {
        if (cachedEndFloat == -3987645.8f) {
            cachedEndFloat = (Float) endValue;
        }
        return cachedEndFloat;
    }

    public int getStartValueInt() {
        if (cachedStartInt == 784923401) {
            cachedStartInt = (Integer) startValue;
        }
        return cachedStartInt;
    }

    public int getEndValueInt() {
        if (cachedEndInt == 784923401) {
            cachedEndInt = (Integer) endValue;
        }
        return cachedEndInt;
    }

    /**
     * A keyframe counts as a hold exactly when it has no interpolator, as the single-value
     * constructor produces.
     */
    public boolean isHold() {
        return interpolator == null;
    }

    @Override public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
