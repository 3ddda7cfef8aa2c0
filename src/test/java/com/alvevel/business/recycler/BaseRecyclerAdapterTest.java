package com.alvevel.business.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The load-more footer of a paged list keeps its state until a holder is bound to show it. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void aFooterThatFailedBeforeBindingShowsTheFailureAndRetriesOnClick() {
        BaseRecyclerAdapter<RecyclerDataAdapter> adapter = new BaseRecyclerAdapter<>();
        LoadMoreDataAdapter<BaseLoadingMoreHolder> footer =
                new LoadMoreDataAdapter<>(BaseLoadingMoreHolder.class, 1);
        boolean[] retried = {false};
        footer.setErrorClickListener(v -> retried[0] = true);
        adapter.addItem(footer);
        footer.onLoadFail();

        RecyclerViewHolderAdapter.Holder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        // The footer holds the spinner first, then the failure view.
        View failView = ((ViewGroup) holder.itemView).getChildAt(1);
        assertEquals(View.VISIBLE, failView.getVisibility());
        failView.performClick();
        assertTrue(retried[0]);
    }
}
