package com.obvalia.daltenix.daily;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.daily.view.LevelDetailHeadView;
import com.obvalia.daltenix.daily.view.LevelPicBookItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * A level's books, opened by the level route: the level card with its book count, the books, and
 * for a non-VIP user the subscribe bar.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelBookListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void levelRouteShowsTheLevelsBooks() throws Exception {
        int levelBooks = 0;
        for (JsonObject book : server.store().books.values()) {
            levelBooks += book.get("level").getAsInt() == 1 ? 1 : 0;
        }
        LevelBookListActivity activity = TestAppHolder.openRoute("/dailyread/levelDetail?level=1", LevelBookListActivity.class);
        final int expected = levelBooks;
        View screen = activity.getWindow().getDecorView();
        TestAppHolder.waitFor(() -> viewsOf(screen, LevelPicBookItemView.class).size() == expected);

        LevelDetailHeadView card = (LevelDetailHeadView) viewsOf(screen, LevelDetailHeadView.class).get(0);
        assertEquals(String.valueOf(expected), ((TextView) card.getLabel1().findViewById(ResourceIdsNine.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIdsNine.titleText).getVisibility());
    }

    private static List<View> viewsOf(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
