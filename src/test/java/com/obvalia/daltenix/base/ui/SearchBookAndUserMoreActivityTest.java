package com.obvalia.daltenix.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.base.controller.PicBookRouteRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;

/** The full book search result list, opened with the word typed on the search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchBookAndUserMoreActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void bookSearchListsTheMatchingBooks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBookAndUserMoreActivity.class);
        intent.putExtra("com.alvevel.reading.search_type", 0);
        intent.putExtra("com.alvevel.reading.search_word", "hen");
        SearchBookAndUserMoreActivity activity = Robolectric.buildActivity(SearchBookAndUserMoreActivity.class, intent).setup().get();
        ListView rows = ((QueryListView) activity.findViewById(R.id.resultList)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("The Little Red Hen", ((TextView) first.findViewById(ResourceIdsNine.tvTitle)).getText().toString());
    }

    /** "More" on the search screen opens the full list with the whole word, ampersand included. */
    @Test
    public void moreKeepsTheWholeWord() throws Exception {
        new PicBookRouteRegistrar().load();
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();

        SearchBookAndUserMoreActivity.routeToMore(search, 0, "Frog & Toad");
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchBookAndUserMoreActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Frog & Toad", started.getStringExtra("com.alvevel.reading.search_word"));
    }
}
