package com.obvalia.daltenix.learn.ui.listening;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.content.SharedPreferences;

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
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.log.JsonMap;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Listening to a picture book: its pages load from the server into the reader, page after page. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixListenerActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        HttpEngine.getHttpEngine(app);
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
        StoragePaths.getInstance().init(app, false);
        ImageLoaderManager.getInstance().init(app);
        // The app-wide managers the Application's component hands out at start-up.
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
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    @Test
    public void listeningShowsTheBooksPagesAndTurnsThem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsonMap param = new JsonMap();
        param.put("book_id", 1001L);
        DalteNixListenerActivity.startWithParam(host, param);
        Intent started = shadowOf(host).getNextStartedActivity();

        DalteNixListenerActivity activity = Robolectric.buildActivity(DalteNixListenerActivity.class, started).setup().get();
        DalteNixFragment reader = (DalteNixFragment) activity.getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        for (int i = 0; i < 50 && (reader.viewPager.getAdapter() == null || reader.viewPager.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // three pages and the end page
        assertEquals(4, reader.viewPager.getAdapter().getCount());
        assertEquals("The little red hen found a seed.", reader.currentPage().getText());
        reader.goToNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.viewPager.getCurrentItem());
    }
}
