package com.alvevel.cartoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.IdRes;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cartoon player opened for one episode of an album without its url: it loads the album's
 * episodes from the server, selects the one asked for and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonPlayerActivityTest {
    @Before
    public void setUp() {
        TestAppHolder.setUp();
    }

    @Test
    public void episodeOfTheAlbumPlaysOnceTheListIsLoaded() throws Exception {
        CartoonPlayerActivity activity = TestAppHolder.open(CartoonPlayerActivity.class,
                opener -> CartoonPlayerActivity.start(opener, 5022, 502, 0, 0, "Episode 2: Rainy Day", null));

        RecyclerView episodes = activity.findViewById(IdRes.rvCartoonList);
        for (int i = 0; i < 100 && episodes.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, episodes.getAdapter().getItemCount());
        TextView title = activity.findViewById(cartoon.R.id.tv_title);
        assertEquals("Episode 2: Rainy Day", title.getText().toString());
    }
}
