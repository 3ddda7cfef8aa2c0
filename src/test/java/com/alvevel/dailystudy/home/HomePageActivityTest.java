package com.alvevel.dailystudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.TestVipService;
import app.study.callback.ServiceRegistry;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.R;
import com.obvalia.account.AccountManager;
import com.obvalia.utils.dialog.SimpleDialog;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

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

    /** The home ad the server offers pops up; its button closes it and the server records the ad as seen. */
    @Test
    public void adPopUpButtonClosesItAndRecordsTheAdAsSeen() throws Exception {
        AccountManager account = TestAppHolder.installWithGuest();
        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(false));
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestAppHolder.waitFor(() -> adPopUp(home) != null && adPopUp(home).getView() != null);

        TextView title = adPopUp(home).requireView().findViewById(R.id.tvTitle);
        assertEquals("New books every week", title.getText().toString());
        adPopUp(home).requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(adPopUp(home) != null && adPopUp(home).isAdded());
        Store.User user = LocalServerAddressPlugin.server().store().users.get(account.getUserId());
        TestAppHolder.waitFor(() -> user.seenAds.contains(701L));
    }

    private static SimpleDialog adPopUp(HomePageActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleDialog) {
                return (SimpleDialog) fragment;
            }
        }
        return null;
    }
}
