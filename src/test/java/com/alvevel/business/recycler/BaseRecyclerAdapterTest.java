package com.alvevel.business.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Items of a list adapter: one view type per item view class, views built from that class and bound
 * with their place; the load-more footer keeps its state until a holder is bound to show it.
 */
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

    private static class Label extends RecyclerDataAdapter<TextView> {
        final String text;

        Label(String text) {
            super(TextView.class);
            this.text = text;
        }

        @Override
        public void bindItemHolder(TextView view, int position, int itemCount) {
            view.setText(text + " " + (position + 1) + "/" + itemCount);
        }
    }

    @Test
    public void itemsOfOneViewClassShareAViewTypeAndAreBoundWithTheirPlace() {
        BaseRecyclerAdapter<RecyclerDataAdapter> adapter = new BaseRecyclerAdapter<>();
        adapter.addItem(new Label("first"));
        adapter.addItem(new RecyclerDataAdapter<ImageView>(ImageView.class) {
            @Override
            public void bindItemHolder(ImageView view, int position, int itemCount) {
            }
        });
        adapter.addItem(new Label("third"));
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

        RecyclerViewHolderAdapter.Holder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        assertEquals("third 3/3", ((TextView) holder.itemView).getText().toString());
        assertTrue(adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(1)).itemView instanceof ImageView);
    }
}
