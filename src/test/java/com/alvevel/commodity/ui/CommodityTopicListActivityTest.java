package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.study.callback.ServiceRegistry;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.commodity.model.Commodity;
import com.alvevel.reading.profile.user.UserProfileService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
    }

    @Test
    public void showsTheShellStoreBadgesNoneOwnedYet() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommodityTopicListActivity.openByRoute(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();

        CommodityTopicListActivity page = Robolectric.buildActivity(CommodityTopicListActivity.class, started).setup().get();
        QueryGridView gridView = page.findViewById(res.R.id.gv_commodity);
        GridView grid = gridView.getRefreshableView();
        TestAppHolder.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        ListAdapter adapter = grid.getAdapter();
        Commodity first = (Commodity) adapter.getItem(0);
        assertEquals("Sea Turtle", first.getName());
        assertEquals(false, first.isBought());
    }
}
