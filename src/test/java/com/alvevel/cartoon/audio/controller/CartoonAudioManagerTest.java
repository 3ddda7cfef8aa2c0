package com.alvevel.cartoon.audio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.IdRes;

import cn.cydevex.util.VideoPlayer;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;
import com.alvevel.cartoon.audio.model.SongLisItem;
import com.alvevel.cartoon.audio.viewmodel.SongListViewModel;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.LocalServerAddressPlugin;

/**
 * Songs in the background: the songs of an album, loaded from the server, handed to the
 * background player; the chosen song becomes the current one and plays, and the play service runs
 * in the foreground with the player notification, whose "next" button moves to the album's next song.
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

    /** Album 501's songs from the server, the first one handed to the player. */
    private static ArrayList<CartoonMultimedia> playAlbumsFirstSong() throws Exception {
        SongListViewModel album = new SongListViewModel();
        album.loadSongList(501, 0);
        TestAppHolder.waitFor(() -> album.getSongListLiveData().getValue() != null);
        ArrayList<CartoonMultimedia> medias = new ArrayList<>();
        for (SongLisItem item : album.getSongListLiveData().getValue().getItems()) {
            medias.add(item.getMultimedia());
        }
        CartoonAudioManager.getInstance().playSong(null, medias, medias.get(0));
        return medias;
    }

    @Test
    public void albumSongPlaysInTheBackground() throws Exception {
        playAlbumsFirstSong();

        CartoonAudioManager manager = CartoonAudioManager.getInstance();
        assertTrue(manager.isPlaying());
        assertEquals(5011, manager.getCurrentMultimedia().getMultimedia_id());
    }

    @Test
    public void songPickedWhileRepeatingOneSongPlays() throws Exception {
        ArrayList<CartoonMultimedia> medias = playAlbumsFirstSong();
        CartoonAudioManager manager = CartoonAudioManager.getInstance();
        // Mode 1 repeats the current song.
        while (manager.getPlayMode() != 1) {
            manager.switchPlayMode();
        }

        manager.playMultimedia(medias.get(1));
        long current = manager.getCurrentMultimedia().getMultimedia_id();
        while (manager.getPlayMode() != 0) {
            manager.switchPlayMode();
        }

        assertEquals(medias.get(1).getMultimedia_id(), current);
    }

    /** Skipping after listening a while reports the time listened under the song that was left. */
    @Test
    public void skippingReportsThePlayedTimeOfTheSongLeft() throws Exception {
        // The platform player, as the online config may choose, playing a one-minute song.
        VideoPlayer.setUseAltPlayer(false);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CartoonAudioManager manager = CartoonAudioManager.getInstance();
        boolean[] playing = new boolean[1];
        PlaybackController.StateListener listener = (multimedia, state) -> playing[0] |= state == 2;
        manager.addStateListener(listener);
        ArrayList<CartoonMultimedia> medias = playAlbumsFirstSong();
        VideoPlayer.setUseAltPlayer(true);
        TestAppHolder.waitFor(() -> playing[0]);
        manager.removeStateListener(listener);
        Map<String, Map<String, String>> reports = TestAppHolder.recordReports();
        Thread.sleep(100);

        manager.playNext();

        Map<String, String> played = reports.get("rhymes_player_level/播放时长");
        assertEquals(String.valueOf(medias.get(0).getMultimedia_id()), played.get("media_id"));
    }

    @Test
    public void theNotificationsNextButtonPlaysTheNextSong() throws Exception {
        ArrayList<CartoonMultimedia> medias = playAlbumsFirstSong();

        TestAppHolder.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CartoonAudioPlayService.class.getName(), started.getComponent().getClassName());
        CartoonAudioPlayService service = Robolectric.buildService(CartoonAudioPlayService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        View player = notification.bigContentView.apply(service, new FrameLayout(service));
        assertTrue(((TextView) player.findViewById(IdRes.titleText)).getText().toString()
                .endsWith(medias.get(0).getTitle()));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_button").putExtra("intent_button_id_tag", 2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(medias.get(1).getMultimedia_id(), CartoonAudioManager.getInstance().getCurrentMultimedia().getMultimedia_id());
    }
}
