package com.alvevel.dailystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alvevel.dailystudy.picbook.PicBookDetailActivity;
import com.alvevel.dailystudy.picbook.pkg.MyPurchaseBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import router.Router;
import com.alvevel.business.app.TestAppHolder;

@RunWith(RobolectricTestRunner.class)
public class DailyStudyModuleTest {

    @Test
    public void loadedRoutesOpenTheDailyStudyScreens() {
        new DailyStudyModule().load();
        Intent purchase = TestAppHolder.routeIntent("/user/purchase?pkgid=7");
        assertEquals(MyPurchaseBookActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(7L, purchase.getLongExtra("KEY_PKG_ID", 0));

        assertEquals(PicBookDetailActivity.class.getName(),
                TestAppHolder.routeIntent("/ftn/daltenix/detail/12").getComponent().getClassName());

        // book id 0 is no book: the route is declined and nothing opens
        assertNull(TestAppHolder.startedFrom(activity -> assertFalse(Router.getInstance().open(activity, "/daltenix/detail/0"))));
    }
}
