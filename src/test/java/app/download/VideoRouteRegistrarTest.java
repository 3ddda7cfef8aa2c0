package app.download;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alvevel.cartoon.CartoonPlayerActivity;
import com.alvevel.cartoon.audio.ui.CartoonAllCategoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvevel.business.app.TestAppHolder;

/** The video routes the app registers at start (DalteNixInitializer): the home tab's cartoon items and the song category list. */
@RunWith(RobolectricTestRunner.class)
public class VideoRouteRegistrarTest {

    @Test
    public void homeCartoonRouteOpensThePlayerWithTheDecodedTitleAndUrl() {
        // The form HomePageCartoonAdapter.onVideoClicked builds, title and url URL-encoded.
        Intent started = TestAppHolder.routeIntent("/newvideo/player?multimedia_id=12&tag_id=3"
                + "&title=Bath+time&url=http%3A%2F%2F127.0.0.1%2Fstatic%2Fv.mp4");
        assertEquals(CartoonPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12L, started.getLongExtra("tvid", 0));
        assertEquals(3L, started.getLongExtra("tagid", 0));
        assertEquals("Bath time", started.getStringExtra("title"));
        assertEquals("http://127.0.0.1/static/v.mp4", started.getStringExtra("url"));
    }

    @Test
    public void categoryRouteOpensTheSongCategoryList() {
        Intent started = TestAppHolder.routeIntent("/daltenix/fm/category/list?type=4");
        assertEquals(CartoonAllCategoriesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("type", 0));
    }
}
