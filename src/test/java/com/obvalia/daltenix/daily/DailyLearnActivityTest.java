package com.obvalia.daltenix.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.config.VipService;
import app.study.callback.ServiceRegistry;
import app.util.AppContextHolder;
import com.alvevel.business.recycler.RecyclerDataAdapter;
import com.google.gson.JsonObject;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HostSwitcher;
import com.obvalia.network.HttpEngine;

import daltenix.daily.adapter.DailyBookAdapter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The daily study plan: the learning path of the current level's books from the server. */
@RunWith(RobolectricTestRunner.class)
public class DailyLearnActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        HttpEngine.init(app);
        // As the app's start-up does; image loads that fail ask it about the host.
        HostSwitcher.instance().init(app);
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
        final JSONObject guest = HttpEngine.getInstance().httpPost("/account/register_guest", new JSONObject())._data;
        HttpEngine.getInstance().setPostHeaderWriter(body -> {
            try {
                body.put("h_m", guest.getLong("mid"));
                body.put("token", guest.getString("token"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        VipService notVip = (VipService) Proxy.newProxyInstance(VipService.class.getClassLoader(),
                new Class<?>[]{VipService.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        ServiceRegistry.getInstance().putObject("/profile/user", notVip);
    }

    @After
    public void tearDown() {
        HttpEngine.getInstance().setPostHeaderWriter(null);
    }

    @Test
    public void planListsTheBooksOfTheCurrentLevel() throws Exception {
        DailyLearnActivity activity = Robolectric.buildActivity(DailyLearnActivity.class).setup().get();

        List<DailyBookAdapter> books = new ArrayList<>();
        for (int i = 0; i < 200 && books.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            List<RecyclerDataAdapter> rows = activity.getBinding().recyclerView.getDataList();
            for (int r = 0; rows != null && r < rows.size(); r++) {
                if (rows.get(r) instanceof DailyBookAdapter) books.add((DailyBookAdapter) rows.get(r));
            }
        }

        int levelBooks = 0;
        for (JsonObject book : server.store().books.values()) {
            if (book.get("level").getAsInt() == activity.getCurLevel()) levelBooks++;
        }
        assertTrue(levelBooks > 0);
        assertEquals(levelBooks, books.size());
        for (DailyBookAdapter book : books) {
            assertEquals(activity.getCurLevel(), book.getData().getLevel());
        }
    }
}
