/*
 * Ties a pull-to-refresh list to a RefreshView query and a RefreshRecyclerAdapter so both can be
 * released through clear(). The constructor keeps only the recycler view and does not store the
 * context.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview;

import android.content.Context;

import cn.cydevex.ui.Clearable;

import com.alvevel.business.widget.pulltorefreshrecyclerview.adapter.RefreshRecyclerAdapter;
import com.alvevel.business.widget.pulltorefreshrecyclerview.contract.RefreshView;

public class QueryRecyclerDelegate implements Clearable,
        RefreshView.RefreshHeader, RefreshView.RefreshCallback, RefreshView.RefreshFooter {
    private BYPullToRefreshRecyclerView recyclerView;
    private RefreshView query;
    private RefreshRecyclerAdapter resultStore;

    public QueryRecyclerDelegate(Context context, BYPullToRefreshRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Cancels the query before handing this delegate back as its callback, footer and header, then
     * drops the reference so a later call does nothing.
     */
    private void detachQuery() {
        if(null != query) {
            query.cancelQuery();
            query.setCallback(this);
            query.setFooter(this);
            query.setHeader(this);
            query = null;
        }
    }

    /**
     * Detaches the query before clearing the adapter; a second call finds both fields null and
     * does nothing.
     */
    @Override
    public void clear() {
        detachQuery();
        if(null != resultStore) {
            resultStore.clear();
            resultStore.setHeader(this);
            resultStore = null;
        }
    }
}
