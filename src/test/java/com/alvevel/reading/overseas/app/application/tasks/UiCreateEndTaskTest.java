package com.alvevel.reading.overseas.app.application.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.AdManager;
import app.config.TestVipService;
import app.study.callback.ServiceRegistry;

/**
 * The last UI start-up step hands UIInitEndTask to the anchors start-up library, which runs it on
 * its own thread: it gives the ad manager the app's host, which asks the profile service for VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class UiCreateEndTaskTest {
    @Test
    public void theEndTaskGivesTheAdsTheAppsHost() throws Exception {
        AdManager.INSTANCE.setHost(null);

        new UiCreateEndTask().run();
        TestAppHolder.waitFor(() -> AdManager.INSTANCE.getHost() != null);

        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(true));
        assertTrue(AdManager.INSTANCE.getHost().isUserVip());
        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(false));
        assertFalse(AdManager.INSTANCE.getHost().isUserVip());
    }
}
