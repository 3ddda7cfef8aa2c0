package cn.cydevex.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The activity behind a wrapped context, and when an activity counts as gone. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

    @Test
    public void findsActivityBehindWrappersOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityUtil.getActivity(new ContextThemeWrapper(activity, 0)));
        assertNull(ActivityUtil.getActivity(RuntimeEnvironment.getApplication()));
        assertSame(activity.findViewById(android.R.id.content), ActivityUtil.getRootView(activity));
    }

    @Test
    public void finishingOrDestroyedActivityIsGone() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertFalse(ActivityUtil.isDestroyed(activity));
        activity.finish();
        assertTrue(ActivityUtil.isActivityInvalid(activity));
        assertTrue(ActivityUtil.isDestroyed(null));
    }
}
