package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.image.ImageLoaderManager;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;
import app.util.SdkGlobals;
import app.util.StoragePaths;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;
import com.alvevel.business.server.DomainConfig;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.commodity.model.Commodity;
import com.alvevel.reading.profile.user.UserProfileService;
import com.obvalia.account.AccountManager;
import com.obvalia.account.DefaultAccountHost;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The achievement page of a new guest: the shell store's commodities fill the badge grid, none of
 * them owned.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityTopicListActivityTest {
    private StubServer server;

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        HttpEngine.getHttpEngine(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"int.app.example"}, new String[0], false);
        // As the app's component and start-up tasks join them: the account session, the common
        // header fields on every POST, the user service.
        final AccountManager account = AccountManager.getInstance(new DefaultAccountHost());
        SdkGlobals.visionDataTable = account;
        AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                new Class<?>[]{AppProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAccount": return account;
                        case "getHttpEngine": return HttpEngine.getInstance();
                        case "getImageLoader": return ImageLoaderManager.getInstance();
                        case "getPathManager": return StoragePaths.getInstance();
                        default: return null;
                    }
                }));
        ServerHelper.init(context, new DomainConfig());
        ImageLoaderManager.getInstance().init(context);
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
        final boolean[] registered = new boolean[1];
        account.getMemberInfo().registerGuest((succ, errMsg) -> registered[0] = succ);
        waitFor(() -> registered[0]);
    }

    @After
    public void tearDown() {
        AppHolder.setInstance(null);
        SdkGlobals.visionDataTable = null;
        HttpEngine.getInstance().setPostHeaderWriter(null);
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    @Test
    public void showsTheShellStoreBadgesNoneOwnedYet() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommodityTopicListActivity.openByRoute(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();

        CommodityTopicListActivity page =
                Robolectric.buildActivity(CommodityTopicListActivity.class, started).setup().get();
        QueryGridView gridView = page.findViewById(res.R.id.gv_commodity);
        GridView grid = gridView.getRefreshableView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        ListAdapter adapter = grid.getAdapter();
        Commodity first = (Commodity) adapter.getItem(0);
        assertEquals("Sea Turtle", first.getName());
        assertEquals(false, first.isBought());
    }
}
