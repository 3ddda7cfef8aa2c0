package com.alvevel.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvalia.log.JsonMap;
import com.obvalia.network.HostSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.TestVipService;
import app.download.DownloadTask2;
import app.study.callback.ServiceRegistry;
import router.Router;

@RunWith(RobolectricTestRunner.class)
public class CartoonMemberAdHelperTest {

    private JsonMap memberCentre;

    @Before
    public void setUp() {
        // As at the app's start: image loads that fail (from earlier screens too) mark their host
        // through the host switcher, which needs the application.
        HostSwitcher.instance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CartoonMemberAdHelper.clearShownAds();
        ServiceRegistry.getInstance().putObject("/profile/user", null);
    }

    @Test
    public void finishedEpisodeSendsANonMemberToTheAdOfferUntilTheAdWasShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().register("/daltenix/membercenter", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap params) {
                memberCentre = params;
                return true;
            }
        });
        DownloadTask2 episode = new DownloadTask2();
        episode.setTaskId(5L);
        episode.setFinished(true);

        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(false));
        assertTrue(CartoonMemberAdHelper.tryShowMemberAd(activity, 5L, episode, 31));
        assertEquals(1236, memberCentre.getInt("request_code"));
        assertEquals(31, memberCentre.getInt("channel"));

        memberCentre = null;
        CartoonMemberAdHelper.markAdShown(5L);
        assertFalse(CartoonMemberAdHelper.tryShowMemberAd(activity, 5L, episode, 31));
        assertNull(memberCentre);

        CartoonMemberAdHelper.clearShownAds();
        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(true));
        assertFalse(CartoonMemberAdHelper.tryShowMemberAd(activity, 5L, episode, 31));
        assertNull(memberCentre);
    }
}
