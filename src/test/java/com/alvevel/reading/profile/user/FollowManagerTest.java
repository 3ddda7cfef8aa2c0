package com.alvevel.reading.profile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import res.R;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The follow service (/profile/follow), as a recording's page uses it: follow its reader, then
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

    /** A reader's recording page: its follow button follows the author, a second tap unfollows. */
    @Test
    public void followsAndUnfollowsAReader() throws Exception {
        Store.User me = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());
        Store.User reader = server.store().newUser(false);
        Store.Product product = server.store().draftOf(reader.mid, 1001L);
        product.publishTime = product.ct / 1000;
        FollowManager follow = (FollowManager) ServiceRegistry.getObject("/profile/follow");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("product_id", product.productId);
        ActivityController<ProductDetailActivity> page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        TextView title = page.get().findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> title.getText().length() > 0);
        TextView button = page.get().findViewById(R.id.tvFollow);

        button.performClick();
        TestAppHolder.waitFor(() -> follow.isFollowed(reader.mid));
        assertTrue(me.following.contains(reader.mid));
        assertTrue(button.isSelected());

        button.performClick();
        TestAppHolder.waitFor(() -> !follow.isFollowed(reader.mid));
        assertFalse(me.following.contains(reader.mid));
        assertFalse(button.isSelected());
        page.pause().stop().destroy();
    }

    @Test
    public void followingOneselfIsRefusedAndReported() throws Exception {
        long self = AppHolder.getInstance().getAccount().getUserId();
        FollowManager follow = (FollowManager) ServiceRegistry.getObject("/profile/follow");

        follow.follow(self, recorder());
        TestAppHolder.waitFor(() -> results.size() == 1);
        assertEquals("cannot follow", results.get(0));
        assertFalse(follow.isFollowed(self));
    }
}
