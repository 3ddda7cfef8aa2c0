package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.Md5Utils;
import app.util.TypedValue2;
import java.io.ByteArrayOutputStream;
import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Password login by phone against an account the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "5550123";
    private StubServer server;
    private Store.User user;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        // the landing page's password login
        activity = TestAppHolder.open(LoginActivity.class, from -> LoginActivity.launchLoginForResult(from, 2, 1));
        // The zone shown is the one the server gives for the device's locale.
        LoginScreens.settle();
        user = server.store().newUser(false);
        user.area = activity.nivPhoneOrEmail.getZoneCode();
        user.phone = PHONE;
        user.pw = Md5Utils.md5Half("secret12");
    }

    private void logIn(String password) throws InterruptedException {
        activity.nivPhoneOrEmail.setText(PHONE);
        activity.nivPassword.setText(password);
        activity.textConfirm.performClick();
        LoginScreens.await(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void logsInWithThePassword() throws Exception {
        logIn("secret12");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(user.mid, AccountManager2.getInstance().getUserId());
        assertEquals(user.token, AccountManager2.getInstance().getToken());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        logIn("secret13");

        assertFalse(activity.isFinishing());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNotEquals(user.token, AccountManager2.getInstance().getToken());
    }

    /** The WeChat QR screen that the login page opens shows the code and answers OK once authorized. */
    @Test
    public void theQrScreenShowsTheCodeAndReturnsOnAuthorization() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        LoginQrCodeActivity.start(activity, png.toByteArray(), 4);
        LoginQrCodeActivity page = Robolectric.buildActivity(LoginQrCodeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertNotNull(page.imgCode.getDrawable());

        EventBus.getDefault().post(new TypedValue2(LandingActivity.EventType.QR_AUTH_SUCC));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
