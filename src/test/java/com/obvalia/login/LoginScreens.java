package com.obvalia.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;
import com.alvevel.business.server.DomainConfig;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.account.AccountManager;
import com.obvalia.login.bindphone.SdkHolder;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.ThreadPool;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.image.ImageLoaderManager;
import butterknife.internal.DebouncingOnClickListener;
import app.util.AppContextHolder;
import app.util.SdkGlobals;
import app.util.StoragePaths;
import stubserver.StubServer;

/**
 * What the login screens find at run time once the app has started: the server address pointing
 * at the stub server, the HTTP engine with the common header fields, a fresh account (no one
 * signed in), the image loader, the storage paths and the app's shared preferences.
 */
public final class LoginScreens {
    private LoginScreens() {
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        HttpEngine.getHttpEngine(app);
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
        clear(AccountManager.class, "instance");
        clear(AccountHelper.class, "instance");
        clear(SdkHolder.class, "sdk");
        // ButterKnife takes one bound click per main-loop turn through a process-wide switch; a
        // re-enable still queued when an earlier test ended would leave this test's clicks ignored.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        AccountHelper.getAccount();
        // Every POST carries the common header fields (the signed-in uid and token among them).
        SdkGlobals.visionDataTable = AccountHelper.getAccount();
        ServerHelper.init(app, new DomainConfig());
        ImageLoaderManager.getInstance().init(app);
        StoragePaths.getInstance().init(app, false);
        AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                new Class<?>[]{AppProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCommonPreferences":
                            return app.getSharedPreferences("common", Context.MODE_PRIVATE);
                        case "getAccount":
                            return AccountHelper.getAccount();
                        case "getHttpEngine":
                            return HttpEngine.getHttpEngine(app);
                        case "getPathManager":
                            return StoragePaths.getInstance();
                        case "getImageLoader":
                            return ImageLoaderManager.getInstance();
                        default:
                            return null;
                    }
                }));
        return server;
    }

    public static void stop(StubServer server) {
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    private static void clear(Class<?> owner, String field) throws Exception {
        Field instance = owner.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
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
