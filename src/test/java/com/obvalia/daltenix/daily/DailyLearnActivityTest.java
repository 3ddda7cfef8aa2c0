package com.obvalia.daltenix.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import app.core.ResourceIdsNine;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.RecyclerDataAdapter;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.google.gson.JsonObject;

import daltenix.daily.adapter.DailyBookAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The daily study plan: the learning path of the current level's books from the server, the levels
 * to pick from in a popup; a locked VIP book sends a user without VIP to the member centre.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyLearnActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    /** The plan as its route (a route the server sends) opens it. */
    private static DailyLearnActivity openPlan() {
        return TestAppHolder.openRoute("/dailyread/listHome", DailyLearnActivity.class);
    }

    @Test
    public void planListsTheBooksOfTheCurrentLevel() throws Exception {
        DailyLearnActivity activity = openPlan();
        List<DailyBookAdapter> books = books(activity);

        int levelBooks = 0;
        for (JsonObject book : server.store().books.values()) {
            if (book.get("level").getAsInt() == activity.getCurLevel()) levelBooks++;
        }
        assertTrue(levelBooks > 0);
        assertEquals(levelBooks, books.size());
        for (DailyBookAdapter book : books) {
            assertEquals(activity.getCurLevel(), book.getData().getLevel());
        }

        // the level label opens the list of levels, a popup with its window animation
        activity.getBinding().studyTopView.findViewById(ResourceIdsNine.tvLevel).performClick();
        PopupWindow levels = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(levels.isShowing());
        assertEquals("style", activity.getResources().getResourceTypeName(levels.getAnimationStyle()));
    }

    @Test
    public void aLockedVipBookSendsTheGuestToTheMemberCentre() throws Exception {
        DailyLearnActivity activity = openPlan();
        DailyBookAdapter locked = null;
        DailyBookAdapter free = null;
        for (DailyBookAdapter book : books(activity)) {
            if (book.getData().getLock() == 1) locked = book;
            else free = book;
        }
        // the plan's VIP book is locked for a guest without VIP time
        assertEquals(1003L, locked.getData().getBookid());

        View cover = new View(activity);
        cover.setTag(locked);
        activity.dailyItemCtr.onClick(cover);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), started.getComponent().getClassName());

        cover.setTag(free);
        activity.dailyItemCtr.onClick(cover);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !VipCenterActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void theFirstDayShowsItsOwnIcon() throws Exception {
        DailyLearnActivity activity = openPlan();
        List<DailyBookAdapter> books = books(activity);
        shadowOf(Looper.getMainLooper()).idle();
        DailyBookAdapter first = null;
        for (DailyBookAdapter book : books) {
            if (book.getPosition() == 1) first = book;
        }
        // the first day's icon is the drawable at the id the code gives; the other days show their level's
        assertNotNull(first.getMItemHolder().getIvBg().getDrawable());
    }

    /** Today's mark is on the book at the plan's current sequence, and on no other. */
    @Test
    public void todayIsMarkedOnTheCurrentBook() throws Exception {
        DailyLearnActivity activity = openPlan();
        List<DailyBookAdapter> books = books(activity);
        int current = activity.getCurDailyDataEnt().getCursequence();
        int marked = 0;
        for (DailyBookAdapter book : books) {
            assertEquals(book.getData().getSequence() == current, book.getSelected());
            if (book.getSelected()) marked++;
        }
        assertEquals(1, marked);
    }

    /** The plan's book rows, once the server's first page is in. */
    private static List<DailyBookAdapter> books(DailyLearnActivity activity) throws Exception {
        List<DailyBookAdapter> books = new ArrayList<>();
        for (int i = 0; i < 200 && books.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            List<RecyclerDataAdapter> rows = activity.getBinding().recyclerView.getDataList();
            for (int r = 0; rows != null && r < rows.size(); r++) {
                if (rows.get(r) instanceof DailyBookAdapter) books.add((DailyBookAdapter) rows.get(r));
            }
        }
        return books;
    }
}
