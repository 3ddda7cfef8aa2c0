package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import app.core.ResourceIdsNine;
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

/** The book detail: the book's title and play count come from the server. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixDetailActivityTest {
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
    public void detailShowsTheBookFromTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DalteNixDetailActivity.class);
        intent.putExtra("bookid", 1001L);
        DalteNixDetailActivity activity = Robolectric.buildActivity(DalteNixDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(ResourceIdsNine.tv_title);
        for (int i = 0; i < 50 && title.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("The Little Red Hen", title.getText().toString());
    }
}
