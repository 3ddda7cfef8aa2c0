/*
 * Footer item that remembers its status, visibility and retry listener across view recycling. Each
 * state method stores the status and shows it on the bound holder if there is one. bindItemHolder
 * replays all three onto the newly bound holder.
 */
package com.alvevel.business.recycler;

import android.view.View;

public class LoadMoreDataAdapter<T extends LoadingMoreView> extends RecyclerDataAdapter<T> {

    private static final String STATUS_ON_LOADING = "STATUS_ON_LOADING";
    private static final String STATUS_LOAD_NO_MORE = "STATUS_LOAD_NO_MORE";
    private static final String STATUS_LOAD_DATA_EMPTY = "STATUS_LOAD_DATA_EMPTY";
    private static final String STATUS_LOADING_FAIL = "STATUS_LOADING_FAIL";

    private LoadingMoreView mLoadMoreHolder;
    /**
     * Starts as loading, so a footer bound before any result shows the loading state.
     */
    private String mStatus = STATUS_ON_LOADING;
    private View.OnClickListener mErrorClickListener;
    /**
     * Defaults to 0, which is View.VISIBLE.
     */
    private int mRootViewVisibility;

    LoadMoreDataAdapter(Class<T> holderClass, int spanCount) {
        super(holderClass, spanCount);
    }

    @Override
    public void bindItemHolder(T holder, int position, int viewType) {
        // Only the most recently bound holder is kept and updated by later state calls.
        this.mLoadMoreHolder = holder;
        // Replaying through the public methods reapplies the stored status to the new holder.
        initStatus();
        this.mLoadMoreHolder.getRootView().setVisibility(mRootViewVisibility);
        this.mLoadMoreHolder.setErrorClickListener(mErrorClickListener);
    }

    private void initStatus() {
        switch (mStatus) {
            case STATUS_ON_LOADING:
                onLoading();
                break;
            case STATUS_LOAD_NO_MORE:
                onLoadNoMore();
                break;
            case STATUS_LOAD_DATA_EMPTY:
                onLoadDataEmpty();
                break;
            case STATUS_LOADING_FAIL:
                onLoadFail();
                break;
        }
    }

    public boolean isLoadFail() {
        // A failed status blocks auto loading in the list until the retry click runs a new load.
        return mStatus == STATUS_LOADING_FAIL;

    }

    public void onLoadDataEmpty() {
        mStatus = STATUS_LOAD_DATA_EMPTY;
        if (mLoadMoreHolder != null) {
            mLoadMoreHolder.onDataEmpty();
        }
    }

    public void onLoadFail() {
        mStatus = STATUS_LOADING_FAIL;
        if (mLoadMoreHolder != null) {
            mLoadMoreHolder.onLoadFailed();
        }
    }

    public void onLoadNoMore() {
        mStatus = STATUS_LOAD_NO_MORE;
        if (mLoadMoreHolder != null) {
            mLoadMoreHolder.onNoMore();
        }
    }

    public void onLoading() {
        mStatus = STATUS_ON_LOADING;
        if (mLoadMoreHolder != null) {
            mLoadMoreHolder.onLoading();
        }
    }

    public void setErrorClickListener(View.OnClickListener errorClickListener) {
        this.mErrorClickListener = errorClickListener;
    }

    public void setLoadMoreVisible(boolean b) {
        // Stored for the next bind as well as applied to the current holder.
        mRootViewVisibility = b ? View.VISIBLE : View.GONE;
        if (mLoadMoreHolder != null) {
            mLoadMoreHolder.setVisibility(mRootViewVisibility);
        }
    }
}
