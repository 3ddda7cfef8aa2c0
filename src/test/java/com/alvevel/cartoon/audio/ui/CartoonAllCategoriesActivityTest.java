package com.alvevel.cartoon.audio.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.cartoon.audio.controller.AudioNotificationManager;
import com.alvevel.cartoon.audio.controller.CartoonAudioManager;
import com.obvalia.log.JsonMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The songs browser opened for the songs type, as its route opens it, by a guest of the started
 * app: the filter header and the songs come from the server, and a tapped song plays with the
 * player bar shown.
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
        TestAppHolder.installWithGuest();
        JsonMap params = new JsonMap();
        params.put("type", 1);
        page = Robolectric.buildActivity(CartoonAllCategoriesActivity.class,
                TestAppHolder.startedFrom(opener -> CartoonAllCategoriesActivity.Companion.start(opener, params))).setup();

        RecyclerView list = page.get().findViewById(cartoon.R.id.recycler_view);
        // The filter header and the two songs of the song album.
        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(5011, CartoonAudioManager.getInstance().getCurrentMultimedia().getMultimedia_id());
        assertEquals(View.VISIBLE, page.get().findViewById(cartoon.R.id.audio_control_view).getVisibility());
    }
}
