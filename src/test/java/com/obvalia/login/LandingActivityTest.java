package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Quick login: a phone number, the SMS code the server sent to it, and the session is the
 * server's account for that phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {
    private static final String PHONE = "5550100";
    private StubServer server;
    private LandingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        // as the guest header, the VIP card and the home open it
        activity = TestAppHolder.openRoute("/account/landing", LandingActivity.class);
        // The zone shown is the one the server gives for the device's locale.
        LoginScreens.settle();
    }

    /**
     * Enters the phone and asks for a code; returns the code the server sent.
     */
    private String requestCode() throws InterruptedException {
        activity.phoneInput.setText(PHONE);
        activity.codeInput.requestVerifyCode();
        String key = activity.phoneInput.getZoneCode() + "-" + PHONE;
        LoginScreens.await(() -> server.store().codes.containsKey(key));
        Store.Code code = server.store().codes.get(key);
        return code == null ? null : code.code;
    }

    @Test
    public void logsInWithTheSmsCode() throws Exception {
        String code = requestCode();
        activity.codeInput.setText(code);
        activity.findViewById(R.id.tv_login).performClick();
        LoginScreens.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Store.User user = server.store().findByPhone(activity.phoneInput.getZoneCode(), PHONE);
        assertEquals(user.mid, AccountManager2.getInstance().getUserId());
        assertEquals(user.token, AccountManager2.getInstance().getToken());
        assertFalse(AccountManager2.getInstance().isGuest());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String code = requestCode();
        activity.codeInput.setText(code + "1");
        activity.findViewById(R.id.tv_login).performClick();
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(server.store().findByPhone(activity.phoneInput.getZoneCode(), PHONE));
    }
}
