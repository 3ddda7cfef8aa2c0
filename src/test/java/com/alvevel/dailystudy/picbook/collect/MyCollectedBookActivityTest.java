package com.alvevel.dailystudy.picbook.collect;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.alvevel.dailystudy.R;
import com.alvevel.dailystudy.picbook.PicBookDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A book collected on its detail page is listed on "my collected books" (route /user/collections).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectedBookActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void bookCollectedOnItsDetailPageIsListed() throws Exception {
        PicBookDetailActivity detail = Robolectric.buildActivity(PicBookDetailActivity.class,
                new Intent().putExtra(PicBookDetailActivity.KEY_BOOK_ID, 1001L)).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "The Little Red Hen".contentEquals(title.getText()));
        detail.findViewById(R.id.ivCollect).performClick();
        TestAppHolder.waitFor(() -> detail.findViewById(R.id.ivCollect).isSelected());

        MyCollectedBookActivity page = TestAppHolder.openRoute("/user/collections", MyCollectedBookActivity.class);

        RecyclerView list = ((PageOffsetRefreshRecyclerView) page.findViewById(R.id.recView)).getRecyclerView();
        TestAppHolder.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
