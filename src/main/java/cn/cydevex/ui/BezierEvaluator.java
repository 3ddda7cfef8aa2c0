/*
 * Animator evaluator that moves a Point along a quadratic Bezier curve from start to end, bent
 * toward the control point given at construction.
 */
package cn.cydevex.ui;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 二阶贝塞尔曲线估值器
 */
public class BezierEvaluator implements TypeEvaluator<Point> {

    private Point mControlPoint;

    public BezierEvaluator(Point handlePoint) {
        this.mControlPoint = handlePoint;
    }

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        Point resultPoint = new Point();
        float oneMinusT = (1 - fraction);
        // B(t) = (1-t)²·P0 + 2t(1-t)·C + t²·P1. For example, start x 0, control x 100 and end x 0
        // at t 0.5 give 0.25·0 + 0.5·100 + 0.25·0 = 50, truncated to int.
        resultPoint.x = (int) (oneMinusT * oneMinusT * startValue.x + 2 * fraction * oneMinusT * mControlPoint.x + fraction * fraction * endValue.x);
        resultPoint.y = (int) (oneMinusT   * oneMinusT   * startValue.y + 2 * fraction * oneMinusT * mControlPoint.y + fraction * fraction * endValue.y);
        return resultPoint;
    }
}
