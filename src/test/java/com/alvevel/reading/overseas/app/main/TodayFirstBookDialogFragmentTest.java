package com.alvevel.reading.overseas.app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.picbook.PicBookDetailActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.card.CardAssemblyActivity;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.alvevel.reading.profile.user.UserProfileManager;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The "first book of the day done" pop-up of the card home: once the day's first book is
 * finished, the home asks the server on resume and shows the day's figures with a way on to the
 * next book.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayFirstBookDialogFragmentTest {
    private StubServer server;
    private ActivityController<CardAssemblyActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestAppHolder.clearInstance(UserProfileManager.class);
        TestAppHolder.clearInstance(AchievementManager.class);
        TestAppHolder.clear();
    }

    @Test
    public void showsTheDaysFiguresAfterTheFirstBookAndLeadsToTheNextBook() throws Exception {
        Store.User user = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());
        long firstBook = server.store().books.keySet().iterator().next();
        user.firstBookOfDay.put(LocalDate.now(ZoneOffset.UTC).toString(), firstBook);

        controller = Robolectric.buildActivity(CardAssemblyActivity.class).setup();
        CardAssemblyActivity home = controller.get();
        TestAppHolder.waitFor(() -> home.getSupportFragmentManager()
                .findFragmentByTag(TodayFirstBookDialogFragment.Companion.getTAG()) != null);
        TodayFirstBookDialogFragment popUp = (TodayFirstBookDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(TodayFirstBookDialogFragment.Companion.getTAG());
        TextView clockCount = popUp.getView().findViewById(R.id.bookInfoClockCount).findViewById(R.id.tvTop);
        assertEquals("1", clockCount.getText().toString());
        TextView goNext = popUp.getView().findViewById(R.id.tvGoNext);
        assertEquals(home.getString(R.string.read_more), goNext.getText().toString());

        goNext.performClick();
        assertEquals(PicBookDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TestAppHolder.waitFor(() -> home.getSupportFragmentManager()
                .findFragmentByTag(TodayFirstBookDialogFragment.Companion.getTAG()) == null);
    }
}
