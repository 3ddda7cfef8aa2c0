package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvalia.login.view.NormalInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountRouteLoader;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A3, sign-up by phone: a new number gets a registration code from the server and the code screen
 * opens; a number that already has an account gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class InputPhoneNumberActivityTest {
    private StubServer server;
    private InputPhoneNumberActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        new AccountRouteLoader().load();
        activity = Robolectric.buildActivity(InputPhoneNumberActivity.class).setup().get();
        // The zone shown is the one the server gives for the device's locale.
        LoginScreens.settle();
    }

    private String key(String phone) {
        return phoneInput().getZoneCode() + "-" + phone;
    }

    private NormalInputView phoneInput() {
        return activity.findViewById(R.id.mobilePhoneInput);
    }

    private void next(String phone) {
        phoneInput().setText(phone);
        activity.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void aNewNumberGetsARegistrationCode() throws Exception {
        next("5550160");
        LoginScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Store.Code code = server.store().codes.get(key("5550160"));
        assertEquals("register", code.vtype);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550160", next.getStringExtra("phone"));
    }

    @Test
    public void aTakenNumberGetsNoCode() throws Exception {
        Store.User owner = server.store().newUser(false);
        owner.area = phoneInput().getZoneCode();
        owner.phone = "5550161";
        next("5550161");
        LoginScreens.await(() -> phoneInput().findViewById(LoginViewIds.errorHintId).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, phoneInput().findViewById(LoginViewIds.errorHintId).getVisibility());
        assertNull(server.store().codes.get(key("5550161")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
