/*
 * Supplies a value for an animated property. computeValue packs its arguments into one reused
 * KeyframeValues and passes it to getValue, which by default ignores them and returns the fixed
 * value given at construction; subclasses override getValue to compute from them.
 */
package anim.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class ValueCallback2<T> {
    protected T value;

    /**
     * Reused on every computeValue call, so a getValue override should not keep this object after
     * returning.
     */
    private final KeyframeValues builder = new KeyframeValues();
    private BaseKeyframeAnimation<?, ?> keyframe;

    public ValueCallback2() {
        this.value =  null;
    }

    public ValueCallback2(T value) {
        this.value = value;
    }

    public T getValue(KeyframeValues keyframeValues) {
        return value;
    }

    public final T computeValue(float startProgress, float endProgress, T startValue, T endValue,
            float controlX, float controlY, float controlZ) {
        return getValue(builder.set(startProgress, endProgress, startValue, endValue,
                controlX, controlY, controlZ));
    }

    public final void setKeyframe(BaseKeyframeAnimation<?, ?> value) {
        this.keyframe = value;
    }


}
