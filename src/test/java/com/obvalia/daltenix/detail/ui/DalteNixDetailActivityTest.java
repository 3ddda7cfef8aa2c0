package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The book detail: the book's title and play count come from the server. */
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
}
