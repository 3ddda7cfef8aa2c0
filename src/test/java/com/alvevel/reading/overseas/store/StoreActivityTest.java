package com.alvevel.reading.overseas.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.store.frag.StoreFrag;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;
import com.alvevel.business.server.DomainConfig;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.account.AccountManager;
import com.obvalia.account.GuestRegisterTask;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import app.image.ImageLoaderManager;
import app.util.AppContextHolder;
import app.util.SdkGlobals;
import appinfo.AppSource;
import stubserver.StubServer;

/**
 * The store tab: StoreActivity puts StoreFrag on its root, which loads the store list from the
 * server and shows the groups as title rows and item cards; the VIP card stays unowned for a user
 * who bought nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        HttpEngine.getHttpEngine(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"scheduler.test"}, new String[0], false);
        // the common header fields on every POST and the signed-in account, as start-up sets them
        ServerHelper.init(context, new DomainConfig());
        AppSource.product = 1;
        java.lang.reflect.Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkGlobals.visionDataTable = AccountHelper.getAccount();
        // the app's image loader, as the app component hands it out (start-up sets the component)
        if (AppHolder.getInstance() == null) {
            AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                    new Class<?>[]{AppProvider.class}, (proxy, method, args) ->
                            method.getName().equals("getImageLoader") ? ImageLoaderManager.getInstance() : null));
        }
        final boolean[] registered = new boolean[1];
        AccountHelper.getAccount().getMemberInfo().registerGuest(new GuestRegisterTask.GuestRegisterListener() {
            @Override
            public void onRegisterFinished(boolean succ, String errMsg) {
                registered[0] = succ;
            }
        });
        waitFor(() -> registered[0]);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void storeTabShowsTheStoreListWithVipUnowned() throws Exception {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StoreFrag frag = (StoreFrag) activity.getSupportFragmentManager().findFragmentById(R.id.rlRoot);
        waitFor(() -> frag.getMStoreData() != null);

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // top spacer, two group titles, their cards, bottom spacer
        int cards = 0;
        for (int i = 0; i < frag.getMStoreData().getEnt().getGroup_list().size(); i++) {
            cards += frag.getMStoreData().getEnt().getGroup_list().get(i).getItem_list().size();
        }
        assertEquals(2 + 2 + cards, list.getAdapter().getItemCount());
        assertTrue(!frag.getMStoreData().getExt().isIs_vip());
        assertTrue(!frag.getMStoreVipData().getButton_text().equals(frag.getMStoreVipData().getButton_finished_text()));
    }
}
