package com.alvevel.business.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.image.ImageLoaderManager;
import app.util.AppContextHolder;
import app.util.SdkGlobals;
import app.util.StoragePaths;

import com.alvevel.business.server.DomainConfig;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.account.AccountManager;
import com.obvalia.account.DefaultAccountHost;
import com.obvalia.log.LogManager;
import com.obvalia.log.LogReporter;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.ThreadPool;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * For tests against the stub server: the app services as the app's component and start-up tasks
 * join them (the account session, the HTTP engine with the common header fields on every POST, the
 * storage paths, the image loader, the client log), signed in as a new guest.
 */
public final class TestAppHolder {
    private TestAppHolder() {
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Installs the services and registers a guest; the stub server must be running. */
    public static AccountManager installWithGuest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's start-up may still be registering its own guest: its answer would otherwise
        // land in the session installed below (a while at most: other requests may keep retrying).
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPool.getExecuterService();
        for (int i = 0; i < 200 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        AppContextHolder.setAppContext(context);
        HttpEngine.getHttpEngine(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"int.app.example"}, new String[0], false);
        StoragePaths.getInstance().init(context, false);
        // A session of its own, kept in this application's preferences.
        SdkGlobals.engine = null;
        // Not the guest the app's start-up registered and saved (on the tests' shared server).
        SdkGlobals.getEngine().getPreferences().edit().remove("AccountData").commit();
        Field session = AccountManager.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        final AccountManager account = AccountManager.getInstance(new DefaultAccountHost());
        SdkGlobals.visionDataTable = account;
        AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                new Class<?>[]{AppProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAccount": return account;
                        case "getHttpEngine": return HttpEngine.getInstance();
                        case "getImageLoader": return ImageLoaderManager.getInstance();
                        case "getPathManager": return StoragePaths.getInstance();
                        case "getCommonPreferences": return context.getSharedPreferences("common", Context.MODE_PRIVATE);
                        default: return null;
                    }
                }));
        ServerHelper.init(context, new DomainConfig());
        ImageLoaderManager.getInstance().init(context);
        // The client log that feature-flag checks report to.
        LogManager.instance().init(context, new LogReporter(context) {
            @Override
            protected JSONObject headers() {
                return new JSONObject();
            }
        });
        final boolean[] registered = new boolean[1];
        account.getMemberInfo().registerGuest((succ, errMsg) -> registered[0] = succ);
        waitFor(() -> registered[0]);
        return account;
    }

    /** Drops a lazily built singleton (its static "instance"), which holds the account it was built with. */
    public static void clearInstance(Class<?> owner) throws Exception {
        Field instance = owner.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void clear() {
        AppHolder.setInstance(null);
        SdkGlobals.visionDataTable = null;
        HttpEngine.getInstance().setPostHeaderWriter(null);
    }
}
