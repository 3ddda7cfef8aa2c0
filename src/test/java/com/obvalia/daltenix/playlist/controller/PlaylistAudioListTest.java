package com.obvalia.daltenix.playlist.controller;

import static org.junit.Assert.assertEquals;

import com.obvalia.daltenix.playlist.model.AudioInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A song in the play list answer is listed with the song the answer's ext names. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistAudioListTest {

    @Test
    public void aSongOfThePlayListIsListed() throws Exception {
        PlaylistAudioList list = new PlaylistAudioList();
        list.parseExtension(new JSONObject("{\"songs\":[{\"audioid\":5011,\"title\":\"Good Morning Song\"}]}"));

        AudioInfo song = list.parseItem(new JSONObject("{\"playid\":1,\"audioid\":5011,\"audiotype\":1}"));

        assertEquals("Good Morning Song", song.toPlayable().getTitle());
    }
}
