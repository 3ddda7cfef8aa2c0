package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.perusal.model.Perusal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ids.ViewIds;
import core.R;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * The lesson's final page: a finished lesson of the course offers its box, one whose box is
 * opened shows the server's finish text for its book; a lesson without a box node has no final
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class PerusalFinalPageActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void openedBoxShowsTheServersFinishTextForTheBook() throws Exception {
        Perusal perusal = lesson("{\"ntype\":1,\"id\":11,\"complete\":1},{\"ntype\":2,\"id\":12,\"complete\":1},"
                + "{\"ntype\":-1,\"id\":9,\"complete\":1}");
        PerusalFinalPageActivity page = TestAppHolder.open(PerusalFinalPageActivity.class,
                host -> PerusalFinalPageActivity.startFinalPage(host, perusal, 3, false));
        TextView message = page.findViewById(R.id.messageTextView);

        TestAppHolder.waitFor(() -> message.getText().toString().startsWith("You finished"));
        assertEquals("You finished \"The Little Red Hen\"", message.getText().toString());
    }

    @Test
    public void aFinishedLessonOfTheCourseOffersItsBox() throws Exception {
        // the guest has listened to book 1001, lesson 1 of level 1, and published its recording
        Store store = LocalServerAddressPlugin.server().store();
        Store.User user = store.users.get(AppHolder.getInstance().getAccount().getUserId());
        user.listened.add(1001L);
        store.draftOf(user.mid, 1001L).publishTime = System.currentTimeMillis() / 1000;
        PerusalActivity course = TestAppHolder.openRoute("/perusal/entry", PerusalActivity.class);
        ViewPager pager = course.findViewById(ViewIds.view_pager);
        TestAppHolder.waitFor(() -> pager.getAdapter().getCount() > 0);
        pager.setCurrentItem(0, false);
        TestAppHolder.waitFor(() -> pager.findViewWithTag(0) != null);

        pager.findViewWithTag(0).findViewById(R.id.imvCover).performClick();
        Intent started = shadowOf(course).getNextStartedActivity();
        PerusalFinalPageActivity page = Robolectric.buildActivity(PerusalFinalPageActivity.class, started).setup().get();

        assertFalse(page.isFinishing());
        TestAppHolder.waitFor(() -> page.findViewById(ViewIds.openBoxRoot) != null);
    }

    @Test
    public void aLessonWithoutABoxHasNoFinalPage() throws Exception {
        Perusal perusal = lesson("{\"ntype\":1,\"id\":11,\"complete\":1}");
        PerusalFinalPageActivity page = TestAppHolder.open(PerusalFinalPageActivity.class,
                host -> PerusalFinalPageActivity.startFinalPage(host, perusal, 3, false));

        assertTrue(page.isFinishing());
    }

    /** Lesson 1 of level 1 (book 1001) as the server sends it, with the given nodes. */
    private static Perusal lesson(String nodes) throws Exception {
        Perusal perusal = new Perusal();
        perusal.parseFromJson(new JSONObject("{\"bookid\":1001,\"level\":1,\"sequence\":1,\"complete\":1,"
                + "\"title\":\"The Little Red Hen\",\"nodeinfos\":[" + nodes + "]}"));
        return perusal;
    }
}
