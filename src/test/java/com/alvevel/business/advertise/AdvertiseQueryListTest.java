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
 * Server-driven ad places: the query finishes with what the server has for its place, the
 * library banner's ad for that place and nothing for the VIP page banner's.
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
    public void eachPlaceGetsTheServersAdsForIt() throws Exception {
        AdvertiseQueryList library = query("i18n_secondpage_banner");
        assertEquals(1, library.itemCount());
        assertEquals("/daltenix/vip/list/1", library.itemAt(0).getRoute());
        assertEquals(server.store().url("/img/ad/801.png"), library.itemAt(0).getImageUrl());

        assertEquals(0, query("i18n_vippage_ad").itemCount());
    }

    private static AdvertiseQueryList query(String place) throws Exception {
        AdvertiseQueryList ads = new AdvertiseQueryList(place);
        final Boolean[] finished = new Boolean[1];
        ads.registerOnQueryFinishListener((success, hasMore, errMsg) -> finished[0] = success);

        ads.refresh();
        TestAppHolder.waitFor(() -> finished[0] != null);
        assertEquals(true, finished[0]);
        return ads;
    }
}
