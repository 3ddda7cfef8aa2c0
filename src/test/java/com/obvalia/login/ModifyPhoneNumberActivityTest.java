package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager2;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Change the bound phone: a free number gets a change code and the code page opens; in
 * third-party bind mode, back asks the server whether binding is mandatory and then keeps the
 * user with the retention dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneNumberActivityTest {
    private StubServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        user = server.store().newUser(false);
        user.area = "1";
        user.phone = "5550200";
        AccountManager2.getInstance().updateSession(false, user.mid, user.pw, user.token);
    }

    @Test
    public void aFreeNumberGetsAChangeCode() throws Exception {
        // as the settings' phone row opens it
        ModifyPhoneNumberActivity activity = TestAppHolder.open(ModifyPhoneNumberActivity.class,
                from -> ModifyPhoneNumberActivity.openForOldPhone(from, "5550200"));

        activity.vInputPhoneNumber.setInput("5550201");
        activity.textConfirm.performClick();
        LoginScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Store.Code code = null;
        for (Map.Entry<String, Store.Code> entry : server.store().codes.entrySet()) {
            if (entry.getKey().endsWith("-5550201")) {
                code = entry.getValue();
            }
        }
        assertNotNull(code);
        assertEquals("upphone", code.vtype);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550201", next.getStringExtra("phone"));
    }

    @Test
    public void backInMandatoryBindModeKeepsTheUserWithTheRetentionDialog() throws Exception {
        ModifyPhoneNumberActivity activity = TestAppHolder.openRoute("/account/modify/phone?type=1", ModifyPhoneNumberActivity.class);

        activity.onBackPressed();
        LoginScreens.await(() -> activity.findViewById(LoginViewIds.forceBindPhoneDlgId) != null);

        assertNotNull(activity.findViewById(LoginViewIds.forceBindPhoneDlgId));
        assertFalse(activity.isFinishing());

        // Its cancel leaves the screen, telling the caller the bind step is over.
        activity.findViewById(LoginViewIds.cancelButtonId).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
