package com.alvevel.dailystudy.home;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.config.TestVipService;
import app.study.callback.ServiceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startRefreshesVipStateWhenMainQueueIsIdle() {
        TestVipService vipService = new TestVipService(false);
        ServiceRegistry.getInstance().putObject("/profile/user", vipService);

        Robolectric.buildActivity(HomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(vipService.refreshes > 0);
    }
}
