package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/** The reading plan's VIP reminder names the followed users whose VIP time was paid, and only those. */
@RunWith(RobolectricTestRunner.class)
public class PerusalActivityTest {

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
}
