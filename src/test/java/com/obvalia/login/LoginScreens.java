package com.obvalia.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvalia.network.ThreadPool;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.alvevel.business.app.TestAppHolder;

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
}
