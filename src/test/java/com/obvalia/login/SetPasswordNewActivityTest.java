package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvalia.account.AccountManager2;
import com.obvalia.login.view.NormalInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.Md5Utils;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The new account's password: the sign-up's code page opens it for the code the server sent to
 * the phone; with that code the server makes the account, and the session is that account.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordNewActivityTest {
    private static final String PHONE = "5550180";
    private StubServer server;
    private SetPasswordNewActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        InputVerifyCodeActivity codePage = LoginScreens.signUpCodePage(PHONE);
        activity = LoginScreens.confirmCode(codePage, server.store().codes.get("1-" + PHONE).code, SetPasswordNewActivity.class);
    }

    private void submit(String password) throws InterruptedException {
        NormalInputView input = activity.findViewById(LoginViewIds.passwordInputId);
        input.setText(password);
        activity.findViewById(LoginViewIds.submitButtonId).performClick();
        LoginScreens.await(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void registersThePhoneWithThePassword() throws Exception {
        submit("first123");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Store.User user = server.store().findByPhone("1", PHONE);
        assertEquals(Md5Utils.md5Half("first123"), user.pw);
        assertEquals(user.mid, AccountManager2.getInstance().getUserId());
        assertEquals(user.token, AccountManager2.getInstance().getToken());
    }

    @Test
    public void aStaleCodeMakesNoAccount() throws Exception {
        // meanwhile the code has run out on the server
        server.store().codes.remove("1-" + PHONE);
        submit("first123");

        assertFalse(activity.isFinishing());
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().findByPhone("1", PHONE));
    }
}
