package com.obvalia.daltenix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import app.core.ViewIds;
import cn.cydevex.ui.widget.queryview.QueryListView;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.widget.banner.BannerView;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.dailystudy.picbook.PicBookDetailActivity;
import com.alvevel.reading.overseas.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.ui.BookMainBookItem;
import com.obvalia.daltenix.main.ui.BannerIndicatorView;
import com.obvalia.daltenix.vip.ui.VipBookTopicDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The picture-book library home: below its header rows it lists the server's themes with their
 * books; a book tapped there opens its detail, after the trial check. Its banner shows the
 * server's ads for its place, a tapped ad opening its route.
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
    public void recommendedRowShowsTheBooksOfTheUsersAgeLevel() throws Exception {
        BookLibraryActivity activity = Robolectric.buildActivity(BookLibraryActivity.class).setup().get();
        ListView rows = ((QueryListView) activity.findViewById(ViewIds.list_view)).getRefreshableView();
        TestAppHolder.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());

        // the header rows: the search head, recent reading, then the recommended books
        ViewGroup recommended = (ViewGroup) rows.getAdapter().getView(2, null, rows);
        TextView themeName = recommended.findViewById(ResourceIdsNine.tv_theme_name);
        TestAppHolder.waitFor(() -> recommended.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals("Level 1", themeName.getText().toString());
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

    @Test
    public void freeBookPopupGivesTheBookWhenTaken() throws Exception {
        long uid = TestAppHolder.installWithGuest().getUserId();
        // the first load recommends the first level's books instead
        BookLibraryActivity first = Robolectric.buildActivity(BookLibraryActivity.class).setup().get();
        TestAppHolder.waitFor(() -> first.findViewById(ResourceIdsNine.imgBook1) != null);
        assertNull(first.findViewById(ResourceIdsNine.tv_get));

        BookLibraryActivity activity = Robolectric.buildActivity(BookLibraryActivity.class).setup().get();
        TestAppHolder.waitFor(() -> activity.findViewById(ResourceIdsNine.tv_get) != null
                && ((TextView) activity.findViewById(ResourceIdsNine.tv_get)).length() > 0);
        long bookId = server.store().users.get(uid).freeBook;
        assertEquals("A free book for you: " + server.store().books.get(bookId).get("title").getAsString(),
                ((TextView) activity.findViewById(ResourceIdsNine.tv_title)).getText().toString());

        activity.findViewById(ResourceIdsNine.tv_get).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(PicBookDetailActivity.class, detail).setup();
        TestAppHolder.waitFor(() -> server.store().users.get(uid).unlocked.contains(bookId));
        assertTrue(server.store().users.get(uid).freeBookTaken);
    }

    @Test
    public void twoAdsShowTheBannerWithItsIndicatorAndATapOpensTheAdsRoute() throws Exception {
        JsonArray ads = server.store().data.getAsJsonArray("ads");
        JsonObject second = ads.get(0).getAsJsonObject().deepCopy();
        second.addProperty("route", "/daltenix/search");
        ads.add(second);

        BookLibraryActivity activity = TestAppHolder.openRoute("/daltenix/home", BookLibraryActivity.class);
        TestAppHolder.waitFor(() -> activity.findViewById(ResourceIdsNine.banner_indicator) != null
                && ((BannerIndicatorView) activity.findViewById(ResourceIdsNine.banner_indicator)).getChildCount() == 2);
        BannerView banner = activity.findViewById(ResourceIdsNine.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // the first ad is the page shown
        TestAppHolder.tap(banner);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipBookTopicDetailActivity.class.getName(), opened.getComponent().getClassName());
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
