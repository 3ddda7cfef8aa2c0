package com.obvalia.daltenix.playlist.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.playlist.model.AlbumInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ResourceIdsNine;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** The player opened on the collection loads the account's play list and lists it. */
@RunWith(RobolectricTestRunner.class)
public class PlayAudioActivityTest {

    @Test
    public void playerOpenedOnTheCollectionListsThePlayList() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        Store.User user = store.users.get(TestAppHolder.installWithGuest().getUserId());
        user.playlist.add(store.draftOf(store.newUser(false).mid, 1001L).productId);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayAudioActivity.openAlbum(host, AlbumInfo.getCollection(), 0);
        TestAppHolder.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return shadowOf(host).peekNextStartedActivity() != null;
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        PlayAudioActivity player = Robolectric.buildActivity(PlayAudioActivity.class, started).setup().get();
        ListView list = player.findViewById(ResourceIdsNine.playlist);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getChildCount());
        assertEquals("The Little Red Hen", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
