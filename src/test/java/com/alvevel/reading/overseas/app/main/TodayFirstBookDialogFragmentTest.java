package com.alvevel.reading.overseas.app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.picbook.PicBookDetailActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.card.CardAssemblyActivity;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void showsTheDaysFiguresAfterTheFirstBookAndLeadsToTheNextBook() throws Exception {
        Store.User user = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());
        long firstBook = server.store().books.keySet().iterator().next();
        user.firstBookOfDay.put(LocalDate.now(ZoneOffset.UTC).toString(), firstBook);

        CardAssemblyActivity home = Robolectric.buildActivity(CardAssemblyActivity.class).setup().get();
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
