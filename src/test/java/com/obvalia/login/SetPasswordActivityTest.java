package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.Md5Utils;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Reset password: the login page's "forgot password" sends the account's phone a reset code,
 * whose code page opens this page; with the code the account's password on the server becomes the
 * new one; with a code run out it stays.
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
        FindPasswordInputPhoneNumberActivity forgot = TestAppHolder.open(FindPasswordInputPhoneNumberActivity.class,
                from -> FindPasswordInputPhoneNumberActivity.openResetPassword(from, 2));
        LoginScreens.settle();
        InputVerifyCodeActivity codePage = LoginScreens.codePage(forgot, R.id.accountInputView, R.id.submitButtonId, PHONE);
        activity = LoginScreens.confirmCode(codePage, server.store().codes.get("1-" + PHONE).code, SetPasswordActivity.class);
    }

    private void reset(String password) throws InterruptedException {
        activity.etPassword.setText(password);
        activity.text_confirm.performClick();
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void setsTheNewPassword() throws Exception {
        reset("remember1");

        assertEquals(activity.getString(LoginResourceIds.passwordSetSuccessTip), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Md5Utils.md5Half("remember1"), user.pw);
    }

    @Test
    public void aCodeRunOutLeavesThePassword() throws Exception {
        server.store().codes.remove("1-" + PHONE);
        reset("remember1");

        assertEquals(activity.getString(LoginResourceIds.passwordSetFailedTip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(Md5Utils.md5Half("forgotten1"), user.pw);
    }
}
