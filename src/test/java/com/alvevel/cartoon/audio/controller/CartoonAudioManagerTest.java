package com.alvevel.cartoon.audio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;
import com.alvevel.cartoon.audio.model.SongLisItem;
import com.alvevel.cartoon.audio.model.SongListEnt;
import com.alvevel.cartoon.audio.viewmodel.SongListViewModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/**
 * The songs of an album, loaded from the server, handed to the background player: the chosen song
 * becomes the current one and its playback starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonAudioManagerTest {
    @Before
    public void setUp() throws Exception {
        TestAppHolder.setUp();
        TestAppHolder.signIn(LocalServerAddressPlugin.server().store().newUser(true));
    }

    @After
    public void tearDown() {
        // Stopped as the player's close button does, so a cover load that ends later posts nothing.
        CartoonAudioManager.getInstance().stopPlayback();
        AudioNotificationManager.getInstance().cancelNotification();
    }

    @Test
    public void albumSongPlaysInTheBackground() throws Exception {
        SongListViewModel album = new SongListViewModel();
        album.loadSongList(501, 0);
        TestAppHolder.waitFor(() -> album.getSongListLiveData().getValue() != null);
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
