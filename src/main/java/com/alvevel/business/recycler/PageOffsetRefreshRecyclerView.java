package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Refresh list paged by a server offset instead of a page number: each load asks the listener for
 * the data after the current offset (the initial offset for the first page or a refresh). A paged
 * answer reports the next offset and whether more follow ({@link #onLoadSuccess(long, boolean)}),
 * then hands its items ({@link #setItems}); a one-shot answer hands the whole list
 * ({@link #onLoadSuccess(List)} / {@link #setDataList}).
 */
public class PageOffsetRefreshRecyclerView extends BaseRefreshRecyclerView {

    public interface OnPageOffsetDataAcquireListener {
        void onPageOffsetDataAcquire(PageOffsetRefreshRecyclerView view, long offset);
    }

    private OnPageOffsetDataAcquireListener listener;
    private long initialOffset = 0;
    private long pageOffset = 0;
    private boolean hasMore = true;
    private boolean loadStarted;

    public PageOffsetRefreshRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PageOffsetRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageOffsetRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPageOffsetDataAcquireListener(OnPageOffsetDataAcquireListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadMore(int page) {
        loadStarted = true;
        if (page == 0) {
            pageOffset = initialOffset;
            hasMore = true;
        }
        if (listener != null) {
            listener.onPageOffsetDataAcquire(this, pageOffset);
        } else {
            finishRefresh();
        }
    }

    /**
     * Records where the next page starts and whether there is one; the items follow through
     * {@link #setItems}.
     */
    public void onLoadSuccess(long nextOffset, boolean more) {
        pageOffset = nextOffset;
        hasMore = more;
    }

    /**
     * Sets the offset the next load asks for and whether more pages follow; before the first load
     * it is also the offset a refresh starts from.
     */
    public void setPageOffset(long offset, boolean more) {
        if (!loadStarted) {
            initialOffset = offset;
        }
        onLoadSuccess(offset, more);
    }

    public void setItems(List items) {
        onDataLoaded(items);
    }

    /**
     * The whole list in one answer: no further page is asked for.
     */
    public void onLoadSuccess(List items) {
        hasMore = false;
        onDataLoaded(items);
    }

    public void setDataList(List items) {
        onLoadSuccess(items);
    }

    @Override
    protected boolean hasMoreData() {
        return hasMore;
    }
}
