/*
 * Adds a QueryController to the pull-to-refresh view. Every constructor creates the controller
 * with this view as its second argument. clear() releases the controller and detaches from the
 * list. When a query finishes and the list reports no more items, onQueryFinish switches the
 * footer to THE_END. That state lasts until the parent's refresh wrapper sets the footer back to
 * GONE.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.cydevex.ui.Clearable;

import com.alvevel.business.widget.pulltorefreshrecyclerview.footer.LoadMoreFooterView;
import com.alvevel.business.widget.pulltorefreshrecyclerview.list.IList;

import query.QueryController;

/**
 * 带对象请求器的 pull-to-refresh
 */

public class QueryRecyclerView extends BYPullToRefreshRecyclerView implements Clearable, IList.OnQueryFinishListener {
    private QueryController queryController;
    private IList list;

    public QueryRecyclerView(Context context) {
        super(context);
        createQueryController(context);
    }

    public QueryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createQueryController(context);
    }

    public QueryRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createQueryController(context);
    }

    private void createQueryController(Context context){
        // The controller is given this view, so the view and the controller refer to each other
        // until clear() runs.
        queryController = new QueryController(context, this);
    }

    @Override
    public void clear() {
        // Calling clear() more than once is harmless: the first call nulls the controller, so
        // later calls skip the whole block.
        if (queryController != null){
            queryController.clear();
            if (this.list != null) {
                this.list.unregisterOnQueryFinishedListener(this);
            }
            queryController = null;
        }
    }

    @Override
    public void onQueryFinish(boolean rs, boolean running, String msg) {
        // The success flag, running flag and message are ignored; only list.hasMore() decides.
        // Nothing happens while no list is attached.
        if (this.list != null && !list.hasMore()){
            View footerView = getLoadMoreFooterView();
            if (footerView instanceof LoadMoreFooterView) {
                ((LoadMoreFooterView) footerView).setStatus(LoadMoreFooterView.Status.THE_END);
            }
        }
    }
}
