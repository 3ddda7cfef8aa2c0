package cn.cydevex.ui.widget.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Interactive buttons of the web navigation bar: a tap dims, restores and then clicks; a drag away does not. */
@RunWith(RobolectricTestRunner.class)
public class WebInteractImageViewTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void tapClicksAfterTheAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebInteractImageView view = new WebInteractImageView(activity);
        activity.setContentView(view);
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        assertTrue(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));
        assertEquals(0.4f, view.getAlpha(), 0.001f);
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, clicks[0]);
    }

    @Test
    public void dragAwayOnlyRestoresTheLook() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebInteractImageView view = new WebInteractImageView(activity);
        activity.setContentView(view);
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 300));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 300, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, clicks[0]);
    }

    @Test
    public void canceledPressReturnsToFullAlpha() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebInteractImageView view = new WebInteractImageView(activity);
        activity.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 5, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1f, view.getAlpha(), 0.001f);
    }
}
