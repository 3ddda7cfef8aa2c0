package com.alvevel.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.image.ImageLoaderManager;

import butterknife.internal.DebouncingOnClickListener;

import com.obvalia.account.AccountManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.account.AccountManager2;
import com.obvalia.network.ThreadPool;
import com.alvevel.reading.overseas.app.application.UIInitEndTask;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import router.Router;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * For tests against the stub server: the app services as the started app holds them (its
 * component's account session, the HTTP engine with the common header fields on every POST, the
 * storage paths, the client log), with the image loader, signed in as the guest the start-up
 * registers or as a user of the server.
 */
public final class TestAppHolder {
    private TestAppHolder() {
    }

    /** Taps the view as a finger does (down, then up) and lets a second of its animations run. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until done holds or about fifteen seconds have passed. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Waits for the start-up's own thread (UIInitEndTask: trace switch, ad host) to end. */
    public static void awaitUiInitTask() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (UIInitEndTask.NAME_TASK.equals(thread.getName())) {
                thread.join();
            }
        }
    }

    /**
     * Waits until the start-up's requests are answered, lets bound clicks through, and adds the
     * image loader (which the start-up leaves to the screens).
     */
    public static void setUp() {
        // The start-up's requests (guest registration, online config, ...) may still be on their
        // way: the test's own requests would wait behind them and its checks race their answers.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPool.getExecuterService();
        try {
            for (int i = 0; i < 500 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) {
                Thread.sleep(10);
            }
            // ButterKnife takes one bound click per main-loop turn through a process-wide switch; a
            // re-enable still queued when an earlier test ended would leave this test's clicks ignored.
            LocalServerAddressPlugin.set(DebouncingOnClickListener.class, "enabled", true);
        } catch (InterruptedException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ImageLoaderManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * The started app's session, once it holds the guest that the start-up registers for a new
     * install (its token refresh finds no user).
     */
    public static AccountManager installWithGuest() throws Exception {
        setUp();
        AccountManager account = AppHolder.getInstance().getAccount();
        waitFor(() -> account.getUserId() != 0 && account.isGuest());
        return account;
    }

    /** Signs the started app's session in as a user of the server (as a login would). */
    public static AccountManager2 signIn(Store.User user) {
        AccountManager2 account = (AccountManager2) AppHolder.getInstance().getAccount();
        account.updateSession(user.guest, user.mid, user.pw, user.token);
        return account;
    }

    /** Drops a lazily built singleton (its static "instance"), which holds the account it was built with. */
    public static void clearInstance(Class<?> owner) throws Exception {
        LocalServerAddressPlugin.clear(owner, "instance");
    }

    /** The intent that open (a route, a screen's own start method) starts from a blank activity. */
    public static Intent startedFrom(Consumer<Activity> open) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        open.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The intent that the route starts, as the app's buttons and links open it. */
    public static Intent routeIntent(String route) {
        return startedFrom(from -> assertTrue(route, Router.getInstance().open(from, route)));
    }

    /** The screen that open starts from a blank activity, set up from the intent it was started with. */
    public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> open) {
        return screen(screen, startedFrom(open));
    }

    /** The screen that the route starts, set up from the intent it was started with. */
    public static <T extends Activity> T openRoute(String route, Class<T> screen) {
        return screen(screen, routeIntent(route));
    }

    private static <T extends Activity> T screen(Class<T> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * The analytics events the app reports from now on, by "event id/tag", with the attributes
     * that went out with each (through the app's report hook).
     */
    public static Map<String, Map<String, String>> recordReports() {
        Map<String, Map<String, String>> reported = new HashMap<>();
        UMAnalyticsHelper.setIReportEvent(new UMAnalyticsHelper.IReportEvent() {
            @Override
            public Map<String, String> onReportEventBefore(Context context, String eventId, String tag, Map<String, String> ex) {
                return ex;
            }

            @Override
            public void onReportEventAfter(Context context, String eventId, String tag, Map<String, String> ex) {
                reported.put(eventId + "/" + tag, ex);
            }
        });
        return reported;
    }

    /** Nothing is left to undo: the next test's app starts without this test's session. */
    public static void clear() {
    }
}
