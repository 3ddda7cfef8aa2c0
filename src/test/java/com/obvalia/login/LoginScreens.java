package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvalia.login.view.NormalInputView;

import com.obvalia.network.ThreadPool;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.alvevel.business.app.TestAppHolder;

import org.robolectric.Robolectric;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * What the login screens find at run time once the app has started: the stub server the app
 * started against, the HTTP engine with the common header fields, a fresh account (no one signed
 * in), the storage paths and the app's shared preferences, as the start-up leaves them, and the
 * image loader.
 */
public final class LoginScreens {
    private LoginScreens() {
    }

    public static StubServer start() throws Exception {
        TestAppHolder.setUp();
        return LocalServerAddressPlugin.server();
    }

    /** The server is the one the test's app started against; the next test gets its own. */
    public static void stop(StubServer server) {
    }

    /**
     * Runs the main looper until done holds or about fifteen seconds have passed (the app's
     * request threads may still be busy with earlier work).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper for a moment, so answers already on their way (the zone the server
     * gives for the device's locale) arrive.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper until the app's request threads have no request left, so the answers
     * of requests a screen sent on opening have arrived (at most about fifteen seconds).
     */
    public static void awaitRequests() throws InterruptedException {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPool.getExecuterService();
        await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from started, set up from the intent it started it with. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * The code page that a page asking for a phone's code (sign-up, forgotten password) opens once
     * the server has sent the code: the phone entered in its input and its button tapped.
     */
    public static InputVerifyCodeActivity codePage(Activity page, int input, int button, String phone) throws InterruptedException {
        ((NormalInputView) page.findViewById(input)).setText(phone);
        page.findViewById(button).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        return next(page, InputVerifyCodeActivity.class);
    }

    /** The code page of the landing page's sign-up for the phone, once the server has sent the code. */
    public static InputVerifyCodeActivity signUpCodePage(String phone) throws InterruptedException {
        InputPhoneNumberActivity signUp = TestAppHolder.open(InputPhoneNumberActivity.class,
                from -> InputPhoneNumberActivity.openRegisterPage(from, 1));
        settle();
        return codePage(signUp, R.id.mobilePhoneInput, R.id.btnNext, phone);
    }

    /** The page that the code page opens for the code entered. */
    public static <T extends Activity> T confirmCode(InputVerifyCodeActivity page, String code, Class<T> next)
            throws InterruptedException {
        page.nivCode.setText(code);
        page.textConfirm.performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        return next(page, next);
    }
}
