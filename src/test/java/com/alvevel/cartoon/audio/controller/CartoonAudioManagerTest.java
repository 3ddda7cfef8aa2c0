package com.alvevel.cartoon.audio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.image.ImageLoaderManager;
import app.util.AppContextHolder;
import app.util.StoragePaths;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.AppProvider;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;
import com.alvevel.cartoon.audio.model.SongLisItem;
import com.alvevel.cartoon.audio.model.SongListEnt;
import com.alvevel.cartoon.audio.viewmodel.SongListViewModel;
import com.obvalia.account.AccountManager;
import com.obvalia.account.DefaultAccountHost;
import cn.cydevex.util.DiskCacheManager;
import com.obvalia.log.LogManager;
import com.obvalia.log.LogReporter;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The songs of an album, loaded from the server, handed to the background player: the chosen song
 * becomes the current one and its playback starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonAudioManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        ImageLoaderManager.getInstance().init(app);
        HttpEngine engine = HttpEngine.getHttpEngine(app);
        // A signed-in user's common header fields, as ServerHelper adds them to every POST.
        Store.User user = server.store().newUser(true);
        engine.setPostHeaderWriter(body -> {
            try {
                body.put("h_m", user.mid);
                body.put("token", user.token);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
        StoragePaths.getInstance().init(app, true);
        DiskCacheManager.getInstance().init(app, engine);
        // The client log the feature-flag check of the voice player reports to.
        LogManager.instance().init(app, new LogReporter(app) {
            @Override
            protected JSONObject headers() {
                return new JSONObject();
            }
        });
        AccountManager account = AccountManager.getInstance(new DefaultAccountHost());
        // The application's provider, for the members the player uses: the account, the storage
        // paths and the image loader.
        AppHolder.setInstance((AppProvider) Proxy.newProxyInstance(AppProvider.class.getClassLoader(),
                new Class<?>[]{AppProvider.class}, (proxy, method, args) ->
                        method.getName().equals("getAccount") ? account
                                : method.getName().equals("getPathManager") ? StoragePaths.getInstance()
                                : method.getName().equals("getImageLoader") ? ImageLoaderManager.getInstance() : null));
    }

    @After
    public void tearDown() {
        // Stopped as the player's close button does, so a cover load that ends later posts nothing.
        CartoonAudioManager.getInstance().stopPlayback();
        AudioNotificationManager.getInstance().cancelNotification();
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void albumSongPlaysInTheBackground() throws Exception {
        SongListViewModel album = new SongListViewModel();
        album.loadSongList(501, 0);
        waitFor(() -> album.getSongListLiveData().getValue() != null);
        SongListEnt songs = album.getSongListLiveData().getValue();
        ArrayList<CartoonMultimedia> medias = new ArrayList<>();
        for (SongLisItem item : songs.getItems()) {
            medias.add(item.getMultimedia());
        }

        CartoonAudioManager manager = CartoonAudioManager.getInstance();
        manager.playSong(null, medias, medias.get(0));

        assertTrue(manager.isPlaying());
        assertEquals(5011, manager.getCurrentMultimedia().getMultimedia_id());
    }
}
