package com.obvalia.daltenix.ralveno.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import cn.cydevex.util.DateFormatUtils;
import com.alvevel.reading.overseas.R;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The talent show: this week's entries come from the server under the period's header. */
@RunWith(RobolectricTestRunner.class)
public class RalveNoActivityTest {
    private static final long WEEK = 7L * 24 * 3600 * 1000;
    private StubServer server;
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        account = TestAppHolder.installWithGuest();
    }

    @Test
    public void showListsThisWeeksEntries() throws Exception {
        Store.Product product = server.store().draftOf(account.getUserId(), 1001L);
        product.publishTime = product.ct / 1000;
        product.showPeriod = System.currentTimeMillis() / WEEK;
        server.store().users.get(account.getUserId()).birthday = System.currentTimeMillis() / 1000 - 7L * 366 * 24 * 3600;

        RalveNoActivity activity = Robolectric.buildActivity(RalveNoActivity.class).setup().get();
        PullToRefreshStickyHeaderGridView grid = activity.findViewById(ResourceIdsNine.gridViewId);
        GridView cells = grid.getRefreshableView();
        TestAppHolder.waitFor(() -> cells.getAdapter() != null
                && ((StickyGridHeadersBaseAdapterWrapper) cells.getAdapter()).getWrappedAdapter().getCount() > 0);

        View entry = ((StickyGridHeadersBaseAdapterWrapper) cells.getAdapter()).getWrappedAdapter().getView(0, null, cells);
        assertEquals(View.VISIBLE, entry.findViewById(ResourceIdsNine.bookCoverId).getVisibility());
        assertEquals("Level 1", ((TextView) entry.findViewById(ResourceIdsNine.levelTextId)).getText().toString());
        // a young author's name carries their age
        Store.User author = server.store().users.get(account.getUserId());
        assertEquals(author.name + " " + DateFormatUtils.formatRelative(activity, author.birthday * 1000L),
                ((TextView) entry.findViewById(ResourceIdsNine.nameTextId)).getText().toString());

        // the period's header names the period and the day it began
        View header = ((StickyGridHeadersBaseAdapter) ((StickyGridHeadersBaseAdapterWrapper) cells.getAdapter())
                .getWrappedAdapter()).getHeaderView(0, null, cells);
        long period = product.showPeriod;
        assertEquals("Talent show no. " + period + "  " + new SimpleDateFormat("MM-dd").format(new Date(period * WEEK)),
                ((TextView) header.findViewById(ResourceIdsNine.periodTextId)).getText().toString());
    }

    @Test
    public void aUserNotEnrolledSeesTheDayEnrollingEnds() throws Exception {
        RalveNoActivity activity = Robolectric.buildActivity(RalveNoActivity.class).setup().get();
        TextView enroll = activity.findViewById(ResourceIdsNine.enrollTextId);
        String ends = new SimpleDateFormat("MM-dd").format(new Date((System.currentTimeMillis() / WEEK + 1) * WEEK));
        TestAppHolder.waitFor(() -> enroll.getText().toString().contains("("));
        assertEquals(String.format(activity.getString(R.string.enroll_date_format), ends), enroll.getText().toString());
    }
}
