package com.obvalia.daltenix.ralveno.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import res.ResourceIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** Entering the talent show: the screen lists the account's published recordings to choose from. */
@RunWith(RobolectricTestRunner.class)
public class EnrollRalveNoActivityTest {
    private StubServer server;
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        account = TestAppHolder.installWithGuest();
    }

    @Test
    public void listsMyPublishedRecordings() throws Exception {
        Store.Product product = server.store().draftOf(account.getUserId(), 1001L);
        product.publishTime = product.ct / 1000;

        EnrollRalveNoActivity activity = Robolectric.buildActivity(EnrollRalveNoActivity.class).setup().get();
        ListView rows = ((QueryListView) activity.findViewById(ResourceIdsNine.enrollQueryList)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("The Little Red Hen", ((TextView) first.findViewById(ResourceIds.tvTitle)).getText().toString());
    }
}
