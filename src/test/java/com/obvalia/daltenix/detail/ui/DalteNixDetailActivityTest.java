package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import app.core.ResourceIdsNine;
import com.alvevel.business.app.TestAppHolder;
import daltenix.R;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.obvalia.daltenix.learn.ui.end.EndPageFragment;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The book detail: the book's title and play count come from the server; a VIP book sends a user
 * without VIP to the member centre instead of the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class DalteNixDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        // The app-wide managers the Application's component hands out at start-up.
        ReaderTestHost.setUp();
    }

    @Test
    public void detailShowsTheBookFromTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DalteNixDetailActivity.class);
        intent.putExtra("bookid", 1001L);
        DalteNixDetailActivity activity = Robolectric.buildActivity(DalteNixDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(ResourceIdsNine.tv_title);
        for (int i = 0; i < 50 && title.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("The Little Red Hen", title.getText().toString());
    }

    @Test
    public void listeningToAVipBookOpensTheMemberCentreForAGuest() throws Exception {
        DalteNixDetailActivity free = openDetail(1001L);
        free.findViewById(ResourceIdsNine.btn_listen).performClick();
        assertEquals(DalteNixListenerActivity.class.getName(),
                shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // 1003 is a VIP book of the catalogue; the start-up's guest has no VIP time
        DalteNixDetailActivity vip = openDetail(1003L);
        vip.findViewById(ResourceIdsNine.btn_listen).performClick();
        vip.findViewById(ResourceIdsNine.btn_read).performClick();
        Intent started = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(VipCenterActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void theCoverPlaysTheBook() throws Exception {
        DalteNixDetailActivity activity = openDetail(1001L);
        activity.findViewById(ResourceIdsNine.book_detail_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DalteNixListenerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1001L, ((DalteNixParam) started.getSerializableExtra("extra_param")).mBookId);
    }

    @Test
    public void teacherExplanationOpensTheTeachersReading() throws Exception {
        // 1001 names an explainer in the catalogue; 1002 does not
        assertEquals(View.GONE, openDetail(1002L).findViewById(ResourceIdsNine.btn_explain).getVisibility());
        DalteNixDetailActivity activity = openDetail(1001L);
        View explain = activity.findViewById(ResourceIdsNine.btn_explain);
        assertEquals(View.VISIBLE, explain.getVisibility());

        explain.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DalteNixListenerActivity.class.getName(), started.getComponent().getClassName());
        Store.Product reading = server.store().products.values().iterator().next();
        assertEquals("Ms. Reed", server.store().users.get(reading.uid).name);
        assertEquals(reading.productId, ((DalteNixParam) started.getSerializableExtra("extra_param")).mProductId);
        // opened as the teacher's explanation (type 2), as the shell's explain route opens it
        assertEquals(DalteNixProduct.PRODUCT_TYPE_EXPLAIN, ((DalteNixParam) started.getSerializableExtra("extra_param")).mProductType);

        // the reading ends on the teacher's end page, which goes on to the book itself
        DalteNixListenerActivity listener = Robolectric.buildActivity(DalteNixListenerActivity.class, started).setup().get();
        DalteNixFragment reader = (DalteNixFragment) listener.getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        ReaderTestHost.waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);
        reader.viewPager.setCurrentItem(reader.viewPager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        EndPageFragment end = (EndPageFragment) reader.getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof EndPageFragment).findFirst().get();
        assertEquals("Ms. Reed", ((TextView) end.requireView().findViewById(R.id.authorName)).getText().toString());
        end.requireView().findViewById(R.id.nextButton).performClick();
        assertEquals(0L, ((DalteNixParam) shadowOf(listener).getNextStartedActivity().getSerializableExtra("extra_param")).mProductId);
        assertTrue(listener.isFinishing());
    }

    /** The nav bar shows the collect icon, whose tap collects the book's reading on the server. */
    @Test
    public void theNavBarShowsTheCollectIcon() throws Exception {
        Map<String, Map<String, String>> reports = TestAppHolder.recordReports();
        DalteNixDetailActivity activity = TestAppHolder.open(DalteNixDetailActivity.class, from -> DalteNixDetailActivity.launch(from, 1001L));
        TextView title = activity.findViewById(ResourceIdsNine.tv_title);
        ReaderTestHost.waitFor(() -> title.getText().length() > 0);
        ImageView collect = activity.findViewById(ResourceIdsNine.rightImg2);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(R.drawable.icon_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        TestAppHolder.tap(collect);
        assertTrue(reports.containsKey("Book_Page/点击收藏"));
        ReaderTestHost.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.icon_collected);

        // the server keeps the collection: the detail opened again shows it, and its tap takes it back
        ImageView again = openDetail(1001L).findViewById(ResourceIdsNine.rightImg2);
        assertEquals(R.drawable.icon_collected, shadowOf(again.getDrawable()).getCreatedFromResId());
        TestAppHolder.tap(again);
        ReaderTestHost.waitFor(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect);
        assertEquals(R.drawable.icon_collect, shadowOf(openDetail(1001L).<ImageView>findViewById(ResourceIdsNine.rightImg2).getDrawable()).getCreatedFromResId());
    }

    private static DalteNixDetailActivity openDetail(long bookId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DalteNixDetailActivity.class);
        intent.putExtra("bookid", bookId);
        DalteNixDetailActivity activity = Robolectric.buildActivity(DalteNixDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(ResourceIdsNine.tv_title);
        ReaderTestHost.waitFor(() -> title.getText().length() > 0);
        return activity;
    }
}
