/*
 * Footer binder that stores a load state (loading, failed, no more, empty), a visibility and an
 * error click listener, and pushes them to the last LoadingMoreView it was bound to. The show
 * methods and setLoadingVisible may run before any bind; they then only store the value, and
 * bindView replays it onto the view.
 */
package com.alvevel.business.recycler;

import android.view.View;

public class LoadingMoreItem<T extends LoadingMoreView> extends ItemBinder<T> {

    private static final String STATUS_ON_LOADING = "STATUS_ON_LOADING";
    private static final String STATUS_LOADING_FAIL = "STATUS_LOADING_FAIL";
    private static final String STATUS_LOAD_NO_MORE = "STATUS_LOAD_NO_MORE";
    private static final String STATUS_LOAD_DATA_EMPTY = "STATUS_LOAD_DATA_EMPTY";

    private LoadingMoreView loadingView;
    /**
     * Starts as loading, so a freshly bound footer shows its loading state.
     */
    private String status = STATUS_ON_LOADING;

    private View.OnClickListener errorClickListener;

    /**
     * Stays 0 until setLoadingVisible is called, and 0 equals View.VISIBLE.
     */
    private int visibility;

    LoadingMoreItem(Class<T> viewClass, int viewType) {
        super(viewClass, viewType);
    }

    /**
     * Re-runs the matching show method, which rewrites the same status and forwards it to
     * loadingView.
     */
    private void applyStatus()
    {
        switch (status){
            case STATUS_LOAD_DATA_EMPTY:
                showEmpty();
                break;
            case STATUS_ON_LOADING:
                showLoading();
                break;
            case STATUS_LOADING_FAIL:
                showLoadFailed();
                break;
            case STATUS_LOAD_NO_MORE:
                showNoMore();
                break;
        }

    }

    @Override
    public void bindView(T view, int position, int itemCount) {
        // Assigned before applyStatus so the show methods' null checks pass and reach this newly
        // bound view.
        loadingView = view;

        applyStatus();
        loadingView.getRootView().setVisibility(visibility);
        loadingView.setErrorClickListener(errorClickListener);
    }

    public boolean isLoadFailed()
    {
        // Reference comparison holds because status is only ever assigned one of the four
        // constants.
        return status == STATUS_LOADING_FAIL;
    }

    public void showEmpty() {
        status = STATUS_LOAD_DATA_EMPTY;
        if (null != loadingView) {
            loadingView.onDataEmpty();
        }
    }

    public void showLoadFailed() {
        status = STATUS_LOADING_FAIL;
        if (null != loadingView) {
            loadingView.onLoadFailed();
        }
    }

    public void showNoMore() {
        status = STATUS_LOAD_NO_MORE;
        if (null != loadingView) {
            loadingView.onNoMore();
        }
    }

    public void showLoading() {
        status = STATUS_ON_LOADING;
        if (null != loadingView) {
            loadingView.onLoading();
        }
    }

    public void setErrorClickListener(View.OnClickListener listener) {
        this.errorClickListener = listener;
    }

    public void setLoadingVisible(boolean visible) {
        visibility = visible ? View.VISIBLE : View.GONE;
        if (null != loadingView) {
            loadingView.setVisibility(visibility);
        }
    }
}
