package com.alvevel.cartoon.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.cartoon.audio.controller.AudioNotificationManager;
import com.alvevel.cartoon.audio.controller.CartoonAudioManager;
import com.obvalia.log.JsonMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The songs browser opened for the songs type, as its route opens it: the filter header and the
 * songs come from the server, and a tapped song plays with the player bar shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonAllCategoriesActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        TestAppHolder.installWithGuest();
    }

    @After
    public void tearDown() {
        CartoonAudioManager.getInstance().stopPlayback();
        AudioNotificationManager.getInstance().cancelNotification();
        TestAppHolder.clear();
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    @Test
    public void tappedSongPlaysWithThePlayerBarShown() throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        JsonMap params = new JsonMap();
        params.put("type", 1);
        CartoonAllCategoriesActivity.Companion.start(opener, params);
        CartoonAllCategoriesActivity activity = Robolectric.buildActivity(CartoonAllCategoriesActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(cartoon.R.id.recycler_view);
        // The filter header and the two songs of the song album.
        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(5011, CartoonAudioManager.getInstance().getCurrentMultimedia().getMultimedia_id());
        assertEquals(View.VISIBLE, activity.findViewById(cartoon.R.id.audio_control_view).getVisibility());
    }
}
