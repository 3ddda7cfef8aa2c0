package com.alvevel.cartoon.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.util.AppContextHolder;
import com.alvevel.cartoon.audio.model.PlayListEnt;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/**
 * "My play list": a song added from an album shows in the user's play list loaded from the
 * server, and is gone from it once deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListViewModelTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        HttpEngine engine = HttpEngine.getHttpEngine(app);
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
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
    }

    @After
    public void tearDown() {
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
    public void addedSongIsInThePlayListUntilDeleted() throws Exception {
        SongListViewModel model = new SongListViewModel();
        MutableLiveData<PlayListEnt> playList = model.getPlayListLiveData();

        model.addSong(5012);
        waitFor(() -> model.getAddSuccessLiveData().getValue() != null);
        assertEquals(Long.valueOf(5012), model.getAddSuccessLiveData().getValue());

        model.loadPlayList(5012);
        waitFor(() -> playList.getValue() != null);
        assertEquals(1, playList.getValue().getItems().size());
        assertEquals(5012, playList.getValue().getItems().get(0).getMultimedia().getMultimedia_id());
        assertEquals(5012, playList.getValue().getClickedMediaId());

        model.deleteSong(5012);
        waitFor(() -> model.getDelSuccessLiveData().getValue() != null);
        playList.setValue(null);
        model.loadPlayList(0);
        waitFor(() -> playList.getValue() != null);
        assertEquals(0, playList.getValue().getItems().size());
    }
}
