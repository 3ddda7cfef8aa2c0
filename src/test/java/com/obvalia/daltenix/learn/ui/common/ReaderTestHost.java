package com.obvalia.daltenix.learn.ui.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.image.ImageLoaderManager;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;
import app.util.SdkGlobals;
import app.util.StoragePaths;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;
import com.alvevel.business.share.ShareDispatcher;
import com.alvevel.reading.profile.user.UserProfileService;
import com.obvalia.account.AccountManager;
import com.obvalia.account.DefaultAccountHost;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.log.JsonMap;
import com.obvalia.log.LogManager;
import com.obvalia.log.LogReporter;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HostSwitcher;
import com.obvalia.network.HttpEngine;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The picture-book reader as the app hosts it: the app-wide managers its Application component
 * hands out, the VIP profile service, and a book opened through the listener screen.
 */
public final class ReaderTestHost {
    private ReaderTestHost() {
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        HttpEngine.getHttpEngine(app);
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
        StoragePaths.getInstance().init(app, false);
        ImageLoaderManager.getInstance().init(app);
        HostSwitcher.instance().init(app);
        AccountManager account = AccountManager.getInstance(new DefaultAccountHost());
        SdkGlobals.visionDataTable = account;
        SharedPreferences prefs = app.getSharedPreferences("common", 0);
        ShareDispatcher share = new ShareDispatcher();
        AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                new Class<?>[]{AppProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCommonPreferences": return prefs;
                        case "getPathManager": return StoragePaths.getInstance();
                        case "getAccount": return account;
                        case "getHttpEngine": return HttpEngine.getHttpEngine(app);
                        case "getImageLoader": return ImageLoaderManager.getInstance();
                        case "getSocialShareManager": return share;
                        default: return null;
                    }
                }));
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
        // The client log that playback's feature-flag checks report to.
        LogManager.instance().init(app, new LogReporter(app) {
            @Override
            protected JSONObject headers() {
                return new JSONObject();
            }
        });
    }


    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the book the way its route does, and waits until the reader shows its pages. */
    public static DalteNixFragment listenTo(long bookId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsonMap param = new JsonMap();
        param.put("book_id", bookId);
        DalteNixListenerActivity.startWithParam(host, param);
        Intent started = shadowOf(host).getNextStartedActivity();

        DalteNixListenerActivity activity = Robolectric.buildActivity(DalteNixListenerActivity.class, started).setup().get();
        DalteNixFragment reader = (DalteNixFragment) activity.getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);
        return reader;
    }
}
