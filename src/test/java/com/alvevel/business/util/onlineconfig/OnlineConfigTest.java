package com.alvevel.business.util.onlineconfig;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The server's online config: an update with a new version replaces the values and tells the
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void updateAppliesTheServersConfigAndTellsListeners() throws Exception {
        // The app's start-up may already hold the data file's config: the server now has a newer one.
        JsonObject served = server.store().data.getAsJsonObject("onlineconfig");
        served.addProperty("version", served.get("version").getAsInt() + 1);
        final int[] updates = new int[1];
        OnlineConfig config = OnlineConfig.getInstance();
        // An earlier test's start-up request, whose answer that test's main looper dropped.
        Field pending = OnlineConfig.class.getDeclaredField("mUpdateTask");
        pending.setAccessible(true);
        pending.set(config, null);
        config.registerOnlineConfigUpdateListener(() -> updates[0]++);

        config.update();
        TestAppHolder.waitFor(() -> updates[0] >= 1);

        assertEquals(60, config.getInt(OnlineConfig.K_MIN_SCORE));
        assertEquals("off", config.getDispatcherSwitcher());
    }
}
