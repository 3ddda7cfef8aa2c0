package com.alvevel.business.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A title with a tappable end icon, as on the VIP topic rows. */
@RunWith(RobolectricTestRunner.class)
public class DrawableClickableTextViewTest {

    @Test
    public void tapOnTheIconFiresItsListenerAndLeavesNoPressOrLongPress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawableClickableTextView view = new DrawableClickableTextView(activity);
        ColorDrawable icon = new ColorDrawable(Color.RED);
        icon.setBounds(0, 0, 20, 20);
        view.setCompoundDrawables(null, null, icon, null);
        List<String> taps = new ArrayList<>();
        view.setDrawableClickListener(v -> taps.add("icon"));
        view.setOnLongClickListener(v -> taps.add("long"));
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        float x = view.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(List.of("icon"), taps);
        assertFalse(view.isPressed());
    }
}
