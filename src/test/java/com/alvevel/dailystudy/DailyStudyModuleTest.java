package com.alvevel.dailystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.dailystudy.picbook.PicBookDetailActivity;
import com.alvevel.dailystudy.picbook.pkg.MyPurchaseBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

@RunWith(RobolectricTestRunner.class)
public class DailyStudyModuleTest {

    @Test
    public void loadedRoutesOpenTheDailyStudyScreens() {
        new DailyStudyModule().load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(activity, "/user/purchase?pkgid=7"));
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPurchaseBookActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(7L, purchase.getLongExtra("KEY_PKG_ID", 0));

        assertTrue(Router.getInstance().open(activity, "/ftn/daltenix/detail/12"));
        assertEquals(PicBookDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // book id 0 is no book: the route is declined and nothing opens
        assertFalse(Router.getInstance().open(activity, "/daltenix/detail/0"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
