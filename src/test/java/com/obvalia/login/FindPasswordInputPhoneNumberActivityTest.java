package com.obvalia.login;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.login.view.NormalInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Forgot password: a phone without an account gets no reset code (an account's phone gets one
 * and its code page opens the new password page: SetPasswordActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordInputPhoneNumberActivityTest {

    @Test
    public void aPhoneWithoutAccountGetsNoCode() throws Exception {
        StubServer server = LoginScreens.start();
        // the login page's "forgot password"
        FindPasswordInputPhoneNumberActivity activity = TestAppHolder.open(FindPasswordInputPhoneNumberActivity.class,
                from -> FindPasswordInputPhoneNumberActivity.openResetPassword(from, 2));
        // The zone shown is the one the server gives for the device's locale.
        LoginScreens.settle();
        NormalInputView accountInput = activity.findViewById(R.id.accountInputView);
        accountInput.setText("5550191");
        activity.findViewById(R.id.submitButtonId).performClick();
        LoginScreens.await(() -> ShadowToast.getLatestToast() != null);

        assertNull(server.store().codes.get(accountInput.getZoneCode() + "-5550191"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
