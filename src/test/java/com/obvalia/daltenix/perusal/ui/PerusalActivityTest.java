package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ids.ViewIds;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.base.controller.PerusalRouteRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daltenix.R;
import router.Router;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The intensive-reading course: its route opens the lesson cards of the user's level, the current one first. */
@RunWith(RobolectricTestRunner.class)
public class PerusalActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void entryShowsTheLevelsLessonsFromTheCurrentOne() throws Exception {
        new PerusalRouteRegistrar().load();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(host, "/perusal/entry");
        Intent started = shadowOf(host).getNextStartedActivity();

        PerusalActivity activity = Robolectric.buildActivity(PerusalActivity.class, started).setup().get();
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        TestAppHolder.waitFor(() -> pager.getAdapter().getCount() > 0 && pager.findViewWithTag(0) != null);

        View current = pager.findViewWithTag(pager.getCurrentItem());
        assertEquals(server.store().books.get(1001L).get("title").getAsString(),
                ((TextView) current.findViewById(R.id.txvTip)).getText().toString());
        assertEquals("1", ((TextView) current.findViewById(R.id.txvSequence)).getText().toString());
    }
}
