package com.alvevel.reading.profile.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.VipService;
import app.study.callback.ServiceRegistry;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The VIP status service (/profile/user): no VIP until the profile is loaded, then the server's
 * answer; a paid order counts once the profile is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileServiceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void answersVipFromTheLoadedProfileOnly() throws Exception {
        VipService profile = (VipService) ServiceRegistry.getObject("/profile/user");
        assertFalse(profile.isVip());
        TestAppHolder.waitFor(() -> UserProfileManager.getInstance().loadProfile() != null);
        assertFalse(profile.isVip());

        long uid = AppHolder.getInstance().getAccount().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "vip_month").orderId);
        assertFalse(profile.isVip());
        final boolean[] refreshed = new boolean[1];
        profile.addCallback(new VipService.VipCallback() {
            @Override
            public void success() {
                refreshed[0] = true;
            }

            @Override
            public void failure(String message) {
            }
        });
        TestAppHolder.waitFor(() -> refreshed[0]);
        assertTrue(profile.isVip());
    }
}
