package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Footer view of a list that loads more pages. {@link LoadMoreDataAdapter} and
 * {@link LoadingMoreItem} drive it through the public state methods, which map onto the hooks
 * subclasses override: loading, failed (error), no more / empty (complete). It starts idle.
 */
public abstract class LoadingMoreView extends FrameLayout {

    public LoadingMoreView(Context context) {
        super(context);
    }

    public LoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void onIdle() {
    }

    void onError() {
    }

    void onComplete() {
    }

    void onLoading() {
    }

    public void onLoadFailed() {
        onError();
    }

    public void onNoMore() {
        onComplete();
    }

    public void onDataEmpty() {
        onComplete();
    }

    /**
     * The listener retries loading when the failed footer is clicked.
     */
    public abstract void setErrorClickListener(OnClickListener listener);
}
