package com.alvevel.dailystudy.picbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ids.ViewIds;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.R;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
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

    /**
     * With the book reward ad switched on, the guest is offered the ad instead, the pop-up telling
     * the ads left today (two a day), its "Watch an ad" showing the loading dialog; once two were
     * watched today, the tap goes to the member centre.
     */
    @Test
    public void memberBookOffersTheRewardAdTwiceADayThenTheMemberCentre() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ad_reward_book_reward", "true"));
        PicBookDetailActivity page = TestAppHolder.openRoute("/daltenix/detail/1003", PicBookDetailActivity.class);
        TextView title = page.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "Red Fish, Blue Fish".contentEquals(title.getText()));

        page.findViewById(R.id.ivListen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reward = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("BYdialogTag");
        assertEquals(page.getString(R.string.daily_reward_times, "2"),
                ((TextView) reward.requireDialog().findViewById(R.id.tvTimes)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
        // "Watch an ad" shows the loading dialog while the ad is asked for
        reward.requireDialog().findViewById(R.id.tvWatchAd).performClick();
        assertEquals(page.getString(R.string.loading),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.viewId83)).getText().toString());
        reward.dismiss();

        PicBookHelper.INSTANCE.addAwardTimes();
        PicBookHelper.INSTANCE.addAwardTimes();
        page.findViewById(R.id.ivListen).performClick();

        assertEquals(VipCenterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A book's detail shows the book's level and introduction, and the tutor and read buttons it offers. */
    @Test
    public void detailShowsTheLevelIntroductionAndTheTutorAndReadButtons() throws Exception {
        PicBookDetailActivity page = TestAppHolder.openRoute("/daltenix/detail/1001", PicBookDetailActivity.class);
        TextView title = page.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "The Little Red Hen".contentEquals(title.getText()));

        assertEquals("Level 1", ((TextView) page.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("42 words, 3 pages", ((TextView) page.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivTutor).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivRead).getVisibility());
    }
}
