package com.alvevel.cartoon.audio.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
 * "My play list": a song added on its album's page is listed there.
 */
@RunWith(RobolectricTestRunner.class)
public class SongPlayListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void songAddedOnItsAlbumPageIsListed() throws Exception {
        Intent album = new Intent(RuntimeEnvironment.getApplication(), SongAlbumListActivity.class)
                .putExtra("tag_id", 501L);
        SongAlbumListActivity albumPage = Robolectric.buildActivity(SongAlbumListActivity.class, album).setup().get();
        RecyclerView songs = albumPage.getRecyclerView();
        TestAppHolder.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 2);
        layOut(songs);
        songs.getLayoutManager().findViewByPosition(0).findViewById(cartoon.R.id.ivCancel).performClick();
        // the add request has reached the server
        TestAppHolder.waitFor(() -> server.store().users.values().stream().anyMatch(user -> !user.songs.isEmpty()));

        SongPlayListActivity playList = Robolectric.buildActivity(SongPlayListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SongPlayListActivity.class)).setup().get();
        RecyclerView mine = playList.getRecyclerView();
        TestAppHolder.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
    }
}
