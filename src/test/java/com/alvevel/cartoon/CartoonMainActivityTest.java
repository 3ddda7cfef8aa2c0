package com.alvevel.cartoon;

import static org.junit.Assert.assertTrue;

import cartoon.adapters.CartoonIpsAdapter;
import cartoon.adapters.CartoonTopVideoAdapter;
import cartoon.adapters.CartoonVideosAdapter;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The cartoon tab: its page lays out the server's modules in order, the autoplaying top video,
 * the row of cartoon series and one row of videos per series.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonMainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void tabShowsTheTopVideoTheSeriesAndTheirVideos() throws Exception {
        ActivityController<CartoonMainActivity> tabController = Robolectric.buildActivity(CartoonMainActivity.class).setup();
        CartoonMainFragment page = (CartoonMainFragment) tabController.get().getSupportFragmentManager()
                .findFragmentById(cartoon.R.id.cartoon_main_fragment);
        TestAppHolder.waitFor(() -> page.getAdapter().getItemCount() > 2);

        assertTrue(page.getAdapter().getItem(0) instanceof CartoonTopVideoAdapter);
        assertTrue(page.getAdapter().getItem(1) instanceof CartoonIpsAdapter);
        assertTrue(page.getAdapter().getItem(2) instanceof CartoonVideosAdapter);
    }
}
