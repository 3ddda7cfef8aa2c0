package com.obvalia.daltenix.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.core.ResourceIdsNine;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.model.RecommendThemeModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The new user's recommended books, as the library home shows them from the server's
 * "firstagebooks": one cover per book, and a tapped cover opens that book's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRecomendDlgTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void aTappedCoverOpensItsBook() throws Exception {
        RecommendThemeModel firstAgeBooks = new RecommendThemeModel();
        firstAgeBooks.parse(new JSONObject("{\"title\":\"For you\",\"bookinfos\":["
                + "{\"bookid\":1001,\"cover\":{\"tiny\":\"\"}},{\"bookid\":1002,\"cover\":{\"tiny\":\"\"}}]}"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(BookRecomendDlg.show(home, firstAgeBooks.getBookinfos()));
        assertEquals(View.VISIBLE, home.findViewById(ResourceIdsNine.imgBook2).getVisibility());
        assertEquals(View.GONE, home.findViewById(ResourceIdsNine.imgBook3).getVisibility());

        home.findViewById(ResourceIdsNine.imgBook2).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DalteNixDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, detail.getLongExtra("bookid", 0));
    }
}
