package com.obvalia.daltenix.learn.ui.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** Listening to a picture book: its pages load from the server into the reader, page after page. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixListenerActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        ReaderTestHost.setUp();
    }

    @Test
    public void listeningShowsTheBooksPagesAndTurnsThem() throws Exception {
        DalteNixFragment reader = ReaderTestHost.listenTo(1001L);

        // three pages and the end page
        assertEquals(4, reader.viewPager.getAdapter().getCount());
        assertEquals("The little red hen found a seed.", reader.getAllPageData().itemAt(0).getText());
        reader.goToNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        // past the first page (a page read aloud also turns on by itself once its audio ends)
        assertTrue(reader.viewPager.getCurrentItem() >= 1);
    }

    @Test
    public void aProductOpensAsTheTypeItsLauncherGives() throws Exception {
        // the reader's replay of a submitted teacher's reading (type 2) reopens the product as type 2
        DalteNixParam opened = (DalteNixParam) TestAppHolder.startedFrom(
                host -> DalteNixListenerActivity.startProduct(host, 7L, 2)).getSerializableExtra("extra_param");
        assertEquals(7L, opened.mProductId);
        assertEquals(2, opened.mProductType);
    }
}
