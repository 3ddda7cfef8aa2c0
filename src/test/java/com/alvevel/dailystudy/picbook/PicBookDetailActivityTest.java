package com.alvevel.dailystudy.picbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.R;
import com.alvevel.reading.overseas.vip.VipCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A member book's detail page for a new guest: listening to it passes the member check only for
 * members, free reads or ad-unlocked books, so the guest (no reward ad offered) is sent to the
 * member centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PicBookDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void memberBookSendsAGuestToTheMemberCentre() throws Exception {
        PicBookDetailActivity page = TestAppHolder.openRoute("/daltenix/detail/1003", PicBookDetailActivity.class);
        TextView title = page.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "Red Fish, Blue Fish".contentEquals(title.getText()));

        page.findViewById(R.id.ivListen).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
