package com.alvevel.cartoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoaderManager;
import app.util.AppContextHolder;
import app.util.IdRes;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HostSwitcher;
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

/**
 * The cartoon player opened for one episode of an album without its url: it loads the album's
 * episodes from the server, selects the one asked for and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonPlayerActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        ImageLoaderManager.getInstance().init(app);
        // The application's provider, for the one member the player's list uses: the image loader.
        AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                new Class<?>[]{AppProvider.class}, (proxy, method, args) ->
                        method.getName().equals("getImageLoader") ? ImageLoaderManager.getInstance() : null));
        HttpEngine.getHttpEngine(app);
        HostSwitcher.instance().init(app);
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    @Test
    public void episodeOfTheAlbumPlaysOnceTheListIsLoaded() throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        CartoonPlayerActivity.start(opener, 5022, 502, 0, 0, "Episode 2: Rainy Day", null);
        CartoonPlayerActivity activity = Robolectric.buildActivity(CartoonPlayerActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();

        RecyclerView episodes = activity.findViewById(IdRes.rvCartoonList);
        for (int i = 0; i < 100 && episodes.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, episodes.getAdapter().getItemCount());
        TextView title = activity.findViewById(cartoon.R.id.tv_title);
        assertEquals("Episode 2: Rainy Day", title.getText().toString());
    }
}
