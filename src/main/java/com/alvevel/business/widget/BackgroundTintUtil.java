/*
 * Tints a view's current background drawable, skips views with no background, and only prints any
 * exception.
 */
package com.alvevel.business.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class BackgroundTintUtil {
    public static void setBackgroundTint(View view, int tint) {
        try {
            // mutate keeps the tint from reaching other views that share the same drawable state.
            Drawable drawable = view.getBackground() != null ?
                    view.getBackground().mutate() : null;
            if (drawable != null) {
                DrawableCompat.setTint(drawable, tint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
