/*
 * Draws the track line that links node centres: a straight line through up to four top nodes and,
 * with more than four, a right-hand half circle that drops to a bottom line running back to the
 * left. The group passes the node count and the shared LayoutMetrics and StyleConfig through
 * setData, and nothing is drawn until there are at least two nodes and a non-zero nodeWidth.
 */
package com.obvalia.daltenix.perusal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PerusalNodesBgView extends View {
    public PerusalNodesBgView(Context context) {
        super(context);
    }

    public PerusalNodesBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerusalNodesBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Paint paint = new Paint();
    private PerusalNodeViewGroup.LayoutMetrics metrics;
    private int nodeCount;
    private PerusalNodeViewGroup.StyleConfig style;

    private void drawTrack(
            int startMargin, int nodeWidth,
            int nodeSpacing, int trackArcRadius,
            Canvas canvas
    ) {
        // Saving and restoring the canvas keeps this method's translations out of any later
        // drawing.
        canvas.save();
        // 移动到第一个节点圆心坐标
        canvas.translate(startMargin + nodeWidth / 2, nodeWidth / 2);
        // 画上方的直线，最多连接 4 个节点
        int limitC = nodeCount > 4 ? 4 : nodeCount;
        // Example: five nodes at width 375 give limitC 4 and a length of 3 * (83 + 3) = 258.
        int length = (limitC - 1) * (nodeWidth + nodeSpacing);
        canvas.drawLine(0, 0, length, 0, paint);
        if (nodeCount > 4) {
            // 向右平移至右拱的圆心
            canvas.translate(length - nodeWidth / 4, trackArcRadius);
            // 绘制右边的拱
            arcRect.left = -trackArcRadius;
            arcRect.top = -trackArcRadius;
            arcRect.right = trackArcRadius;
            arcRect.bottom = trackArcRadius;
            // A start angle of 270 with a 180-degree sweep traces the right half from top to
            // bottom, joining the top line to a point 2 * radius lower.
            canvas.drawArc(arcRect, 270, 180, false, paint);
            // 平移至下方直线的起点
            canvas.translate(nodeWidth / 2, trackArcRadius);
            // The line runs left by one step per node beyond the fifth, so five nodes draw a
            // zero-length line and eight draw 3 steps.
            canvas.drawLine(0, 0, -(nodeCount - 5) * (nodeWidth + nodeSpacing), 0, paint);
        }
        canvas.restore();
    }

    public void setData(int nodeCount,
                        PerusalNodeViewGroup.LayoutMetrics metrics,
                        PerusalNodeViewGroup.StyleConfig style) {
        this.metrics = metrics;
        this.nodeCount = nodeCount;
        this.style = style;
        invalidate();
    }

    private RectF arcRect = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        // metrics and style are set together in setData, so passing this guard means style is set
        // too.
        if (nodeCount < 2 || metrics == null || metrics.nodeWidth == 0) {
            return;
        }

        paint.setColor(style.bgColor);
        paint.setAntiAlias(true); //抗锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(metrics.lineWidth);

        int startMargin = metrics.startMargin;
        int nodeWidth = metrics.nodeWidth;
        int nodeSpacing = metrics.nodeSpacing;
        // The arc radius equals verticalPadding, which makes the arc span the extra height the
        // group adds for the bottom row.
        int trackArcRadius = metrics.verticalPadding;
        drawTrack(startMargin, nodeWidth, nodeSpacing, trackArcRadius, canvas);
    }
}
