package com.alvevel.dailystudy;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.view.rvlist.BookItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The graded-reading path of a new guest, opened by its route: every book in level order, the
 * first one current, the others locked.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyStudyListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void pathListsTheBooksWithTheFirstOneToReadNext() throws Exception {
        RecyclerView list = TestAppHolder.openRoute("/pn/grade/home/list", DailyStudyListActivity.class).findViewById(R.id.rvList);
        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() == 5);

        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 600);
        BookItemView first = (BookItemView) list.getLayoutManager().findViewByPosition(0);
        assertEquals("The Little Red Hen", first.getTextTitle().getText().toString());
        assertEquals(View.VISIBLE, first.getTextAction().getVisibility());
    }
}
