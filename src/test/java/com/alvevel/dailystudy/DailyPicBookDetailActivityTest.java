package com.alvevel.dailystudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A graded-reading book opened from the path's route: a free book's listen button opens the
 * book's listening route; a member book's sends the guest to the member centre.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPicBookDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void freeBookOpensItsListeningRoute() throws Exception {
        DailyPicBookDetailActivity page = TestAppHolder.openRoute("/pn/grade/detail?book_id=1001", DailyPicBookDetailActivity.class);
        TextView title = page.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "The Little Red Hen".contentEquals(title.getText()));

        page.findViewById(R.id.ivListen).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DalteNixListenerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void memberBookSendsAGuestToTheMemberCentre() throws Exception {
        DailyPicBookDetailActivity page = TestAppHolder.openRoute("/pn/grade/detail?book_id=1003", DailyPicBookDetailActivity.class);
        TextView title = page.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "Red Fish, Blue Fish".contentEquals(title.getText()));

        page.findViewById(R.id.ivListen).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
