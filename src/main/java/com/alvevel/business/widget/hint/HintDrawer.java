/*
 * Sizes and paints a hint bubble: HintTextView asks it for width and height while measuring, then
 * draws background, content and foreground in that order.
 */
package com.alvevel.business.widget.hint;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class HintDrawer {
    // 测量宽度
    abstract int measureWidth(HintInfo info);
    // 测量高度
    abstract int measureHeight(HintInfo info);

    // 绘制背景
    abstract void  drawBackground(HintInfo info, Canvas canvas);
    // 绘制内容
    abstract void drawContent(HintInfo info, Canvas canvas, RectF rectF);
    // 绘制前景
    abstract void drawForeground(HintInfo info, Canvas canvas);
}
