package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.util.DateTimeUtils;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.flutter.PFFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import res.R;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** The buyer-list route opens the page of who exchanged that commodity, listing them; a row leads to the achievement page. */
@RunWith(RobolectricTestRunner.class)
public class CommodityBuyListActivityTest {

    @Test
    public void boughtListRouteShowsWhoExchangedThatCommodity() throws Exception {
        TestAppHolder.installWithGuest();
        Store.User buyer = LocalServerAddressPlugin.server().store().newUser(false);
        buyer.name = "Nora";
        buyer.bought.add(801L);
        buyer.boughtAt.put(801L, 1700000000L);
        Store store = LocalServerAddressPlugin.server().store();
        store.markPaid(store.newOrder(buyer.mid, "vip_month").orderId);
        CommodityBuyListActivity page = TestAppHolder.open(CommodityBuyListActivity.class,
                from -> CommodityBuyListActivity.Companion.openBoughtList(from, 801L));
        ListView list = ((QueryListView) page.findViewById(R.id.qvBuyList)).getRefreshableView();
        TestAppHolder.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Nora", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Bought on " + DateTimeUtils.formatWithPattern(1700000000000L, "yyyy-MM-dd HH:mm"),
                ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        // A VIP buyer's row carries the VIP badge.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imvVipBadge).getVisibility());

        // The row's arrow leads to the achievement page (the Flutter one while its switch is on).
        row.findViewById(R.id.imvAchievementAvatar).performClick();
        Intent achievements = shadowOf(page).getNextStartedActivity();
        assertEquals(PFFlutterActivity.class.getName(), achievements.getComponent().getClassName());
        assertEquals("/achievementHomePage", achievements.getStringExtra(PFFlutterActivity.Companion.getKEY_FLUTTER_URL()));
    }
}
