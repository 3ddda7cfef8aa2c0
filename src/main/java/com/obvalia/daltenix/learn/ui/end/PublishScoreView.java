/*
 * Custom view that draws a score badge: a ribbon, a row of three star slots above it, and a white
 * bold score number. initResources loads the drawables and paint. onMeasure sizes the view from
 * those drawables, and onDraw paints ribbon, stars and text in that order, so the stars lie over
 * the ribbon.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.core.DrawableIds;

import app.util.DeviceUtils;

public class PublishScoreView extends View {

    private Drawable emptyStar;
    private Drawable fullStar;
    private Drawable ribbon;
    /**
     * The ribbon is pushed down by this fraction of a star's height, so the lower 40% of the stars
     * overlaps the ribbon's top.
     */
    private float ratio = 0.6f;
    private int stars;
    private int score;
    private Paint paint;

    public PublishScoreView(Context context) {
        super(context);
        initResources();
    }

    public PublishScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PublishScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void drawRibbon(Canvas canvas) {
        canvas.save();
        canvas.translate(0, fullStar.getIntrinsicHeight() * ratio);
        ribbon.draw(canvas);
        canvas.restore();
    }

    /**
     * Centers the three stars horizontally. A 300px canvas with 80px stars starts at (300 - 240) /
     * 2 = 30. With stars = 2, the first two slots are full and the third is empty.
     */
    private void drawStars(Canvas canvas) {
        canvas.save();
        canvas.translate((canvas.getWidth() - 3 * fullStar.getIntrinsicWidth()) / 2, 0);
        for (int i = 0; i < 3; i++) {
            if (i < stars) {
                fullStar.draw(canvas);
            } else {
                emptyStar.draw(canvas);
            }
            canvas.translate(fullStar.getIntrinsicWidth(), 0);
        }
        canvas.restore();
    }

    /**
     * Centers the number by its measured width. The origin is half a ribbon height above the
     * bottom edge, and the baseline sits 18dp below that.
     */
    private void drawScoreText(Canvas canvas) {
        int width = (int) paint.measureText(String.valueOf(score));
        canvas.save();
        canvas.translate((canvas.getWidth() - width) / 2, canvas.getHeight() - ribbon.getIntrinsicHeight() / 2);
        canvas.drawText(String.valueOf(score), 0, DeviceUtils.dpToPx(18.0F, getContext()), paint);
        canvas.restore();
    }

    /**
     * Bounds start at the origin with intrinsic sizes, so each draw position comes only from the
     * canvas translations.
     */
    private void initResources() {
        emptyStar = getResources().getDrawable(DrawableIds.empty_star);
        emptyStar.setBounds(0, 0, emptyStar.getIntrinsicWidth(), emptyStar.getIntrinsicHeight());
        fullStar = getResources().getDrawable(DrawableIds.full_star);
        fullStar.setBounds(0, 0, fullStar.getIntrinsicWidth(), fullStar.getIntrinsicHeight());
        ribbon = getResources().getDrawable(DrawableIds.score_ribbon);
        ribbon.setBounds(0, 0, ribbon.getIntrinsicWidth(), ribbon.getIntrinsicHeight());

        paint = new Paint();
        paint.setTextSize(DeviceUtils.dpToPx(48.0F, getContext()));
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != ribbon) {
            drawRibbon(canvas);
            drawStars(canvas);
            drawScoreText(canvas);
        }
    }

    /**
     * Ignores the parent's measure specs once the drawables are loaded. A 300x120 ribbon with
     * 100px-high stars gives 300x180.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != emptyStar) {
            setMeasuredDimension(ribbon.getIntrinsicWidth(),
                    ribbon.getIntrinsicHeight() + (int) (fullStar.getIntrinsicHeight() * ratio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
