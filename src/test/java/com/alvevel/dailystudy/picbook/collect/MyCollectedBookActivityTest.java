package com.alvevel.dailystudy.picbook.collect;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.alvevel.dailystudy.R;
import com.alvevel.dailystudy.picbook.PicBookDetailActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/**
 * A book collected on its detail page is listed on "my collected books" (route /user/collections);
 * removing all, confirmed, empties the list on the server and on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectedBookActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void bookCollectedOnItsDetailPageIsListed() throws Exception {
        PicBookDetailActivity detail = Robolectric.buildActivity(PicBookDetailActivity.class,
                new Intent().putExtra(PicBookDetailActivity.KEY_BOOK_ID, 1001L)).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "The Little Red Hen".contentEquals(title.getText()));
        detail.findViewById(R.id.ivCollect).performClick();
        TestAppHolder.waitFor(() -> detail.findViewById(R.id.ivCollect).isSelected());

        MyCollectedBookActivity page = TestAppHolder.openRoute("/user/collections", MyCollectedBookActivity.class);

        PageOffsetRefreshRecyclerView books = page.findViewById(R.id.recView);
        TestAppHolder.waitFor(() -> collected(books) == 1);

        page.findViewById(R.id.ivClean).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(confirm, page.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        TestAppHolder.waitFor(() -> collected(books) == 0 && books.getEmptyGroup().getVisibility() == View.VISIBLE);
        assertTrue(LocalServerAddressPlugin.server().store().users.values().stream().allMatch(user -> user.collected.isEmpty()));
    }

    private static long collected(PageOffsetRefreshRecyclerView list) {
        return list.getAdapter().getDatas().stream().filter(item -> item instanceof MyCollectedBookItemAdapter).count();
    }
}
