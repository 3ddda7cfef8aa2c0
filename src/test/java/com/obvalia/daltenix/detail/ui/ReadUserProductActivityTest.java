package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ResourceIdsNine;
import cn.cydevex.ui.widget.queryview.QueryListView;
import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** My recordings: the account's recordings load from the server into the list. */
@RunWith(RobolectricTestRunner.class)
public class ReadUserProductActivityTest {
    private StubServer server;
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        account = TestAppHolder.installWithGuest();
        ReaderTestHost.setUp();
    }

    @Test
    public void myRecordingsListTheAccountsRecordings() throws Exception {
        // the guest has started reading book 1001 aloud
        Store.Product product = server.store().draftOf(account.getUserId(), 1001L);

        ReadUserProductActivity activity = Robolectric.buildActivity(ReadUserProductActivity.class).setup().get();
        QueryListView list = activity.findViewById(ResourceIdsNine.k2);
        ListView rows = list.getRefreshableView();
        ReaderTestHost.waitFor(() -> list.getVisibility() == View.VISIBLE && rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("The Little Red Hen", ((TextView) row.findViewById(app.core.R.id.tvProductTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(ResourceIdsNine.n5).getVisibility());
    }
}
