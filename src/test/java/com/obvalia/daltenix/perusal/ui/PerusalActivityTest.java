package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ids.ViewIds;
import com.alvevel.business.app.TestAppHolder;

import app.core.ResourceIdsNine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import daltenix.R;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The intensive-reading course: its route opens the lesson cards of the user's level, the current one first; the
 * reading plan's VIP reminder names the followed users whose VIP time was paid, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class PerusalActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void entryShowsTheLevelsLessonsFromTheCurrentOne() throws Exception {
        PerusalActivity activity = TestAppHolder.openRoute("/perusal/entry", PerusalActivity.class);
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        TestAppHolder.waitFor(() -> pager.getAdapter().getCount() > 0 && pager.findViewWithTag(0) != null);

        View current = pager.findViewWithTag(pager.getCurrentItem());
        assertEquals(server.store().books.get(1001L).get("title").getAsString(),
                ((TextView) current.findViewById(R.id.txvTip)).getText().toString());
        assertEquals("1", ((TextView) current.findViewById(R.id.txvSequence)).getText().toString());
    }

    @Test
    public void vipReminderCountsFollowedUsersWithPaidVip() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        Store store = server.store();
        Store.User user = store.users.get(TestAppHolder.installWithGuest().getUserId());
        Store.User paid = store.newUser(false);
        paid.avatar = store.url("/img/avatar/" + paid.mid + ".png");
        store.markPaid(store.newOrder(paid.mid, "vip_month").orderId);
        Store.User unpaid = store.newUser(false);
        store.newOrder(unpaid.mid, "vip_month");
        user.following.add(paid.mid);
        user.following.add(unpaid.mid);
        List<String> avatars = new ArrayList<>();

        PerusalActivity.fetchVipFriendRemind((remind, friendAvatars, amount) -> avatars.addAll(friendAvatars));

        TestAppHolder.waitFor(() -> !avatars.isEmpty());
        assertEquals(List.of(paid.avatar), avatars);
    }

    @Test
    public void aLockedLessonOpensOnlyAfterTheParentHoldsTheLock() throws Exception {
        Store.User user = server.store().users.get(TestAppHolder.installWithGuest().getUserId());
        PerusalActivity activity = TestAppHolder.openRoute("/perusal/entry", PerusalActivity.class);
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        TestAppHolder.waitFor(() -> pager.getAdapter().getCount() > 2);
        // lesson 3 of level 1 is the VIP book 1003, locked for the guest
        pager.setCurrentItem(2, false);
        TestAppHolder.waitFor(() -> pager.findViewWithTag(2) != null);
        View lock = pager.findViewWithTag(2).findViewById(R.id.imvLock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        lock.performClick();
        View hold = activity.findViewById(ResourceIdsNine.longPressArea);
        // a short press unlocks nothing
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(user.unlocked.contains(1003L));

        // held for three seconds, the lesson is unlocked on the server and its lock goes
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestAppHolder.waitFor(() -> pager.findViewWithTag(2) != null
                && pager.findViewWithTag(2).findViewById(R.id.imvLock).getVisibility() != View.VISIBLE);
        assertTrue(user.unlocked.contains(1003L));
    }
}
