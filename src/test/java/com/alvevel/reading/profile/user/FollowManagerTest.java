package com.alvevel.reading.profile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.ItemService;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The follow service (/profile/follow), as a book's recordings page uses it: follow a reader, then
 * unfollow; the server refuses following oneself and the error reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowManagerTest {
    private StubServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    private ResultCallback recorder() {
        return new ResultCallback() {
            @Override
            public void callback() {
                results.add("done");
            }

            @Override
            public boolean errCallback(String message) {
                results.add(message);
                return true;
            }
        };
    }

    @Test
    public void followsAndUnfollowsAReader() throws Exception {
        Store.User me = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());
        long reader = server.store().newUser(false).mid;
        FollowManager follow = (FollowManager) ServiceRegistry.getObject("/profile/follow");

        ((ItemService) follow).redeem(reader, recorder());
        TestAppHolder.waitFor(() -> results.size() == 1);
        assertEquals("done", results.get(0));
        assertTrue(follow.isFollowed(reader));
        assertTrue(me.following.contains(reader));

        ((ItemService) follow).query(reader, recorder());
        TestAppHolder.waitFor(() -> results.size() == 2);
        assertFalse(follow.isFollowed(reader));
        assertFalse(me.following.contains(reader));
    }

    @Test
    public void followingOneselfIsRefusedAndReported() throws Exception {
        long self = AppHolder.getInstance().getAccount().getUserId();
        FollowManager follow = (FollowManager) ServiceRegistry.getObject("/profile/follow");

        follow.redeem(self, recorder());
        TestAppHolder.waitFor(() -> results.size() == 1);
        assertEquals("cannot follow", results.get(0));
        assertFalse(follow.isFollowed(self));
    }
}
