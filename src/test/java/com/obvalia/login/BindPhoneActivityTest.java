package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.account.AccountManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * A third-party sign-in takes a phone: the bind code the screen is started with, the phone and
 * the SMS code sent to it bind the phone's account to that sign-in and sign it in; a phone whose
 * account another sign-in holds is refused and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static final String PHONE = "5550300";
    private StubServer server;
    private BindPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("key_bind_code", "qq-7");
        activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        LoginScreens.settle();
    }

    /** Enters the phone, has the code sent and enters it, then taps log in. */
    private void bind() throws InterruptedException {
        activity.phoneInput.setText(PHONE);
        activity.codeInput.requestVerifyCode();
        String key = activity.phoneInput.getZoneCode() + "-" + PHONE;
        LoginScreens.await(() -> server.store().codes.containsKey(key));
        activity.codeInput.setText(server.store().codes.get(key).code);
        activity.findViewById(R.id.tvLogin).performClick();
    }

    @Test
    public void theSmsCodeBindsThePhoneToTheSignInAndSignsItIn() throws Exception {
        bind();
        LoginScreens.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Store.User user = server.store().findByPhone(activity.phoneInput.getZoneCode(), PHONE);
        assertEquals("qq-7", user.thirdParty);
        assertEquals(user.mid, AccountManager2.getInstance().getUserId());
        assertEquals(user.token, AccountManager2.getInstance().getToken());
    }

    @Test
    public void aPhoneAnotherSignInHoldsIsRefused() throws Exception {
        Store.User owner = server.store().newUser(false);
        owner.area = activity.phoneInput.getZoneCode();
        owner.phone = PHONE;
        owner.thirdParty = "wx-3";
        bind();
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.string_page_bind_error_a), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("wx-3", owner.thirdParty);
        assertTrue(owner.mid != AccountManager2.getInstance().getUserId());
    }
}
