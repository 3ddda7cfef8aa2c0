/*
 * Builds a GradientDrawable with the given corner radius in pixels. When a color string is given,
 * it also sets a solid fill parsed by Color.parseColor; a null or empty color leaves the fill
 * unset.
 */
package com.alvevel.business.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

public abstract class DrawableUtils {
    public static GradientDrawable createRoundedColorDrawable(int cornerPx, String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerPx);
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for strings it does not recognise,
            // such as a malformed hex value.
            gradientDrawable.setColor(Color.parseColor(color));
        }
        return gradientDrawable;
    }
}
