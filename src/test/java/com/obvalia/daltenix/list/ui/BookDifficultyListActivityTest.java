package com.obvalia.daltenix.list.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.core.ResourceIdsNine;
import com.alvevel.business.widget.SimpleViewPagerIndicator;

import app.ids.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import app.core.R;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** Books by level, opened by its route: the recommend tab lists the server's themes. */
@RunWith(RobolectricTestRunner.class)
public class BookDifficultyListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void recommendTabListsTheThemes() throws Exception {
        BookDifficultyListActivity activity = TestAppHolder.openRoute("/daltenix/difficulty/list", BookDifficultyListActivity.class);
        RecyclerView themes = activity.findViewById(R.id.recyclerView);
        TestAppHolder.waitFor(() -> themes.getAdapter() != null
                && themes.getAdapter().getItemCount() == server.store().data.getAsJsonArray("themes").size());

        assertEquals(0, ((NoScrollViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void levelTabListsTheFirstLevelsBooks() throws Exception {
        BookDifficultyListActivity activity = TestAppHolder.openRoute("/daltenix/difficulty/list?defaultShowIndex=0",
                BookDifficultyListActivity.class);
        assertEquals(1, ((NoScrollViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        // the level pages come from the app's level table; level 1 holds three books of the catalogue
        TestAppHolder.waitFor(() -> books(activity) == 3);
    }

    @Test
    public void levelPickerTurnsToTheLevelChosen() throws Exception {
        BookDifficultyListActivity activity = TestAppHolder.openRoute("/daltenix/difficulty/list?defaultShowIndex=0",
                BookDifficultyListActivity.class);
        TestAppHolder.waitFor(() -> books(activity) == 3);

        // a tap on the level tab's title opens the picker with a row for each level of the table
        ((View) ((SimpleViewPagerIndicator) activity.findViewById(R.id.indicator)).getTabView(1).getParent()).performClick();
        RecyclerView levels = activity.findViewById(ResourceIdsNine.levelRecyclerView);
        TestAppHolder.waitFor(() -> levels.getChildCount() == 3);
        assertEquals("Age 4-5", ((TextView) levels.getChildAt(1).findViewById(ResourceIdsNine.ageRangeText)).getText().toString());

        levels.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(ResourceIdsNine.viewPager)).getCurrentItem());
    }

    private static int books(BookDifficultyListActivity activity) {
        QueryGridView grid = activity.findViewById(ViewIds.bookGrid);
        ListAdapter books = grid == null ? null : grid.getRefreshableView().getAdapter();
        if (books instanceof WrapperListAdapter) {
            books = ((WrapperListAdapter) books).getWrappedAdapter();
        }
        return books == null ? -1 : books.getCount();
    }
}
