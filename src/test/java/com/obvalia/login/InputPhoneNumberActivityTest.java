package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.login.view.NormalInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Sign-up by phone: a number that already has an account gets no code (a new number's code
 * and the pages it opens: SetPasswordNewActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class InputPhoneNumberActivityTest {

    @Test
    public void aTakenNumberGetsNoCode() throws Exception {
        StubServer server = LoginScreens.start();
        // the landing page's sign-up
        InputPhoneNumberActivity activity = TestAppHolder.open(InputPhoneNumberActivity.class,
                from -> InputPhoneNumberActivity.openRegisterPage(from, 1));
        // The zone shown is the one the server gives for the device's locale.
        LoginScreens.settle();
        NormalInputView phoneInput = activity.findViewById(R.id.mobilePhoneInput);
        Store.User owner = server.store().newUser(false);
        owner.area = phoneInput.getZoneCode();
        owner.phone = "5550161";
        phoneInput.setText("5550161");
        activity.findViewById(R.id.btnNext).performClick();
        View errorHint = phoneInput.findViewById(LoginViewIds.errorHintId);
        LoginScreens.await(() -> errorHint.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, errorHint.getVisibility());
        assertNull(server.store().codes.get(owner.area + "-5550161"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
