package com.obvalia.daltenix.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.daltenix.perusal.ui.PerusalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

/** The intensive-reading routes the perusal registrar adds when the picture-book module loads. */
@RunWith(RobolectricTestRunner.class)
public class PerusalRouteRegistrarTest {

    @Test
    public void entryRouteOpensTheCourseWithItsSource() {
        new PerusalRouteRegistrar().load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(activity, "/perusal/entry?from=1"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PerusalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("from", 0));
    }

    @Test
    public void transferWithoutALevelIsConsumedWithoutOpeningALesson() {
        new PerusalRouteRegistrar().load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(activity, "/perusal/transfer?sequence=2"));

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
