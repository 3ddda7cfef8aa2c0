package com.obvalia.daltenix.learn.ui.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.log.JsonMap;

import java.util.concurrent.Callable;

/**
 * The picture-book reader as the app hosts it: the app-wide managers its Application component
 * hands out and the VIP profile service, as the start-up leaves them, with the image loader, and
 * a book opened through the listener screen.
 */
public final class ReaderTestHost {
    private ReaderTestHost() {
    }

    public static void setUp() {
        TestAppHolder.setUp();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the book the way its route does, and waits until the reader shows its pages. */
    public static DalteNixFragment listenTo(long bookId) throws Exception {
        JsonMap param = new JsonMap();
        param.put("book_id", bookId);
        DalteNixListenerActivity activity = TestAppHolder.open(DalteNixListenerActivity.class,
                host -> DalteNixListenerActivity.startWithParam(host, param));
        DalteNixFragment reader = (DalteNixFragment) activity.getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);
        return reader;
    }

    /** Turns the reader of a three-page book to the page after its last, the listening end page, and returns it. */
    public static DalteNixEndPageFragment turnToEndPage(DalteNixFragment reader) {
        reader.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        DalteNixEndPageFragment endPage = null;
        for (Fragment fragment : reader.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DalteNixEndPageFragment) {
                endPage = (DalteNixEndPageFragment) fragment;
            }
        }
        return endPage;
    }
}
