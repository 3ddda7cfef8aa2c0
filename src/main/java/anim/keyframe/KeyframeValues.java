/*
 * Mutable holder for a progress span, two end values and three control numbers handed to a value
 * callback. set overwrites every field and returns the same instance, so one object can be reused
 * for each call instead of allocating a new one.
 */
package anim.keyframe;

public class KeyframeValues {
    private Object startValue;
    private Object endValue;
    private float startProgress;
    private float endProgress;
    private float controlX;
    private float controlY;
    private float controlZ;

    public KeyframeValues set(float startProgress, float endProgress, Object startValue, Object endValue,
                              float controlX, float controlY, float controlZ) {
        this.startProgress = startProgress;
        this.endProgress = endProgress;
        this.startValue = startValue;
        this.endValue = endValue;
        this.controlX = controlX;
        this.controlY = controlY;
        this.controlZ = controlZ;
        return this;
    }
}
