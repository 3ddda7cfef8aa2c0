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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;

/**
 * J14, songs in the background: playing a song starts the play service in the foreground with the
 * player notification (showing the song), whose "next" button moves the player to the album's next
 * song.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonAudioPlayServiceTest {
    @Before
    public void setUp() throws Exception {
        TestAppHolder.setUp();
        TestAppHolder.signIn(LocalServerAddressPlugin.server().store().newUser(true));
    }

    @After
    public void tearDown() {
        CartoonAudioManager.getInstance().stopPlayback();
        AudioNotificationManager.getInstance().cancelNotification();
    }

    @Test
    public void theNotificationsNextButtonPlaysTheNextSong() throws Exception {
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

        assertEquals(medias.get(1).getMultimedia_id(), manager.getCurrentMultimedia().getMultimedia_id());
    }
}
