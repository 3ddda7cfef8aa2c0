package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.Md5Utils;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Change password: the signed-in account's password on the server becomes the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private StubServer server;
    private Store.User user;
    private ModifyPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        user = server.store().newUser(false);
        user.phone = "5550140";
        user.pw = Md5Utils.md5Half("secret12");
        AccountManager2.getInstance().updateSession(false, user.mid, user.pw, user.token);
        // the settings' password row
        activity = TestAppHolder.open(ModifyPasswordActivity.class, ModifyPasswordActivity::open);
    }

    private void submit(String password) throws InterruptedException {
        activity.etPassword.setText(password);
        activity.text_confirm.performClick();
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void setsTheNewPassword() throws Exception {
        submit("newpass1");

        assertEquals(activity.getString(R.string.passwordModified), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Md5Utils.md5Half("newpass1"), user.pw);
    }

    @Test
    public void aPasswordWithANonAsciiLetterIsRefused() throws Exception {
        submit("pässword1");

        assertEquals(activity.getString(R.string.passwordFormatInvalid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(Md5Utils.md5Half("secret12"), user.pw);
    }
}
