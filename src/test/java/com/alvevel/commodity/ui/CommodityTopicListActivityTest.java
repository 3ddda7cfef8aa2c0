package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.commodity.model.Commodity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * The achievement page of a new guest: the shell store's commodities fill the badge grid, none of
 * them owned.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityTopicListActivityTest {
    private CommodityTopicListActivity page;

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    private GridView openPage() throws Exception {
        page = TestAppHolder.open(CommodityTopicListActivity.class, CommodityTopicListActivity::openByRoute);
        QueryGridView gridView = page.findViewById(R.id.gv_commodity);
        GridView grid = gridView.getRefreshableView();
        TestAppHolder.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return grid;
    }

    @Test
    public void showsTheShellStoreBadgesNoneOwnedYet() throws Exception {
        ListAdapter adapter = openPage().getAdapter();

        Commodity first = (Commodity) adapter.getItem(0);
        assertEquals("Sea Turtle", first.getName());
        assertEquals(false, first.isBought());
    }

    /** The title shows the shells the user holds (the list's expinfo "remain"). */
    @Test
    public void theTitleShowsTheShellsHeld() throws Exception {
        Store.User user = LocalServerAddressPlugin.server().store().users
                .get(AppHolder.getInstance().getAccount().getUserId());
        user.shells = 7;
        openPage();

        TextView shells = page.findViewById(R.id.navigatorBar).findViewById(R.id.tv_shell);
        TestAppHolder.waitFor(() -> "7".contentEquals(shells.getText()));
        assertEquals("7", shells.getText().toString());
    }

    /** A badge tapped on the page is exchanged for its price in shells. */
    @Test
    public void aTappedBadgeIsExchangedForShells() throws Exception {
        Store.User user = LocalServerAddressPlugin.server().store().users
                .get(AppHolder.getInstance().getAccount().getUserId());
        user.shells = 7;
        GridView grid = openPage();

        grid.getAdapter().getView(0, null, grid).performClick();
        FragmentManager fragments = page.getSupportFragmentManager();
        TestAppHolder.waitFor(() -> fragments.findFragmentByTag("exchange") != null
                && fragments.findFragmentByTag("exchange").getView() != null);
        fragments.findFragmentByTag("exchange").getView().findViewById(R.id.tv_action).performClick();
        TestAppHolder.waitFor(() -> user.bought.contains(801L));

        assertEquals(2, user.shells);
        TestAppHolder.waitFor(() -> ((Commodity) grid.getAdapter().getItem(0)).isBought());
        assertTrue(((Commodity) grid.getAdapter().getItem(0)).isBought());
    }

    /** A badge already owned is shared; the share sheet offers the chat friends, whose page opens. */
    @Test
    public void anOwnedBadgeIsSharedWithChatFriends() throws Exception {
        Store.User user = LocalServerAddressPlugin.server().store().users
                .get(AppHolder.getInstance().getAccount().getUserId());
        user.bought.add(801L);
        GridView grid = openPage();
        TestAppHolder.waitFor(() -> ((Commodity) grid.getAdapter().getItem(0)).isBought());

        grid.getAdapter().getView(0, null, grid).performClick();
        FragmentManager fragments = page.getSupportFragmentManager();
        TestAppHolder.waitFor(() -> fragments.findFragmentByTag("exchange") != null
                && fragments.findFragmentByTag("exchange").getView() != null);
        fragments.findFragmentByTag("exchange").getView().findViewById(R.id.tv_action).performClick();
        TestAppHolder.waitFor(() -> fragments.findFragmentByTag("BYdialogTag") != null
                && fragments.findFragmentByTag("BYdialogTag").getView() != null);
        RecyclerView options = fragments.findFragmentByTag("BYdialogTag").getView().findViewById(R.id.rv_share_options);
        TestAppHolder.waitFor(() -> options.getChildCount() == options.getAdapter().getItemCount());
        View friends = options.getChildAt(options.getChildCount() - 1).findViewById(R.id.tv_share_option);
        assertEquals(page.getString(R.string.share_palfish), ((TextView) friends).getText().toString());
        friends.performClick();

        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(PalFishShareActivity.class.getName(), share.getComponent().getClassName());
        PalFishShareActivity friendsPage = Robolectric.buildActivity(PalFishShareActivity.class, share).setup().get();
        assertTrue(((ListView) friendsPage.findViewById(R.id.chatList)).getAdapter() != null);
    }
}
