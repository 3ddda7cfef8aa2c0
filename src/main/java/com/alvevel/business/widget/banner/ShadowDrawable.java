/*
 * Draws a rounded rectangle or circle with a blurred drop shadow behind a solid or gradient fill,
 * for use as a view background. Builder collects the colors, corner radius and shadow settings,
 * and build() creates the drawable and installs it on the view. setBounds shrinks the shape inside
 * the drawable's bounds by the blur and the shadow offset so the shadow stays inside them; draw
 * paints the shadow pass, then the fill over the same shape.
 */
package com.alvevel.business.widget.banner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * <pre>
 *     desc   : 阴影背景
 * </pre>
 */
public class ShadowDrawable extends Drawable {

    private int shape;
    private int[] colors;
    private int radius;
    private int shadowBlur;
    private int shadowDx;
    private int shadowDy;
    private RectF bounds;
    private Paint shadowPaint;
    private Paint fillPaint;

    public static class Builder {
        /**
         * No Builder setter changes shape, so drawables it builds take the rounded-rectangle
         * branch of draw.
         */
        private int shape = 1;
        /**
         * One-entry array: setColor writes entry 0, and draw uses a single color unless the array
         * holds more; the default 0 is fully transparent.
         */
        private int[] colors = new int[]{0};
        private int radius = 12;
        /**
         * Black at alpha 0x4d, roughly 30% opacity.
         */
        private int shadowColor = Color.parseColor("#4d000000");
        private int shadowBlur = 18;
        private int shadowDx = 0;
        private int shadowDy = 0;
        private View view;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setColor(int color) {
            this.colors[0] = color;
            return this;
        }

        public Builder setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
            return this;
        }

        public Builder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowBlur(int shadowBlur) {
            this.shadowBlur = shadowBlur;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public void build() {
            ShadowDrawable shadowDrawable = new ShadowDrawable(shape, colors, radius, shadowColor, shadowBlur, shadowDx, shadowDy);
            // Forces software drawing for this view so the Paint shadow layer on shapes is
            // rendered.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(view, shadowDrawable);
        }

    }

    private ShadowDrawable(int shape, int[] colors, int radius, int shadowColor, int shadowBlur, int shadowDx, int shadowDy) {
        this.shape = shape;
        this.colors = colors;
        this.radius = radius;
        this.shadowBlur = shadowBlur;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        // Transparent color, so this paint contributes only its shadow layer; the fill comes from
        // fillPaint.
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets by the blur on all sides and shifts against the offset, e.g. bounds 0,0,200,100
        // with blur 18 and dy 4 give 18,14,182,78, and the shadow moved down 4 and blurred 18 then
        // reaches 0 at the top and 100 at the bottom.
        bounds = new RectF(left + shadowBlur - shadowDx, top + shadowBlur - shadowDy, right - shadowBlur - shadowDx, bottom - shadowBlur - shadowDy);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                // Gradient runs left to right across the shape's width.
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2f, bounds.right, bounds.height() / 2f, colors, null, Shader.TileMode.CLAMP));
            }
        }
        if (shape == 1) {
            //圆角矩形
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else {
            //圆
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the shadow paint; the fill keeps its own.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the blurred shadow and inset edges leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
