package com.alvevel.cartoon.audio.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * A song album's page: the album's songs from the server, under the album's title.
 */
@RunWith(RobolectricTestRunner.class)
public class SongAlbumListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void albumPageListsTheAlbumsSongs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongAlbumListActivity.class)
                .putExtra("tag_id", 501L).putExtra("tag_title", "Songs for Morning");
        SongAlbumListActivity page = Robolectric.buildActivity(SongAlbumListActivity.class, intent).setup().get();

        TestAppHolder.waitFor(() -> page.getRecyclerView().getAdapter() != null
                && page.getRecyclerView().getAdapter().getItemCount() == 2);
        assertEquals("Songs for Morning", page.getTitleView().getText().toString());
    }
}
