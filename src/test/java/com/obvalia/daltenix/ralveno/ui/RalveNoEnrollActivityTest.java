package com.obvalia.daltenix.ralveno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import res.ResourceIds;
import app.ids.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.widget.DalteNixLikeButton;
import com.obvalia.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;


/** The talent-show ranking: the week's entries as rows that can be liked, the user's own entry on top. */
@RunWith(RobolectricTestRunner.class)
public class RalveNoEnrollActivityTest {
    private static final long WEEK = 7L * 24 * 3600 * 1000;
    private StubServer server;
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        account = TestAppHolder.installWithGuest();
    }

    @Test
    public void emptyRankingOffersTheUsersEntry() throws Exception {
        RalveNoEnrollActivity activity = Robolectric.buildActivity(RalveNoEnrollActivity.class).setup().get();
        View emptyNotice = activity.findViewById(ResourceIdsNine.emptyNoticeText);
        TestAppHolder.waitFor(() -> emptyNotice.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(ResourceIdsNine.bottomBar).getVisibility());
    }

    @Test
    public void rankingRowIsLikedOnTheServer() throws Exception {
        Store.Product product = server.store().draftOf(account.getUserId(), 1001L);
        product.publishTime = product.ct / 1000;
        product.showPeriod = System.currentTimeMillis() / WEEK;

        RalveNoEnrollActivity activity = Robolectric.buildActivity(RalveNoEnrollActivity.class).setup().get();
        ListView rows = ((QueryListView) activity.findViewById(ResourceIdsNine.rankQueryList)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("1", ((TextView) activity.findViewById(ResourceIdsNine.rankText)).getText().toString());

        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        DalteNixLikeButton likeButton = row.findViewById(ResourceIds.tvLike);
        TextView likeCount = likeButton.findViewById(ViewIds.viewId20);
        assertEquals("0", likeCount.getText().toString());
        likeButton.performClick();
        TestAppHolder.waitFor(() -> "1".contentEquals(likeCount.getText()));

        assertTrue(product.likes.contains(account.getUserId()));
    }
}
