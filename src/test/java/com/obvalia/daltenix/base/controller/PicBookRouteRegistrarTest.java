package com.obvalia.daltenix.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.daltenix.daily.DailyLearnActivity;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.base.ui.SearchBookAndUserActivity;
import com.obvalia.daltenix.main.BookLibraryActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicDetailActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

/** The picture-book routes the registrar adds when the module loads, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PicBookRouteRegistrarTest {
    private Activity activity;

    @Before
    public void setUp() {
        new PicBookRouteRegistrar().load();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void detailLauncherOpensTheBookDetailThroughItsRoute() {
        DalteNixDetailActivity.launchWithScene(activity, 42, 3, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DalteNixDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42L, started.getLongExtra("bookid", 0));
        assertEquals(3, started.getIntExtra("book_diff_scene", 0));
    }

    @Test
    public void detailRouteWithoutABookOpensNothing() {
        assertFalse(Router.getInstance().open(activity, "/picturebook/detail/0"));
    }

    @Test
    public void homeAndDailyPlanRoutesOpenTheirScreens() {
        assertTrue(Router.getInstance().open(activity, "/daltenix/home"));
        assertEquals(BookLibraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Router.getInstance().open(activity, "/dailyread/listHome?channel=7"));
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyLearnActivity.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getBooleanExtra("isFromH5", false));
        assertEquals("7", plan.getStringExtra("channel"));
    }

    @Test
    public void searchAndVipTopicRoutesOpenTheirScreens() {
        assertTrue(Router.getInstance().open(activity, "/daltenix/search"));
        assertEquals(SearchBookAndUserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Router.getInstance().open(activity, "/daltenix/vip/topic/list"));
        assertEquals(VipBookTopicListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Router.getInstance().open(activity, "/daltenix/vip/list/4?title=Ocean"));
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipBookTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(4L, topic.getLongExtra("topic_id", 0));
        assertEquals("Ocean", topic.getStringExtra("title"));
    }
}
