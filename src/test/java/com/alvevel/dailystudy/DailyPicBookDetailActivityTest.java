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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

/**
 * A graded-reading book opened from the path's route: a free book's listen button opens the
 * book's listening route.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPicBookDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
    }

    @Test
    public void freeBookOpensItsListeningRoute() throws Exception {
        new DailyStudyModule().load();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(caller, "/pn/grade/detail?book_id=1001"));
        Intent started = shadowOf(caller).getNextStartedActivity();

        DailyPicBookDetailActivity page = Robolectric.buildActivity(DailyPicBookDetailActivity.class, started).setup().get();
        TextView title = page.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "The Little Red Hen".contentEquals(title.getText()));

        page.findViewById(R.id.ivListen).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DalteNixListenerActivity.class.getName(), next.getComponent().getClassName());
    }
}
