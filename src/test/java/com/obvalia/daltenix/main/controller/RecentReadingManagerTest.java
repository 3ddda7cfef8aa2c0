package com.obvalia.daltenix.main.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.util.ThreadHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixParam;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.main.model.RecentReadingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.ResourceIdsNine;
import app.util.StoragePaths;

/**
 * Recent reading: leaving the reader keeps the page reached, and the book's detail opened to
 * continue offers to listen on from there, on that page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentReadingManagerTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void leavingTheReaderLetsTheDetailContinueListening() throws Exception {
        JsonMap param = new JsonMap();
        param.put("book_id", 1001L);
        Intent listen = TestAppHolder.startedFrom(host -> DalteNixListenerActivity.startWithParam(host, param));
        ActivityController<DalteNixListenerActivity> reading =
                Robolectric.buildActivity(DalteNixListenerActivity.class, listen).setup();
        DalteNixFragment reader = (DalteNixFragment) reading.get().getSupportFragmentManager()
                .findFragmentByTag("reading_fragment_tag");
        ReaderTestHost.waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);
        reader.goToNextPage();
        reading.pause();
        int reached = reader.viewPager.getCurrentItem();

        // the reader's place is kept in the account's recent-reading file
        File recent = new File(StoragePaths.getInstance().getCacheDir() + "Recent_Reading_"
                + AppHolder.getInstance().getAccount().getUserId() + ".bat");
        ReaderTestHost.waitFor(recent::exists);
        assertTrue(reached >= 1);

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DalteNixDetailActivity.class);
        detail.putExtra("bookid", 1001L);
        detail.putExtra("continue", true);
        DalteNixDetailActivity book = Robolectric.buildActivity(DalteNixDetailActivity.class, detail).setup().get();
        TextView goOn = book.findViewById(ResourceIdsNine.tv_continue);
        // the button is shown once the recent reading is loaded, and opens the reader once the book is
        Intent[] next = new Intent[1];
        ReaderTestHost.waitFor(() -> next[0] != null || goOn.getVisibility() == View.VISIBLE && goOn.performClick()
                && (next[0] = shadowOf(book).getNextStartedActivity()) != null);

        Intent started = next[0];
        assertEquals(DalteNixListenerActivity.class.getName(), started.getComponent().getClassName());
        DalteNixParam resumed = (DalteNixParam) started.getSerializableExtra("extra_param");
        assertTrue(resumed.mNeedRecover);
        assertEquals(1001L, resumed.mBookId);

        // the reader opens again on the page it was left at
        DalteNixListenerActivity again = Robolectric.buildActivity(DalteNixListenerActivity.class, started).setup().get();
        DalteNixFragment resumedReader = (DalteNixFragment) again.getSupportFragmentManager()
                .findFragmentByTag("reading_fragment_tag");
        ReaderTestHost.waitFor(() -> resumedReader.viewPager.getAdapter() != null
                && resumedReader.viewPager.getCurrentItem() >= reached);
    }

    @Test
    public void aBookAddedWhileTheListLoadsForTwoCallersStaysInTheList() throws Exception {
        RecentReadingInfo book = new RecentReadingInfo(1001L);
        // two callers ask before the list is loaded; the first answer adds a book
        RecentReadingManager.INSTANCE.getRecentList(list -> {
            RecentReadingManager.INSTANCE.addRecent(book, null);
            return Unit.INSTANCE;
        });
        RecentReadingManager.INSTANCE.getRecentList(list -> Unit.INSTANCE);
        CountDownLatch read = new CountDownLatch(1);
        ThreadHelper.runOnNormalThread(read::countDown);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        List<RecentReadingInfo> recent = new ArrayList<>();
        RecentReadingManager.INSTANCE.getRecentList(list -> {
            recent.addAll(list);
            return Unit.INSTANCE;
        });
        assertEquals(1, recent.size());
        assertEquals(1001L, recent.get(0).bookId);
    }
}
