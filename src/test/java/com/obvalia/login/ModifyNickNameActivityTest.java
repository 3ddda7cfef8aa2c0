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

import stubserver.Store;
import stubserver.StubServer;

/**
 * Change nickname: the signed-in account's name on the server becomes the one entered.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {
    private StubServer server;
    private Store.User user;
    private ModifyNickNameActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        user = server.store().newUser(false);
        user.name = "Reader";
        user.pw = "pw";
        AccountManager2.getInstance().updateSession(false, user.mid, user.pw, user.token);
        // the settings' name row
        activity = TestAppHolder.open(ModifyNickNameActivity.class, from -> ModifyNickNameActivity.routeToModifyName(from, 1));
    }

    private void submit(String name) throws InterruptedException {
        activity.inputView.setInput(name);
        activity.findViewById(LoginViewIds.confirmButtonId).performClick();
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void savesTheNewNickname() throws Exception {
        submit("Lily");

        assertEquals(activity.getString(R.string.nickNameModified), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("Lily", user.name);
    }

    @Test
    public void aBlankNicknameIsRefused() throws Exception {
        submit("   ");

        assertEquals(activity.getString(R.string.nickNameEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Reader", user.name);
    }
}
