package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.perusal.model.Perusal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ids.ViewIds;
import core.R;

/**
 * The lesson's final page: a lesson just finished offers its box, one whose box is opened shows
 * the server's finish text for its book; a lesson without a box node has no final page.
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
    public void aLessonJustFinishedOffersItsBox() throws Exception {
        Perusal perusal = lesson("{\"ntype\":1,\"id\":11,\"complete\":1},{\"ntype\":2,\"id\":12,\"complete\":1},"
                + "{\"ntype\":-1,\"id\":9,\"complete\":0}");
        PerusalFinalPageActivity page = TestAppHolder.open(PerusalFinalPageActivity.class,
                host -> PerusalFinalPageActivity.startFinalPage(host, perusal, 3, false));

        TestAppHolder.waitFor(() -> page.findViewById(ViewIds.openBoxRoot) != null);
        assertEquals(page.getString(R.string.read_learn_end_msg),
                ((TextView) page.findViewById(R.id.messageTextView)).getText().toString());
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
