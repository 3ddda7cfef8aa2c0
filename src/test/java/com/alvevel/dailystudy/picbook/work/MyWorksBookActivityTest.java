package com.alvevel.dailystudy.picbook.work;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import app.ids.ViewIds;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.alvevel.dailystudy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/**
 * "My works" of a guest who has recorded nothing (route /user/products): the empty page offers
 * the way to the picture-book library.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorksBookActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void noWorksYetShowsTheWayToTheLibrary() throws Exception {
        MyWorksBookActivity page = TestAppHolder.openRoute("/user/products", MyWorksBookActivity.class);
        PageOffsetRefreshRecyclerView list = page.findViewById(R.id.recView);
        ViewGroup empty = list.getEmptyGroup();
        TestAppHolder.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(ViewIds.hintButton).getVisibility());
    }

    /** The user's recording is listed, with its book. */
    @Test
    public void usersRecordingIsListed() throws Exception {
        LocalServerAddressPlugin.server().store().draftOf(com.alvevel.business.app.AppHolder.getInstance().getAccount().getUserId(), 1001L);
        MyWorksBookActivity page = TestAppHolder.openRoute("/user/products", MyWorksBookActivity.class);
        PageOffsetRefreshRecyclerView works = page.findViewById(R.id.recView);
        TestAppHolder.waitFor(() -> works.getAdapter().getDatas().stream().anyMatch(item -> item instanceof MyWorkBookItemAdapter
                && ((MyWorkBookItemAdapter) item).getData().book.bookId == 1001L));
    }
}
