package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.Md5Utils;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A8, reset password: with the reset code the account's password on the server becomes the new
 * one; with another code it stays.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    private static final String PHONE = "5550195";
    private StubServer server;
    private Store.User user;
    private SetPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        user = server.store().newUser(false);
        user.area = "1";
        user.phone = PHONE;
        user.pw = Md5Utils.md5Half("forgotten1");
        Store.Code code = new Store.Code();
        code.code = "8080";
        code.vtype = "reset_passwd";
        server.store().codes.put("1-" + PHONE, code);
    }

    private void reset(String verifyCode, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SetPasswordActivity.class)
                .putExtra("keyPhone", PHONE)
                .putExtra("countryCode", "1")
                .putExtra("keyVeritifyCode", verifyCode)
                .putExtra("keysetpwdtype", 1);
        activity = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        activity.etPassword.setText(password);
        activity.text_confirm.performClick();
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void setsTheNewPassword() throws Exception {
        reset("8080", "remember1");

        assertEquals(activity.getString(LoginResourceIds.passwordSetSuccessTip), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Md5Utils.md5Half("remember1"), user.pw);
    }

    @Test
    public void anotherCodeLeavesThePassword() throws Exception {
        reset("8081", "remember1");

        assertEquals(activity.getString(LoginResourceIds.passwordSetFailedTip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(Md5Utils.md5Half("forgotten1"), user.pw);
    }
}
