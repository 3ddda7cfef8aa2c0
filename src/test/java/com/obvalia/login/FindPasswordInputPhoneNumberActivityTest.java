package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvalia.login.view.NormalInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountRouteLoader;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A7, forgot password: the phone of an account gets a reset code and the code page opens; a phone
 * without an account gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordInputPhoneNumberActivityTest {
    private StubServer server;
    private FindPasswordInputPhoneNumberActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        new AccountRouteLoader().load();
        activity = Robolectric.buildActivity(FindPasswordInputPhoneNumberActivity.class).setup().get();
        // The zone shown is the one the server gives for the device's locale.
        LoginScreens.settle();
    }

    private NormalInputView accountInput() {
        return activity.findViewById(R.id.accountInputView);
    }

    private void next(String phone) {
        accountInput().setText(phone);
        activity.findViewById(R.id.submitButtonId).performClick();
    }

    @Test
    public void anAccountsPhoneGetsAResetCode() throws Exception {
        Store.User owner = server.store().newUser(false);
        owner.area = accountInput().getZoneCode();
        owner.phone = "5550190";
        next("5550190");
        LoginScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("reset_passwd", server.store().codes.get(owner.area + "-5550190").vtype);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550190", next.getStringExtra("phone"));
    }

    @Test
    public void aPhoneWithoutAccountGetsNoCode() throws Exception {
        next("5550191");
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);

        assertNull(server.store().codes.get(accountInput().getZoneCode() + "-5550191"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
