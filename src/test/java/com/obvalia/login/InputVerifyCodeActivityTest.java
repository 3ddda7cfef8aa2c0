package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.GetVerifyCodeTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The registration code of the sign-up: another code than the one the server sent to the phone
 * shows the error tip (the sent one opens the password page: SetPasswordNewActivityTest); the
 * resend sheet and the picture code.
 */
@RunWith(RobolectricTestRunner.class)
public class InputVerifyCodeActivityTest {
    private static final String PHONE = "5550170";
    private StubServer server;
    private InputVerifyCodeActivity activity;
    private String code;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        activity = LoginScreens.signUpCodePage(PHONE);
        // the text message
        code = server.store().codes.get("1-" + PHONE).code;
    }

    @Test
    public void anotherCodeShowsTheErrorTip() throws Exception {
        activity.nivCode.setText(code + "1");
        activity.textConfirm.performClick();
        LoginScreens.await(() -> activity.code_error_tips.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.code_error_tips.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * "Didn't get the code?" opens the resend sheet; once the countdown is over its send button
     * has the server send a new code to the phone.
     */
    @Test
    public void theResendSheetSendsANewCode() throws Exception {
        activity.findViewById(LoginViewIds.notReceiveTextId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NotReceiveSmsDialogFragment");
        TextView title = sheet.getView().findViewById(LoginViewIds.verifyCodeTitle);
        assertEquals(activity.getString(LoginResourceIds.verifyCodeTitleTypeOne), title.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView send = sheet.getView().findViewById(LoginViewIds.verifyCodeSend);
        assertTrue(send.isEnabled());
        send.performClick();
        LoginScreens.await(() -> !code.equals(server.store().codes.get("1-" + PHONE).code));

        assertNotEquals(code, server.store().codes.get("1-" + PHONE).code);
    }

    /**
     * The sheet's other button takes the sign-up back to the e-mail way (result 99 to the phone
     * page), and says so.
     */
    @Test
    public void theResendSheetOffersTheEmailWay() throws Exception {
        activity.findViewById(LoginViewIds.notReceiveTextId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NotReceiveSmsDialogFragment");
        TextView other = sheet.getView().findViewById(LoginViewIds.verifyCodeConfirm);
        assertTrue(other.getText().toString().contains("e-mail"));

        other.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(99, shadowOf(activity).getResultCode());
    }

    /**
     * A send the server answers with a picture code (status 1; the stub server asks for none) opens
     * the page with the picture-code dialog; the typed picture code asks the server for the SMS code.
     */
    @Test
    public void thePictureCodeDialogAsksForTheCode() throws Exception {
        VerifyCodeRequest request = new VerifyCodeRequest("1", "5550171", "", GetVerifyCodeTask.KVerifyCodeType.kRegister);
        // as the sign-up page hands on the server's answer
        request.updateResult(true, 7L, server.address() + "/static/img/captcha.png");
        InputVerifyCodeActivity page = TestAppHolder.open(InputVerifyCodeActivity.class,
                from -> InputVerifyCodeActivity.launchPhoneRegister(from, request, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View dialogView = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialogView = fragment.getView();
            }
        }

        ((EditText) dialogView.findViewById(LoginViewIds.imageCodeInputId)).setText("x7k2");
        dialogView.findViewById(LoginViewIds.confirmButtonId).performClick();
        LoginScreens.await(() -> server.store().codes.containsKey("1-5550171"));

        assertEquals("register", server.store().codes.get("1-5550171").vtype);
    }
}
