/*
 * Draws a filled, downward-pointing arrow across the drawable's bounds, using the paint from
 * FilledDrawable. The outline lives in a cached Path and is rebuilt only when the width or height
 * differs from the last size drawn.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import shape.FilledDrawable;

public class ArrowDrawable extends FilledDrawable {

    private int lastWidth = 0;
    private int lastHeight = 0;
    private Path path = new Path();

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // lastWidth and lastHeight start at 0, so bounds of 0 by 0 never build the path and an
        // empty path is drawn.
        if (lastWidth != width || lastHeight != height) {
            // downward arrow; the shaft is 30/225 of the width
            int sourceWidth = 225;
            int rectWidth = 30;
            // Integer division truncates: width 225 gives a 30-pixel shaft, and width 100 gives
            // 13.
            int realRectWidth = width * rectWidth / sourceWidth;
            int realRectHeight = realRectWidth;

            path.reset();
            // 0.70710677 is cos 45°, so strideXY steps the shaft width along the arrowhead's 45°
            // edge.
            float strideXY = realRectWidth * 0.70710677f;
            path.moveTo(width / 2f, height);
            path.lineTo(0, height / 2f);
            path.lineTo(strideXY, height / 2f - strideXY);
            path.lineTo(width / 2f - realRectWidth / 2f, height - realRectHeight / 0.70710677f - realRectWidth / 2f);
            path.lineTo(width / 2f - realRectWidth / 2f, 0f);
            path.lineTo(width / 2f + realRectWidth / 2f, 0f);
            path.lineTo(width / 2f + realRectWidth / 2f, height - realRectHeight / 0.70710677f - realRectWidth / 2f);
            path.lineTo(width - strideXY, height / 2f - strideXY);
            path.lineTo(width, height / 2f);
            path.close();

            lastWidth = width;
            lastHeight = height;
        }
        canvas.drawPath(path, paint);
    }

}
