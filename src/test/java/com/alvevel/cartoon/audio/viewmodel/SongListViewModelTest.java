package com.alvevel.cartoon.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import androidx.lifecycle.MutableLiveData;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.cartoon.audio.model.PlayListEnt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/**
 * "My play list": a song added from an album shows in the user's play list loaded from the
 * server, and is gone from it once deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListViewModelTest {
    @Before
    public void setUp() throws Exception {
        TestAppHolder.setUp();
        TestAppHolder.signIn(LocalServerAddressPlugin.server().store().newUser(true));
    }

    @Test
    public void addedSongIsInThePlayListUntilDeleted() throws Exception {
        SongListViewModel model = new SongListViewModel();
        MutableLiveData<PlayListEnt> playList = model.getPlayListLiveData();

        model.addSong(5012);
        TestAppHolder.waitFor(() -> model.getAddSuccessLiveData().getValue() != null);
        assertEquals(Long.valueOf(5012), model.getAddSuccessLiveData().getValue());

        model.loadPlayList(5012);
        TestAppHolder.waitFor(() -> playList.getValue() != null);
        assertEquals(1, playList.getValue().getItems().size());
        assertEquals(5012, playList.getValue().getItems().get(0).getMultimedia().getMultimedia_id());
        assertEquals(5012, playList.getValue().getClickedMediaId());

        model.deleteSong(5012);
        TestAppHolder.waitFor(() -> model.getDelSuccessLiveData().getValue() != null);
        playList.setValue(null);
        model.loadPlayList(0);
        TestAppHolder.waitFor(() -> playList.getValue() != null);
        assertEquals(0, playList.getValue().getItems().size());
    }
}
