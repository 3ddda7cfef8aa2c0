package com.alvevel.dailystudy.picbook.pkg;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.alvevel.dailystudy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The books of a book package, opened by its route (/user/purchase?pkgid=).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPurchaseBookActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    private static long books(PageOffsetRefreshRecyclerView list) {
        return list.getAdapter().getDatas().stream().filter(item -> item instanceof MyPurchaseBookItemAdapter).count();
    }

    @Test
    public void packageRouteListsItsBooks() throws Exception {
        MyPurchaseBookActivity page = TestAppHolder.openRoute("/user/purchase?pkgid=901", MyPurchaseBookActivity.class);
        PageOffsetRefreshRecyclerView list = page.findViewById(R.id.recView);
        TestAppHolder.waitFor(() -> books(list) > 0);
        assertEquals(2, books(list));
    }
}
