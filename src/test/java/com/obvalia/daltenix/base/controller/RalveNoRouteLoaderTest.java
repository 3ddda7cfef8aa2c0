package com.obvalia.daltenix.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvalia.daltenix.ralveno.ui.EnrollRalveNoActivity;
import com.obvalia.daltenix.ralveno.ui.RalveNoActivity;
import com.obvalia.daltenix.ralveno.ui.RalveNoEnrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import router.Router;

/**
 * The talent-show routes as the app's start registers them: the week's show, the ranking and the
 * enrolment, the last two answering the caller's request code.
 */
@RunWith(RobolectricTestRunner.class)
public class RalveNoRouteLoaderTest {

    @Test
    public void talentShowRoutesOpenTheShowItsRankingAndTheEnrolment() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/daltenix/product/show/3"));
        assertEquals(RalveNoActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Router.getInstance().open(from, "/ralveno/enrolled/list?request_code=7"));
        ShadowActivity.IntentForResult ranking = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(RalveNoEnrollActivity.class.getName(), ranking.intent.getComponent().getClassName());
        assertEquals(7, ranking.requestCode);

        assertTrue(Router.getInstance().open(from, "/ralveno/enroll?request_code=8"));
        ShadowActivity.IntentForResult enrol = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(EnrollRalveNoActivity.class.getName(), enrol.intent.getComponent().getClassName());
        assertEquals(8, enrol.requestCode);
    }
}
