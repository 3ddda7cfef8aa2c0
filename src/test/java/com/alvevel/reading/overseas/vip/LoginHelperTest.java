package com.alvevel.reading.overseas.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.obvalia.login.InputPhoneNumberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * "Log in" from a page that asks for an account: when the device check finds no signed-up account
 * on this device, the helper signs in as a guest, remembers the visitor and goes home through the
 * login callback; when the device belongs to a signed-up account, it goes to sign-up instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void unboundDeviceSignsInAsGuestAndGoesHome() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] loggedIn = new boolean[1];

        LoginHelper.jumpToLogin(page, () -> loggedIn[0] = true);
        TestAppHolder.waitFor(() -> loggedIn[0]);

        assertTrue(page.isFinishing());
        assertTrue(AppInstances.getCommonPreferences().getBoolean("has_enter_as_visitor", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceOfASignedUpAccountGoesToSignUp() throws Exception {
        Store.User guest = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());
        server.store().newUser(false).deviceId = guest.deviceId;
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] loggedIn = new boolean[1];

        LoginHelper.jumpToLogin(page, () -> loggedIn[0] = true);
        TestAppHolder.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals(InputPhoneNumberActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertFalse(loggedIn[0]);
    }
}
