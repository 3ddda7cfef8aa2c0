package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.login.view.InputBirthdayView;
import com.obvalia.login.view.InputView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The new account's profile: the phone with its code is registered with the gender, name,
 * birthday and password given, and the cropped picture becomes the account's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class InputRegisterInfoActivityTest {
    private static final String PHONE = "5550180";
    private StubServer server;
    private InputRegisterInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        // the code the server sent to the phone on its sign-up
        LoginScreens.signUpCodePage(PHONE);
        String code = server.store().codes.get("1-" + PHONE).code;
        activity = TestAppHolder.openRoute("/account/register/info?countryCode=1&phone=" + PHONE
                + "&VerificationCode=" + code, InputRegisterInfoActivity.class);
    }

    @Test
    public void registersThePhoneWithTheProfileAndAvatar() throws Exception {
        // What the crop page leaves and answers.
        File clipped = new File(AppHolder.getInstance().getPathManager().getCacheDir() + "temp.clipped");
        try (FileOutputStream out = new FileOutputStream(clipped)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(69, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(clipped)));
        activity.findViewById(R.id.tv_female).performClick();
        ((InputView) activity.findViewById(R.id.input_name)).setInput("Mia");
        ((InputBirthdayView) activity.findViewById(R.id.input_birthday)).onDatePicked(new Date(1262304000000L), "2010-01-01");
        ((InputView) activity.findViewById(R.id.input_password)).setInput("secret12");

        // Bound clicks are taken one per main-loop turn.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_register).performClick();
        LoginScreens.await(activity::isFinishing);

        Store.User user = server.store().findByPhone("1", PHONE);
        assertNotNull(user);
        assertEquals("Mia", user.name);
        assertEquals(2, user.gender);
        assertEquals(1262304000L, user.birthday);
        assertFalse(user.avatar.isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
