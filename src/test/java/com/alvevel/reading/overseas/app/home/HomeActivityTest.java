package com.alvevel.reading.overseas.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import stubserver.Store;
import com.alvevel.reading.overseas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The graded-reading home: a new guest stands at the first level; the page names it and lists
 * that level's books as the reading path, with the guest's sign-in prompt in the header.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void showsTheFirstLevelAndItsBooksForANewGuest() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView path = home.findViewById(R.id.list_book);
        TextView nextLevel = home.findViewById(R.id.home_next_level);
        // the book list and the level entry are two requests
        TestAppHolder.waitFor(() -> path.getAdapter() != null && path.getAdapter().getItemCount() > 0
                && nextLevel.getText().length() > 0);

        String firstLevel = server.store().level(1).get("name").getAsString();
        assertEquals(firstLevel, nextLevel.getText().toString());
        int firstLevelBooks = 0;
        for (com.google.gson.JsonObject book : server.store().books.values()) {
            firstLevelBooks += book.get("level").getAsInt() == 1 ? 1 : 0;
        }
        assertEquals(firstLevelBooks, path.getAdapter().getItemCount());
        assertEquals(home.getString(R.string.sign_in_up_to_sync_your_data_line),
                ((TextView) home.findViewById(R.id.home_user_name)).getText().toString());
    }

    @Test
    public void aBookFinishedTodayEarnsTheBoxThatTheHomeOffersAndOpens() throws Exception {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        Store.User user = server.store().users.get(TestAppHolder.installWithGuest().getUserId());
        user.firstBookOfDay.put(today, 1001L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestAppHolder.waitFor(() -> ExpOpenBoxView.isShowingIn(home));
        ShadowLooper.idleMainLooper(Duration.ofSeconds(2).toMillis(), TimeUnit.MILLISECONDS);

        int shells = user.shells;
        home.findViewById(ViewIds.boxImage).performClick();
        TestAppHolder.waitFor(() -> ((TextView) home.findViewById(ViewIds.messageText)).length() > 0);
        assertEquals("+" + (user.shells - shells) + " shells",
                ((TextView) home.findViewById(ViewIds.messageText)).getText().toString());
        assertTrue(user.shells > shells && user.openedBoxes.contains("0@" + today));
    }
}
