package com.alvevel.dailystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.study.callback.ServiceRegistry;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.profile.user.UserProfileService;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import router.Router;

/**
 * A graded-reading book opened from the path's route: a free book's listen button opens the
 * book's listening route.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPicBookDetailActivityTest {
    private ActivityController<DailyPicBookDetailActivity> pageController;

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
    }

    @After
    public void tearDown() {
        if (pageController != null) pageController.pause().stop().destroy();
    }

    @Test
    public void freeBookOpensItsListeningRoute() throws Exception {
        new DailyStudyModule().load();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(caller, "/pn/grade/detail?book_id=1001"));
        Intent started = shadowOf(caller).getNextStartedActivity();

        pageController = Robolectric.buildActivity(DailyPicBookDetailActivity.class, started).setup();
        DailyPicBookDetailActivity page = pageController.get();
        TextView title = page.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "The Little Red Hen".contentEquals(title.getText()));

        page.findViewById(R.id.ivListen).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DalteNixListenerActivity.class.getName(), next.getComponent().getClassName());
    }
}
