/*
 * Resizes an activity's content view to match the part of the window that is actually visible, so
 * the layout shrinks when the soft keyboard covers the screen and grows back when it goes away.
 * attach builds the instance, which takes the first child of the android.R.id.content frame and
 * registers itself as a global layout listener. On each layout pass, adjustContentHeight compares
 * the visible height with the real display height and writes a new height into that child's
 * FrameLayout params. detach removes the listener and drops the activity reference.
 */
package com.alvevel.business.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.cydevex.util.DeviceUtils;

import java.lang.reflect.Method;

public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

    private View contentView;
    private Activity activity;
    /**
     * Last usable height acted on; starting at 0 means the first layout pass always adjusts.
     */
    private int previousUsableHeight = 0;
    private FrameLayout.LayoutParams contentLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Reads the first child of the content frame, so attach must be called after
        // setContentView; an empty frame gives null and the next line throws.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static AndroidBug5497Workaround attach(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    public void detach() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            activity = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        adjustContentHeight(activity);
    }

    private void adjustContentHeight(Activity activity) {
        // Example with a 2400 px real height: usable 2300 gives a gap of 100, which is under 7%
        // (168), so the real height is trimmed to 2300 and the view gets 2300. Usable 1400 gives a
        // gap of 1000, which is kept; 1000 is more than a quarter (600), so the view gets 1400.
        int usableHeight = computeUsableHeight(activity);
        if (usableHeight != previousUsableHeight) {
            int usableHeightSansKeyboard = getRealScreenHeight(activity);
            int difference = usableHeightSansKeyboard - usableHeight;
            // A gap of at most 7% of the real height is treated as part of the usable area, not as
            // a keyboard, so a small bottom bar does not trigger a resize.
            if (difference > 0 && difference <= usableHeightSansKeyboard * 0.07) {
                usableHeightSansKeyboard -= difference;
            }
            int heightDifference = usableHeightSansKeyboard - usableHeight;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = usableHeightSansKeyboard;
            }
            // requestLayout sets off another global layout pass; recording the height on the next
            // line makes that pass see no change and stop.
            contentView.requestLayout();
            previousUsableHeight = usableHeight;
        }
    }

    private int computeUsableHeight(Activity activity) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Adds the status bar height to the visible frame's height so the figure is on the same
        // scale as the full display height it is compared against.
        return (r.bottom - r.top) + DeviceUtils.getStatusBarHeight(activity);
    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     */
    private int getRealScreenHeight(Context context) {
        int heightPixels = 0;
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Display.getRealMetrics is called by reflection; if the lookup or the call throws, the
        // error is printed and 0 is returned.
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            heightPixels = displayMetrics.heightPixels;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return heightPixels;
    }
}
