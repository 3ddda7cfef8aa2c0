package com.obvalia.daltenix.vip.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import app.ids.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The VIP topic list: one row for each of the server's topics. */
@RunWith(RobolectricTestRunner.class)
public class VipBookTopicListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void listShowsTheServersTopics() throws Exception {
        VipBookTopicListActivity activity = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        ListView rows = ((QueryListView) activity.findViewById(ViewIds.vip_topic_list)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        assertEquals(server.store().data.getAsJsonArray("themes").size(),
                rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
