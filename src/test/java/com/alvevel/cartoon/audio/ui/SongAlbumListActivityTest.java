package com.alvevel.cartoon.audio.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.cartoon.audio.controller.CartoonAudioManager;

import org.junit.After;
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

    @After
    public void tearDown() {
        CartoonAudioManager.getInstance().stopPlayback();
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

    /**
     * A song tapped on the album's page: the player's play list shows the play mode the player
     * switches to, and back in list loop it counts the album's two songs.
     */
    @Test
    public void playListShowsItsSongCountAndThePlayMode() throws Exception {
        CartoonAudioManager manager = CartoonAudioManager.getInstance();
        while (manager.getPlayMode() != 0) {
            manager.switchPlayMode();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongAlbumListActivity.class)
                .putExtra("tag_id", 501L);
        SongAlbumListActivity page = Robolectric.buildActivity(SongAlbumListActivity.class, intent).setup().get();
        RecyclerView songs = page.getRecyclerView();
        TestAppHolder.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 2);
        songs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1000, 2000);

        songs.getLayoutManager().findViewByPosition(0).performClick();
        manager.switchPlayMode();
        assertEquals(page.getString(cartoon.R.string.play_mode_shuffle),
                ((TextView) page.findViewById(cartoon.R.id.tv_list_title)).getText().toString());

        while (manager.getPlayMode() != 0) {
            manager.switchPlayMode();
        }
        assertEquals("(2)", ((TextView) page.findViewById(cartoon.R.id.tv_list_count)).getText().toString());
    }
}
