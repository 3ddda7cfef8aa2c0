package com.alvevel.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.IdRes;

import cartoon.adapters.CartoonIpsAdapter;
import cartoon.adapters.CartoonTopVideoAdapter;
import cartoon.adapters.CartoonVideosAdapter;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.flutter.PFFlutterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The cartoon tab: its page lays out the server's modules in order, the autoplaying top video,
 * the row of cartoon series and one row of videos per series; a series opens its Flutter page.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonMainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void tabShowsTheTopVideoTheSeriesAndTheirVideos() throws Exception {
        ActivityController<CartoonMainActivity> tabController = Robolectric.buildActivity(CartoonMainActivity.class).setup();
        CartoonMainFragment page = (CartoonMainFragment) tabController.get().getSupportFragmentManager()
                .findFragmentById(cartoon.R.id.cartoon_main_fragment);
        TestAppHolder.waitFor(() -> page.getAdapter().getItemCount() > 2);

        assertTrue(page.getAdapter().getItem(0) instanceof CartoonTopVideoAdapter);
        assertTrue(page.getAdapter().getItem(1) instanceof CartoonIpsAdapter);
        assertTrue(page.getAdapter().getItem(2) instanceof CartoonVideosAdapter);

        RecyclerView list = page.requireView().findViewById(IdRes.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.ipsContainer)).getChildAt(0).performClick();
        Intent flutter = shadowOf(tabController.get()).getNextStartedActivity();
        assertEquals(PFFlutterActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("/cartoonIp", flutter.getStringExtra(PFFlutterActivity.Companion.getKEY_FLUTTER_URL()));
    }
}
