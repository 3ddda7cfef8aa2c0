package com.obvalia.daltenix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import app.core.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.reading.overseas.R;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.ui.BookMainBookItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The picture-book library home: below its header rows it lists the server's themes with their
 * books; a book tapped there opens its detail, after the trial check.
 */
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

    @Test
    public void withoutTheFirstDayTrialTheSecondBookOpensAtOnce() throws Exception {
        BookLibraryActivity activity = Robolectric.buildActivity(BookLibraryActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        TestAppHolder.waitFor(() -> firstBook(screen) != null);

        // The trial offer on the second book is for users on the first-day trial only (the
        // profile service's isExpired); the guest is not, so both books open straight away.
        for (int opened = 0; opened < 2; opened++) {
            firstBook(screen).findViewById(R.id.cornerImage).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DalteNixDetailActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof BaseStandardDialog));
    }

    private static BookMainBookItem firstBook(View view) {
        if (view instanceof BookMainBookItem) {
            return (BookMainBookItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BookMainBookItem found = firstBook(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
