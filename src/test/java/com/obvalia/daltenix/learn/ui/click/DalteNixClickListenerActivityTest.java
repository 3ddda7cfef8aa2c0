package com.obvalia.daltenix.learn.ui.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ids.ViewIds;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cydevex.offlinepackage.OPManager;

/** Point-reading a picture book: its route opens the book's pages and the offline H5 page that reads them. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixClickListenerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
        // the offline package, once the start-up has it listed by the server and downloaded
        final boolean[] available = new boolean[1];
        OPManager.ProjectCallback callback = new OPManager.ProjectCallback() {
            @Override public void onDowngrade(String project, String url) { }
            @Override public void onAvailable(String project, String url) { available[0] = true; }
            @Override public void onProjectNotExist(String project) { }
            @Override public void onUpdateFinish(String project) { }
            @Override public void onUpdating(String project) { }
        };
        TestAppHolder.waitFor(() -> {
            OPManager.getProject("palfishoffline://daltenix/index.html", callback);
            return available[0];
        });
    }

    @Test
    public void routeOpensTheBookAndItsOfflinePage() throws Exception {
        DalteNixClickListenerActivity activity = TestAppHolder.openRoute(
                "/daltenix/click_read/1001?url=palfishoffline%3A%2F%2Fdaltenix%2Findex.html", DalteNixClickListenerActivity.class);
        Fragment pager = activity.getSupportFragmentManager().findFragmentByTag("reading_fragment_container_tag");
        TestAppHolder.waitFor(() -> learnFragment(pager) != null && learnFragment(pager).getAllPageData() != null
                && learnFragment(pager).getAllPageData().itemCount() > 0);
        DalteNixLearnFragment learn = learnFragment(pager);
        assertEquals("The little red hen found a seed.", learn.getAllPageData().itemAt(0).getText());

        WebView page = learn.getView().findViewById(ViewIds.clickWebViewId);
        TestAppHolder.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/index.html?bookid=1001"));
    }

    private static DalteNixLearnFragment learnFragment(Fragment pager) {
        for (Fragment child : pager.getChildFragmentManager().getFragments()) {
            if (child instanceof DalteNixLearnFragment) {
                return (DalteNixLearnFragment) child;
            }
        }
        return null;
    }
}
