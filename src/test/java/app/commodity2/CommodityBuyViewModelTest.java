package app.commodity2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.study.callback.ServiceRegistry;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.commodity.ui.CommodityExchangeFragment;
import com.alvevel.commodity.ui.CommodityTopicListActivity;
import com.alvevel.reading.profile.user.UserProfileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * A badge's purchase list: tapping a badge on the achievement page opens its exchange sheet,
 * which shows the badge and the avatars of those who bought it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityBuyViewModelTest {
    private ActivityController<CommodityTopicListActivity> pageController;

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
        Store store = LocalServerAddressPlugin.server().store();
        Store.User buyer = store.newUser(false);
        buyer.avatar = store.url("/img/avatar/buyer.png");
        buyer.bought.add(801L);
        buyer.boughtAt.put(801L, 1000L);
    }

    @After
    public void tearDown() {
        if (pageController != null) pageController.pause().stop().destroy();
    }

    @Test
    public void aTappedBadgeShowsItsBuyers() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommodityTopicListActivity.openByRoute(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        pageController = Robolectric.buildActivity(CommodityTopicListActivity.class, started).setup();
        CommodityTopicListActivity page = pageController.get();
        GridView grid = ((QueryGridView) page.findViewById(res.R.id.gv_commodity)).getRefreshableView();
        TestAppHolder.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        grid.getAdapter().getView(0, null, grid).performClick();
        CommodityExchangeFragment[] sheet = new CommodityExchangeFragment[1];
        TestAppHolder.waitFor(() -> (sheet[0] = (CommodityExchangeFragment) page.getSupportFragmentManager()
                .findFragmentByTag("exchange")) != null && sheet[0].getView() != null
                && sheet[0].getView().findViewById(res.R.id.imgFirst).getVisibility() == View.VISIBLE);

        assertEquals("Sea Turtle", ((TextView) sheet[0].getView().findViewById(res.R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, sheet[0].getView().findViewById(res.R.id.imgFirst).getVisibility());
        assertEquals(View.GONE, sheet[0].getView().findViewById(res.R.id.imgSecond).getVisibility());
    }
}
