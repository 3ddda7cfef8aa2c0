package com.obvalia.daltenix.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvevel.reading.overseas.vip.VipCenterActivity;

import app.ids.StringIds;
import app.ids.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.base.model.DalteNix;

import res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/** A VIP topic: the grid shows the topic's books and the listen/record counts. */
@RunWith(RobolectricTestRunner.class)
public class VipBookTopicDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void topicShowsItsBooks() throws Exception {
        int topicBooks = 0;
        for (JsonObject book : server.store().books.values()) {
            topicBooks += book.get("themeid").getAsLong() == 1 ? 1 : 0;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipBookTopicDetailActivity.class);
        intent.putExtra("topic_id", 1L);
        VipBookTopicDetailActivity activity = Robolectric.buildActivity(VipBookTopicDetailActivity.class, intent).setup().get();
        GridView grid = ((QueryGridView) activity.findViewById(ViewIds.bookGrid)).getRefreshableView();
        final int expected = topicBooks;
        TestAppHolder.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == expected);

        assertEquals("0 listened · 0 recorded", ((TextView) activity.findViewById(ViewIds.statsText)).getText().toString());
    }

    @Test
    public void aVipBookShowsTheVipBadge() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipBookTopicDetailActivity.class);
        intent.putExtra("topic_id", 1L);
        VipBookTopicDetailActivity activity = Robolectric.buildActivity(VipBookTopicDetailActivity.class, intent).setup().get();
        GridView grid = ((QueryGridView) activity.findViewById(ViewIds.bookGrid)).getRefreshableView();
        TestAppHolder.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // topic 1 holds two free books and the VIP book 1003: only its cover carries the badge
        TestAppHolder.waitFor(() -> grid.getChildCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            View item = grid.getChildAt(i);
            DalteNix book = (DalteNix) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
            assertEquals(book.getBookId() == 1003L ? View.VISIBLE : View.GONE,
                    item.findViewById(R.id.img_vip).getVisibility());
        }
    }

    @Test
    public void notListenedFilterLeavesOutTheBooksHeard() throws Exception {
        Store.User user = server.store().users.get(TestAppHolder.installWithGuest().getUserId());
        for (JsonObject book : server.store().books.values()) {
            if (book.get("themeid").getAsLong() == 1) {
                user.listened.add(book.get("bookid").getAsLong());
                break;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipBookTopicDetailActivity.class);
        intent.putExtra("topic_id", 1L);
        VipBookTopicDetailActivity activity = Robolectric.buildActivity(VipBookTopicDetailActivity.class, intent).setup().get();
        GridView grid = ((QueryGridView) activity.findViewById(ViewIds.bookGrid)).getRefreshableView();
        TestAppHolder.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int all = grid.getAdapter().getCount();

        activity.findViewById(ViewIds.filterText).performClick();
        activity.getWindow().getDecorView().findViewById(ViewIds.unlistenedButton).performClick();

        TestAppHolder.waitFor(() -> grid.getAdapter().getCount() == all - 1);
        assertEquals(activity.getString(StringIds.filterUnlistened),
                ((TextView) activity.findViewById(ViewIds.filterText)).getText().toString());
    }

    @Test
    public void payTipOffersVipToAUserWithoutItOnly() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipBookTopicDetailActivity.class);
        intent.putExtra("topic_id", 1L);
        VipBookTopicDetailActivity activity = Robolectric.buildActivity(VipBookTopicDetailActivity.class, intent).setup().get();
        View tip = activity.findViewById(ViewIds.vipTipsContainer);
        TestAppHolder.waitFor(() -> tip.getVisibility() == View.VISIBLE);

        assertEquals("Join VIP", ((TextView) activity.findViewById(ViewIds.payButtonText)).getText().toString());
        tip.performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a member's topic page has none
        long uid = TestAppHolder.installWithGuest().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "vip_month").orderId);
        VipBookTopicDetailActivity member = Robolectric.buildActivity(VipBookTopicDetailActivity.class, intent).setup().get();
        TextView stats = member.findViewById(ViewIds.statsText);
        TestAppHolder.waitFor(() -> stats.length() > 0);
        assertEquals(View.GONE, member.findViewById(ViewIds.vipTipsContainer).getVisibility());
    }
}
