package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvalia.account.AccountManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountRouteLoader;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A9, change the bound phone: a free number gets a change code and the code page opens; a number
 * another account holds gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneNumberActivityTest {
    private StubServer server;
    private ModifyPhoneNumberActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        new AccountRouteLoader().load();
        Store.User user = server.store().newUser(false);
        user.area = "1";
        user.phone = "5550200";
        user.pw = "pw";
        AccountManager2.getInstance().updateSession(false, user.mid, user.pw, user.token);
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ModifyPhoneNumberActivity.class,
                new Intent(app, ModifyPhoneNumberActivity.class).putExtra("old_phone_number", "5550200")).setup().get();
        // The zone shown is the one the server gives for the device's locale.
        LoginScreens.await(() -> false);
    }

    @After
    public void tearDown() {
        LoginScreens.stop(server);
    }

    private String key(String phone) {
        return activity.vInputPhoneNumber.getCountryCode() + "-" + phone;
    }

    private void submit(String phone) throws InterruptedException {
        activity.vInputPhoneNumber.setInput(phone);
        activity.textConfirm.performClick();
        LoginScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aFreeNumberGetsAChangeCode() throws Exception {
        submit("5550201");

        assertEquals("upphone", server.store().codes.get(key("5550201")).vtype);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550201", next.getStringExtra("phone"));
    }

    @Test
    public void aNumberOfAnotherAccountGetsNoCode() throws Exception {
        Store.User other = server.store().newUser(false);
        other.area = activity.vInputPhoneNumber.getCountryCode();
        other.phone = "5550202";
        submit("5550202");

        assertNull(server.store().codes.get(key("5550202")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
