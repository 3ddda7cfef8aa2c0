package com.obvalia.daltenix.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvevel.reading.overseas.vip.VipCenterActivity;

import app.core.ResourceIdsNine;
import app.ids.ViewIds;
import app.module.res.ResIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;

import java.time.Duration;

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
        // past the new user's day of the special offer
        server.store().users.get(uid).ct -= 2 * 86400_000L;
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

        // a member's list has neither the tip nor the pay bar
        long uid = TestAppHolder.installWithGuest().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "vip_month").orderId);
        VipBookTopicListActivity member = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        View list = member.findViewById(ViewIds.vip_topic_list);
        TestAppHolder.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertNull(member.findViewById(ViewIds.footerButton));
        assertEquals(View.GONE, member.findViewById(ViewIds.pay_vip_bar).getVisibility());
    }

    @Test
    public void newUsersSpecialOfferCountsDownThenOpensTheMemberCentre() throws Exception {
        VipBookTopicListActivity activity = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        TestAppHolder.waitFor(() -> offer(activity) != null && offer(activity).getView() != null);
        View page = offer(activity).getView();
        assertEquals(View.INVISIBLE, page.findViewById(ViewIds.countdownLayout).getVisibility());

        // the first page's button turns to the second page, which counts down the offer's seconds
        page.findViewById(ViewIds.offerAnimation).performClick();
        TestAppHolder.waitFor(() -> page.findViewById(ViewIds.countdownLayout).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) page.findViewById(ViewIds.countdownText)).getText().toString().startsWith("1439"));

        page.findViewById(ViewIds.offerAnimation).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(offer(activity));
    }

    @Test
    public void secondVisitOffersTheVipGuide() throws Exception {
        VipBookTopicListActivity first = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        ListView rows = ((QueryListView) first.findViewById(ViewIds.vip_topic_list)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertNull(first.findViewById(ViewIds.guideTitle));

        VipBookTopicListActivity activity = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        TestAppHolder.waitFor(() -> activity.findViewById(ViewIds.guideTitle) != null);
        assertEquals("Unlock every picture book with VIP",
                ((TextView) activity.findViewById(ViewIds.guideTitle)).getText().toString());
        activity.findViewById(ViewIds.guidePayButton).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static SpecialOfferDialog offer(VipBookTopicListActivity activity) {
        return (SpecialOfferDialog) activity.getSupportFragmentManager().findFragmentByTag("SpecialOfferDialog");
    }
}
