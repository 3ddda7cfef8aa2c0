/*
 * Uses reflection to set ViewPager's private mDefaultGutterSize field to 0, then requests a layout
 * so the change takes effect.
 */
package com.alvevel.business.util;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 修复 ViewPager GutterSize 显示问题
 */

public abstract class ViewPagerGutterFixer {

    /**
     * 通过反射清除 ViewPager 默认的 Gutter Size
     */
    public static void clearGutterSize(ViewPager view) {
        try {
            Field defaultGutterSizeField = ViewPager.class.getDeclaredField("mDefaultGutterSize");
            defaultGutterSizeField.setAccessible(true);
            defaultGutterSizeField.set(view, 0);
            view.requestLayout();
        } catch (Exception e) {
            // If the field cannot be found or set, the pager is left unchanged and the error is
            // only logged at debug level.
            Log.d("MyViewPager", "#clearGutterSize:", e);
        }
    }
}
