package app.daltenix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.core.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/**
 * The VIP topic grid: each topic row shows its books side by side, and a book tapped there opens
 * its detail page with the book's own member-only flag.
 */
@RunWith(RobolectricTestRunner.class)
public class DalteNixThemeAdapterTest {

    @Before
    public void setUp() throws Exception {
        LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void tappedBookOpensItsDetailWithItsVipFlag() throws Exception {
        VipBookTopicListActivity activity = Robolectric.buildActivity(VipBookTopicListActivity.class).setup().get();
        ListView rows = ((QueryListView) activity.findViewById(app.ids.ViewIds.vip_topic_list)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        // "Animals": a free book, then a member-only one
        ViewGroup books = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(ViewIds.ll_books);
        Intent free = open(activity, books.getChildAt(0));
        Intent memberOnly = open(activity, books.getChildAt(2));

        assertEquals(DalteNixDetailActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(1001L, free.getLongExtra("bookid", 0));
        assertEquals(false, free.getBooleanExtra("isVip", true));
        assertEquals(1003L, memberOnly.getLongExtra("bookid", 0));
        assertEquals(true, memberOnly.getBooleanExtra("isVip", false));
    }

    private static Intent open(VipBookTopicListActivity activity, View book) {
        book.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
