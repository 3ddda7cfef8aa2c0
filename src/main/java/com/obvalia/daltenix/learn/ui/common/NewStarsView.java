/*
 * Draws a row of three star drawables: the first filledCount use the filled image and the rest use
 * the dim one. Each star has its own alpha, scale and vertical offset, and the middle star sits
 * lower than the outer two. Drawing stops at the first star whose alpha is 0. The measured size
 * depends only on the star's intrinsic size and the spacing.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.cydevex.util.DeviceUtils;
import app.core.DrawableIds;

public class NewStarsView extends View {

    private Drawable starDrawable;
    private Drawable dimStarDrawable;

    private int spacing;

    private int starCount;
    private int filledCount;

    /**
     * Per-star alpha; a 0 entry ends the draw loop, so the stars after it are not drawn either.
     */
    private int[] alphas;

    private int[] offsets;
    private float[] scales;

    public NewStarsView(Context context) {
        super(context);
        initialize();
    }

    public NewStarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NewStarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        Context context = getContext();
        spacing = DeviceUtils.dpToPx(2, context);
        starDrawable = context.getResources().getDrawable(DrawableIds.starFilled);
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());

        dimStarDrawable = context.getResources().getDrawable(DrawableIds.starDim);
        dimStarDrawable.setBounds(0, 0, dimStarDrawable.getIntrinsicWidth(), dimStarDrawable.getIntrinsicHeight());

        starCount = 3;
        alphas = new int[starCount];

        scales = new float[starCount];

        // Vertical offsets; for a 60px star they are 20, 40 and 20, so the middle star drops
        // lower.
        offsets = new int[] {
                starDrawable.getIntrinsicHeight() / 3,
                starDrawable.getIntrinsicHeight() * 2 / 3,
                starDrawable.getIntrinsicHeight() / 3,
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the specs. For a 60px star and 4px spacing, width = 180 + 8 + 30 = 218 and
        // height = 80 + 40 = 120.
        setMeasuredDimension(
                starCount * starDrawable.getIntrinsicWidth()
                        + (starCount - 1) * spacing
                        + starDrawable.getIntrinsicWidth() / 2,
                starDrawable.getIntrinsicHeight() * 4 / 3 + starDrawable.getIntrinsicHeight() * 2 / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first star starts a third of a star width in, 20px for a 60px star.
        int left = starDrawable.getIntrinsicWidth() / 3;
        starDrawable.getIntrinsicHeight();

        // A pivot at the star's centre makes each scale grow or shrink around its middle.
        float pivotX = starDrawable.getIntrinsicWidth() / 2.0f;
        float pivotY = starDrawable.getIntrinsicHeight() / 2.0f;

        for (int i = 0; i < starCount; ++i) {
            if (alphas[i] == 0) {
                break;
            }

            // save and restore keep each star's translate and scale from carrying over to the next
            // one.
            canvas.save();
            canvas.translate(left, offsets[i]);
            float scale = scales[i];
            canvas.scale(scale, scale, pivotX, pivotY);

            if (i < filledCount) {
                starDrawable.setAlpha(alphas[i]);
                starDrawable.draw(canvas);
            } else {
                dimStarDrawable.setAlpha(alphas[i]);
                dimStarDrawable.draw(canvas);
            }

            canvas.restore();
            // Moves one star width plus the spacing to the right for the next star.
            left += spacing + starDrawable.getIntrinsicWidth();
        }
    }
}
