package com.obvalia.daltenix.playlist.controller;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.playlist.model.LyricInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** The lyric of a play list recording, which the server has none of, is answered as failed. */
@RunWith(RobolectricTestRunner.class)
public class AudioLyricManagerTest {

    @Test
    public void aLyricTheServerRefusesIsAnsweredAsFailed() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        TestAppHolder.installWithGuest();
        PlayableItem recording = new PlayableItem();
        recording.setId(store.draftOf(store.newUser(false).mid, 1001L).productId);
        AtomicInteger failures = new AtomicInteger();

        new AudioLyricManager().getLyric(recording, new AudioLyricManager.LyricListener() {
            @Override
            public void onLyricFailed(PlayableItem item) {
                failures.incrementAndGet();
            }

            @Override
            public void onLyricLoaded(PlayableItem item, LyricInfo lyric) {
            }
        });

        TestAppHolder.waitFor(() -> failures.get() == 1);
    }
}
