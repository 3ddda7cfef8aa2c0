package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvalia.account.GetVerifyCodeTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.account.AccountRouteLoader;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A4, the registration code: the code the server sent to the phone opens the password page; another
 * code shows the error tip.
 */
@RunWith(RobolectricTestRunner.class)
public class InputVerifyCodeActivityTest {
    private static final String PHONE = "5550170";
    private StubServer server;
    private InputVerifyCodeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        new AccountRouteLoader().load();
        Store.Code code = new Store.Code();
        code.code = "4711";
        code.vtype = "register";
        server.store().codes.put("1-" + PHONE, code);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InputVerifyCodeActivity.class)
                .putExtra("desc", "The code was sent to " + PHONE)
                .putExtra("phone", PHONE)
                .putExtra("code", "1")
                .putExtra("VerifyCodeType", GetVerifyCodeTask.KVerifyCodeType.kRegister.toInt());
        activity = Robolectric.buildActivity(InputVerifyCodeActivity.class, intent).setup().get();
    }

    private void confirm(String code) throws InterruptedException {
        activity.nivCode.setText(code);
        activity.textConfirm.performClick();
        LoginScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null
                || activity.code_error_tips.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSentCodeOpensThePasswordPage() throws Exception {
        confirm("4711");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasswordNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        assertEquals("4711", next.getStringExtra("VerificationCode"));
    }

    @Test
    public void anotherCodeShowsTheErrorTip() throws Exception {
        confirm("4712");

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
        LoginScreens.await(() -> !"4711".equals(server.store().codes.get("1-" + PHONE).code));

        assertNotEquals("4711", server.store().codes.get("1-" + PHONE).code);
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
     * A send the server answered with a picture code (status 1) opens the page with the picture-code
     * dialog; the typed picture code asks the server for the SMS code.
     */
    @Test
    public void thePictureCodeDialogAsksForTheCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class)
                .putExtra("desc", "The code was sent to " + PHONE)
                .putExtra("phone", PHONE)
                .putExtra("code", "1")
                .putExtra("VerifyCodeType", GetVerifyCodeTask.KVerifyCodeType.kRegister.toInt())
                .putExtra("need_picture_code", true)
                .putExtra("picture_code_id", 7L)
                .putExtra("picture_code_url", server.address() + "/static/img/captcha.png");
        InputVerifyCodeActivity page = Robolectric.buildActivity(InputVerifyCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View dialogView = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialogView = fragment.getView();
            }
        }

        ((EditText) dialogView.findViewById(LoginViewIds.imageCodeInputId)).setText("x7k2");
        dialogView.findViewById(LoginViewIds.confirmButtonId).performClick();
        LoginScreens.await(() -> !"4711".equals(server.store().codes.get("1-" + PHONE).code));

        assertNotEquals("4711", server.store().codes.get("1-" + PHONE).code);
    }
}
