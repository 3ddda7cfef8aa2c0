package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.commodity.model.Commodity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The achievement page of a new guest: the shell store's commodities fill the badge grid, none of
 * them owned.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityTopicListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void showsTheShellStoreBadgesNoneOwnedYet() throws Exception {
        CommodityTopicListActivity page = TestAppHolder.open(CommodityTopicListActivity.class, CommodityTopicListActivity::openByRoute);
        QueryGridView gridView = page.findViewById(res.R.id.gv_commodity);
        GridView grid = gridView.getRefreshableView();
        TestAppHolder.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        ListAdapter adapter = grid.getAdapter();
        Commodity first = (Commodity) adapter.getItem(0);
        assertEquals("Sea Turtle", first.getName());
        assertEquals(false, first.isBought());
    }
}
