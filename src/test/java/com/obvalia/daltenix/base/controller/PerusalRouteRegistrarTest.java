package com.obvalia.daltenix.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.obvalia.daltenix.perusal.ui.PerusalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvevel.business.app.TestAppHolder;

/** The intensive-reading routes the perusal registrar adds when the picture-book module loads. */
@RunWith(RobolectricTestRunner.class)
public class PerusalRouteRegistrarTest {

    @Test
    public void entryRouteOpensTheCourseWithItsSource() {
        new PerusalRouteRegistrar().load();
        Intent started = TestAppHolder.routeIntent("/perusal/entry?from=1");
        assertEquals(PerusalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("from", 0));
    }

    @Test
    public void transferWithoutALevelIsConsumedWithoutOpeningALesson() {
        new PerusalRouteRegistrar().load();
        assertNull(TestAppHolder.routeIntent("/perusal/transfer?sequence=2"));
    }
}
