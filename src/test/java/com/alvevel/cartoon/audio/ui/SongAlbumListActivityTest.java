package com.alvevel.cartoon.audio.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alvevel.business.app.TestAppHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * A song album's page: the album's songs from the server, under the album's title.
 */
@RunWith(RobolectricTestRunner.class)
public class SongAlbumListActivityTest {
    private StubServer server;
    private ActivityController<SongAlbumListActivity> pageController;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @After
    public void tearDown() {
        if (pageController != null) pageController.pause().stop().destroy();
    }

    @Test
    public void albumPageListsTheAlbumsSongs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongAlbumListActivity.class)
                .putExtra("tag_id", 501L).putExtra("tag_title", "Songs for Morning");
        pageController = Robolectric.buildActivity(SongAlbumListActivity.class, intent).setup();
        SongAlbumListActivity page = pageController.get();

        TestAppHolder.waitFor(() -> page.getRecyclerView().getAdapter() != null
                && page.getRecyclerView().getAdapter().getItemCount() == 2);
        assertEquals("Songs for Morning", page.getTitleView().getText().toString());
    }
}
