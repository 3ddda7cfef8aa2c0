package com.obvalia.daltenix.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvevel.reading.overseas.vip.VipCenterActivity;

import app.core.ResourceIdsNine;
import app.ids.ViewIds;
import app.module.res.ResIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The VIP topic list: one row for each of the server's topics, and the VIP guide card over it. */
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

    @Test
    public void guideCardOffersVipAndReportsTheTap() throws Exception {
        long uid = TestAppHolder.installWithGuest().getUserId();
        VipBookTopicListActivity activity = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        TestAppHolder.waitFor(() -> activity.findViewById(ResourceIdsNine.picCommonDlg) != null);

        activity.findViewById(ResourceIdsNine.picAnimation).performClick();
        TestAppHolder.waitFor(() -> server.store().users.get(uid).actedCards.contains("daltenix_common_window_vippage"));
    }

    @Test
    public void headerShowsTheServersAdvertForThePage() throws Exception {
        VipBookTopicListActivity activity = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        TestAppHolder.waitFor(() -> activity.findViewById(ResIds.img_banner) != null
                && activity.findViewById(ResIds.img_banner).getVisibility() == View.VISIBLE);
    }

    @Test
    public void footerTipOffersVipToAUserWithoutIt() throws Exception {
        VipBookTopicListActivity activity = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        TestAppHolder.waitFor(() -> activity.findViewById(ViewIds.footerButton) != null
                && ((TextView) activity.findViewById(ViewIds.footerButton)).length() > 0);

        assertEquals("Join VIP", ((TextView) activity.findViewById(ViewIds.footerButton)).getText().toString());
        ((View) activity.findViewById(ViewIds.footerButton).getParent()).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
