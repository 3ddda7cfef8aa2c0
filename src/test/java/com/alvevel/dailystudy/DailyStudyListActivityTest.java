package com.alvevel.dailystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.view.rvlist.BookItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The graded-reading path of a new guest, opened by its route: every book in level order, the
 * first one current, the others locked: a locked one opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyStudyListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void pathListsTheBooksWithTheFirstOneToReadNext() throws Exception {
        RecyclerView list = openPath();
        BookItemView first = (BookItemView) list.getLayoutManager().findViewByPosition(0);
        assertEquals("The Little Red Hen", first.getTextTitle().getText().toString());
        assertEquals(View.VISIBLE, first.getTextAction().getVisibility());
    }

    @Test
    public void aLockedBookOpensNothingAndAsksToReadTheOneBefore() throws Exception {
        RecyclerView list = openPath();
        BookItemView second = (BookItemView) list.getLayoutManager().findViewByPosition(1);

        second.getBookView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(((DailyStudyListActivity) list.getContext())).getNextStartedActivity());
        assertEquals(list.getContext().getString(R.string.daily_readpre_tips), ShadowToast.getTextOfLatestToast());
    }

    /** The path opened by its route, laid out as on a landscape screen. */
    private RecyclerView openPath() throws Exception {
        RecyclerView list = TestAppHolder.openRoute("/pn/grade/home/list", DailyStudyListActivity.class).findViewById(R.id.rvList);
        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == 5);

        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 600);
        return list;
    }
}
