package com.obvalia.daltenix.ralveno.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.core.ResourceIdsNine;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The talent-show ranking: with no entries this week it says so and offers the user's entry. */
@RunWith(RobolectricTestRunner.class)
public class RalveNoEnrollActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void emptyRankingOffersTheUsersEntry() throws Exception {
        RalveNoEnrollActivity activity = Robolectric.buildActivity(RalveNoEnrollActivity.class).setup().get();
        View emptyNotice = activity.findViewById(ResourceIdsNine.emptyNoticeText);
        TestAppHolder.waitFor(() -> emptyNotice.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(ResourceIdsNine.bottomBar).getVisibility());
    }
}
