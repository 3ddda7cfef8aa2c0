package com.alvevel.business.advertise;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * A server-driven ad place (the VIP page banner's): the query finishes with what the server has
 * for the place, here no ad (no fill), so the banner has nothing to show.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseQueryListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void aPlaceWithoutAdsFinishesEmpty() throws Exception {
        AdvertiseQueryList ads = new AdvertiseQueryList("i18n_vippage_ad");
        final Boolean[] finished = new Boolean[1];
        ads.registerOnQueryFinishListener((success, hasMore, errMsg) -> finished[0] = success);

        ads.refresh();
        TestAppHolder.waitFor(() -> finished[0] != null);

        assertEquals(true, finished[0]);
        assertEquals(0, ads.itemCount());
    }
}
