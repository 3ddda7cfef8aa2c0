/*
 * Computes points on a cubic Bezier curve for an Android property animation, so an animated Point
 * moves from the start value to the end value along a curve bent by the two control points fixed
 * at construction.
 */
package com.alvevel.cartoon.audio.ui;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierPointEvaluator implements TypeEvaluator {

    private Point controlPoint1;
    private Point controlPoint2;

    public BezierPointEvaluator(Point controlPoint1, Point controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * Each coordinate mixes the four points with weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3. At
     * t=0.5 these are 0.125, 0.375, 0.375 and 0.125. The int cast truncates toward zero.
     */
    public Point evaluatePoint(float t, Point startValue, Point endValue) {
        Point point = new Point();
        point.x = (int) ((1 - t) * (1 - t) * (1 - t) * startValue.x
                + 3 * t * (1 - t) * (1 - t) * controlPoint1.x
                + 3 * t * t * (1 - t) * controlPoint2.x
                + t * t * t * endValue.x);

        point.y = (int) ((1 - t) * (1 - t) * (1 - t) * startValue.y
                + 3 * t * (1 - t) * (1 - t) * controlPoint1.y
                + 3 * t * t * (1 - t) * controlPoint2.y
                + t * t * t * endValue.y);

        return point;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return evaluatePoint(fraction, (Point)startValue, (Point)endValue);
    }
}
