package com.obvalia.daltenix.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import app.core.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The picture-book library home: below its header rows it lists the server's themes with their books. */
@RunWith(RobolectricTestRunner.class)
public class BookLibraryActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void homeListsTheThemesFromTheServer() throws Exception {
        BookLibraryActivity activity = Robolectric.buildActivity(BookLibraryActivity.class).setup().get();
        ListView rows = ((QueryListView) activity.findViewById(ViewIds.list_view)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2 + rows.getFooterViewsCount());

        View firstTheme = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Animals", ((TextView) firstTheme.findViewById(ResourceIdsNine.tv_theme_name)).getText().toString());
    }
}
