package com.alvevel.cartoon.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.cartoon.audio.controller.AudioNotificationManager;
import com.alvevel.cartoon.audio.controller.CartoonAudioManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvalia.log.JsonMap;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cartoon.categories.CategoryAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServerAddressPlugin;

/**
 * The songs browser opened for the songs type, as its route opens it, by a guest of the started
 * app: the filter header and the songs come from the server, and a tapped song plays with the
 * player bar shown; a song of a VIP album is locked for a guest and does not play.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonAllCategoriesActivityTest {
    private ActivityController<CartoonAllCategoriesActivity> page;

    @After
    public void tearDown() {
        // Closed so the shared audio manager no longer reports to it.
        if (page != null) {
            page.destroy();
        }
        CartoonAudioManager.getInstance().stopPlayback();
        AudioNotificationManager.getInstance().cancelNotification();
    }

    @Test
    public void tappedSongPlaysWithThePlayerBarShown() throws Exception {
        RecyclerView list = openSongs();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(5011, CartoonAudioManager.getInstance().getCurrentMultimedia().getMultimedia_id());
        assertEquals(View.VISIBLE, page.get().findViewById(cartoon.R.id.audio_control_view).getVisibility());
    }

    /**
     * The player bar's play list shows the play mode the player switches to, and back in list loop
     * it counts the one song that was tapped.
     */
    @Test
    public void playListShowsThePlayModeAndItsSongCount() throws Exception {
        CartoonAudioManager manager = CartoonAudioManager.getInstance();
        while (manager.getPlayMode() != 0) {
            manager.switchPlayMode();
        }
        RecyclerView list = openSongs();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        manager.switchPlayMode();
        assertEquals(page.get().getString(cartoon.R.string.play_mode_shuffle),
                ((TextView) page.get().findViewById(cartoon.R.id.tv_list_title)).getText().toString());
        while (manager.getPlayMode() != 0) {
            manager.switchPlayMode();
        }
        assertEquals("(1)", ((TextView) page.get().findViewById(cartoon.R.id.tv_list_count)).getText().toString());
    }

    /** A song with lyrics plays with its subtitles: the bar's subtitles list shows its lines. */
    @Test
    public void tappedSongShowsItsSubtitlesInThePlayerBar() throws Exception {
        RecyclerView list = openSongs();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        RecyclerView lines = page.get().findViewById(cartoon.R.id.subtitleList);
        // The lyric's two lines between four empty rows above and below.
        TestAppHolder.waitFor(() -> lines.getAdapter().getItemCount() == 10);
        View panel = page.get().findViewById(cartoon.R.id.layout_recommend_toggle);
        if (panel.getVisibility() != View.VISIBLE) {
            page.get().findViewById(cartoon.R.id.iv_recommend_toggle).performClick();
        }
        TestAppHolder.waitFor(() -> lines.findViewHolderForAdapterPosition(4) != null);
        assertEquals("Good Morning Song", ((TextView) lines.findViewHolderForAdapterPosition(4).itemView
                .findViewById(cartoon.R.id.subtitleText)).getText().toString());
    }

    @Test
    public void aLockedSongIsNotPlayedForAGuestWithoutVip() throws Exception {
        LocalServerAddressPlugin.server().store().albums.get(501L).addProperty("isvip", true);
        RecyclerView list = openSongs();
        View song = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, song.findViewById(cartoon.R.id.iv_look).getVisibility());

        // The player may hold a song an earlier page played (the saved play list): the tap leaves it as it was.
        Object playing = CartoonAudioManager.getInstance().getCurrentMultimedia();
        song.performClick();

        assertSame(playing, CartoonAudioManager.getInstance().getCurrentMultimedia());
    }

    /**
     * The content row shows songs and stories only; choosing stories loads them (none yet): no
     * songs are left. The filter rows are bound once: the content row keeps its list.
     */
    @Test
    public void choosingStoriesInTheContentRowLoadsThem() throws Exception {
        RecyclerView list = openSongs();
        RecyclerView content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(cartoon.R.id.m_rv_content_type);
        assertEquals(2, content.getAdapter().getItemCount());
        RecyclerView.Adapter<?> contentOptions = content.getAdapter();

        content.findViewHolderForAdapterPosition(1).itemView.performClick();

        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertSame(contentOptions, content.getAdapter());
    }

    /** The rows shown before stories are chosen stay as they were handed to the list. */
    @Test
    public void choosingStoriesLeavesTheRowsShownBeforeAsTheyWere() throws Exception {
        RecyclerView list = openSongs();
        List<?> songs = ((CategoryAdapter) list.getAdapter()).getList();
        RecyclerView content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(cartoon.R.id.m_rv_content_type);

        content.findViewHolderForAdapterPosition(1).itemView.performClick();

        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(3, songs.size());
    }

    /** The scene row's "more" opens the picker with every scene; choosing one closes it. */
    @Test
    public void sceneRowMoreOpensThePickerOfAllScenes() throws Exception {
        RecyclerView list = openSongs();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(cartoon.R.id.iv_usage_scenarios_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment picker = (DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag("usage_scenarios");
        assertEquals("Scene", ((TextView) picker.requireView().findViewById(cartoon.R.id.dialog_title)).getText().toString());
        RecyclerView options = picker.requireView().findViewById(cartoon.R.id.option_list);
        TestAppHolder.waitFor(() -> options.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, options.getAdapter().getItemCount());
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("usage_scenarios"));
    }

    /** With more than a page of songs, loading more at the list's end shows the next page below the first. */
    @Test
    public void loadingMoreShowsTheNextPageBelowTheFirst() throws Exception {
        JsonArray songs = LocalServerAddressPlugin.server().store().albums.get(501L).getAsJsonArray("items");
        for (int i = 1; i <= 10; i++) {
            JsonObject song = new JsonObject();
            song.addProperty("id", 6000 + i);
            song.addProperty("title", "Song " + i);
            song.addProperty("duration", 60);
            songs.add(song);
        }
        // The filter header and the first ten songs.
        RecyclerView list = openSongs(11);
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();

        ((SmartRefreshLayout) page.get().findViewById(cartoon.R.id.refresh_layout)).autoLoadMore();
        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == 13);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 10000);

        TestAppHolder.waitFor(() -> list.findViewHolderForAdapterPosition(12) != null);
    }

    /** The songs browser for the songs type, as its route opens it, by a guest of the started app, with its rows shown. */
    private RecyclerView openSongs() throws Exception {
        // The filter header and the two songs of the song album.
        return openSongs(3);
    }

    private RecyclerView openSongs(int rows) throws Exception {
        TestAppHolder.installWithGuest();
        JsonMap params = new JsonMap();
        params.put("type", 1);
        page = Robolectric.buildActivity(CartoonAllCategoriesActivity.class,
                TestAppHolder.startedFrom(opener -> CartoonAllCategoriesActivity.Companion.start(opener, params))).setup();
        RecyclerView list = page.get().findViewById(cartoon.R.id.recycler_view);
        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(1) != null);
        return list;
    }
}
