package com.obvalia.daltenix.learn.ui.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;

import app.ids.StringIds;
import app.ui.base.AppInstance;
import res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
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

    @Test
    public void aRecordingShowsThePagesScore() throws Exception {
        // a reader's published recording of book 1001 with its first page scored 80
        Store store = server.store();
        Store.Product product = store.draftOf(store.newUser(false).mid, 1001L);
        product.state = Store.Product.STATE_PUBLISHED;
        product.publishTime = product.ct / 1000;
        JsonObject record = new JsonObject();
        record.addProperty("recordid", store.nextId());
        record.addProperty("productid", product.productId);
        record.addProperty("bookid", 1001L);
        record.addProperty("pageid", store.pageId(1001L, 0));
        record.addProperty("url", store.url("/audio/record/1.mp3"));
        record.addProperty("duration", 3000);
        record.addProperty("score", 80);
        product.records.put(store.pageId(1001L, 0), record);

        // pages turned by hand, so the reader stays on the first page
        AppInstance.get().getCommonPreferences().edit().putBoolean("listen_auto_play", true).commit();
        DalteNixListenerActivity listener = TestAppHolder.open(DalteNixListenerActivity.class,
                host -> DalteNixListenerActivity.startProduct(host, product.productId, 0));
        DalteNixFragment reader = (DalteNixFragment) listener.getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        ReaderTestHost.waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);
        AudioWithScoreButton score = listener.findViewById(R.id.btnAudioMy);
        ReaderTestHost.waitFor(() -> score.getVisibility() == View.VISIBLE);

        assertEquals(listener.getString(StringIds.scoreFormat, 80), score.getText().toString());
    }
}
