package com.alvevel.dailystudy.picbook.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.alvevel.dailystudy.DailyStudyModule;
import com.alvevel.dailystudy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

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
        new DailyStudyModule().load();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(caller, "/user/purchase?pkgid=901"));
        Intent started = shadowOf(caller).getNextStartedActivity();

        MyPurchaseBookActivity page = Robolectric.buildActivity(MyPurchaseBookActivity.class, started)
                .setup().get();

        PageOffsetRefreshRecyclerView list = page.findViewById(R.id.recView);
        TestAppHolder.waitFor(() -> books(list) > 0);
        assertEquals(2, books(list));
    }
}
