package com.obvalia.daltenix.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ids.ViewIds;
import com.alvevel.business.app.TestAppHolder;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** Search: a typed word shows the matching picture books from the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchBookAndUserActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void typedWordShowsTheMatchingBooks() throws Exception {
        SearchBookAndUserActivity activity = Robolectric.buildActivity(SearchBookAndUserActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.viewId16)).setText("hen");
        // the search starts 200 ms after the last key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup books = activity.findViewById(R.id.searchBookContainer);
        TestAppHolder.waitFor(() -> books.getChildCount() > 0);

        assertEquals("The Little Red Hen",
                ((TextView) books.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
    }
}
