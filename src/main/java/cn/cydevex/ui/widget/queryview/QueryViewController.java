/*
 * Keeps a pull-to-refresh list view in step with a DataQuery and a list adapter. bindQuery wires
 * the view's pull and last-item listeners, attaches the query to receive finish and clear
 * callbacks, then installs the adapter and listens for its list updates. Each finish or clear
 * callback recomputes the pull mode from query.hasMore(), so pulling from the end is offered only
 * while more data exists. More data is requested from a pull gesture, from the last item becoming
 * visible, or from a list update. release detaches the query and the adapter.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsListView;

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

import com.obvalia.utils.toast.ToastUtil;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.data.list.BaseList;
import core.common.data.list.DataQuery;

class QueryViewController implements DataQuery.QueryFinishListener,
    DataQuery.ClearListener, BaseList.ListUpdateListener {

    private BaseListAdapter adapter;
    private DataQuery query;
    private PullToRefreshAdapterViewBase pullView;
    /**
     * Gates only the automatic load-more paths, the last-item-visible listener and onListUpdate;
     * the refresh listener's second callback calls queryMore regardless of this flag.
     */
    private boolean loadMoreEnabled = true;

    QueryViewController(Context context, PullToRefreshAdapterViewBase pullView) {
        this.pullView = pullView;
    }

    /**
     * Cancels the query before removing this controller's listeners and clearing the field, so a
     * later attachQuery starts with no query bound.
     */
    private void unbindQuery() {
        if (null != query) {
            query.cancelQuery();
            query.unregisterOnQueryFinishedListener(this);
            query.unregisterOnClearListener(this);
            query.unregisterOnListUpdateListener(this);
            query = null;
        }
    }

    private void bindPullListeners() {
        pullView.setOnRefreshListener(new PullToRefreshBase.h<AbsListView>() {
            @Override
            public void a(PullToRefreshBase<AbsListView> refreshView) {
                if (null != query) {
                    query.refresh();
                }
            }

            @Override
            public void b(PullToRefreshBase<AbsListView> refreshView) {
                if( null != query) {
                    query.queryMore();
                }
            }
        });
        this.pullView.setOnLastItemVisibleListener(new PullToRefreshBase.f_2() {
            @Override
            public void a() {
                if (loadMoreEnabled && null != query && query.hasMore()) {
                    query.queryMore();
                }
            }
        });
    }

    private void attachQuery(DataQuery query) {
        // Re-attaching the same instance returns early, because unbindQuery would otherwise cancel
        // and unregister the query that is about to be reused.
        if (this.query == query) {
            return;
        }
        unbindQuery();
        this.query = query;
        this.query.registerOnQueryFinishListener(this);
        this.query.registerOnClearListener(this);
        pullView.x();
        updateRefreshMode();
    }

    /**
     * Only the pull-from-end direction is toggled and the start direction is preserved. For
     * example, PULL_FROM_START becomes BOTH when hasMore() is true, and BOTH falls back to
     * PULL_FROM_START when it is false.
     */
    private void updateRefreshMode() {

        PullToRefreshBase.e_2 originMode = pullView.getMode();
        PullToRefreshBase.e_2 mode = originMode;
        if (this.query.hasMore()) {
            if (PullToRefreshBase.e_2.PULL_FROM_START == originMode) {
                mode = PullToRefreshBase.e_2.BOTH;
            } else if (PullToRefreshBase.e_2.MANUAL_REFRESH_ONLY == originMode) {
                mode = PullToRefreshBase.e_2.PULL_FROM_END;
            }
        } else {
            if (PullToRefreshBase.e_2.BOTH == originMode) {
                mode = PullToRefreshBase.e_2.PULL_FROM_START;
            } else if (PullToRefreshBase.e_2.PULL_FROM_END == originMode) {
                mode = PullToRefreshBase.e_2.MANUAL_REFRESH_ONLY;
            }
        }
        pullView.setMode(mode);
    }

    @Override
    public void onListUpdate() {
        // Requests the next page after a list update only when every guard holds; the null checks
        // cover calls arriving after release has cleared the query.
        if (loadMoreEnabled && null != pullView && pullView.P()
                && null != query && query.hasMore()) {
            query.queryMore();
        }
    }

    @Override
    public void onClear() {
        pullView.x();
        updateRefreshMode();
    }

    void release() {

        unbindQuery();
        if (null != this.adapter) {
            adapter.clear();
            adapter.removeListener(this);
            adapter = null;
        }
    }

    /**
     * Mirrors updateRefreshMode but toggles the start direction instead, so BOTH becomes
     * PULL_FROM_END and PULL_FROM_START becomes MANUAL_REFRESH_ONLY.
     */
    public void disablePullFromStart() {
        PullToRefreshBase.e_2 originMode = pullView.getMode();
        PullToRefreshBase.e_2 mode = originMode;
        if (PullToRefreshBase.e_2.BOTH == originMode) {
            mode = PullToRefreshBase.e_2.PULL_FROM_END;
        } else if (PullToRefreshBase.e_2.PULL_FROM_START == originMode) {
            mode = PullToRefreshBase.e_2.MANUAL_REFRESH_ONLY;
        }
        pullView.setMode(mode);
    }

    public void enablePullFromStart() {
        PullToRefreshBase.e_2 originMode = pullView.getMode();
        PullToRefreshBase.e_2 mode = originMode;
        if (originMode == PullToRefreshBase.e_2.PULL_FROM_END) {
            mode = PullToRefreshBase.e_2.BOTH;
        } else if (originMode == PullToRefreshBase.e_2.MANUAL_REFRESH_ONLY) {
            mode = PullToRefreshBase.e_2.PULL_FROM_START;
        }

        pullView.setMode(mode);
    }

    /**
     * The adapter must be non-null, since addListener dereferences it. A null query throws in
     * attachQuery unless no query is bound yet.
     */
    void bindQuery(DataQuery query, BaseListAdapter adapter) {
        this.bindPullListeners();
        this.attachQuery(query);

        this.adapter = adapter;
        this.pullView.setAdapter(adapter);

        this.adapter.addListener(this);
    }

    void completeRefresh() {
        pullView.E();
    }

    void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    @Override
    public void onQueryFinish(boolean refresh, boolean needQueryMore, String errorMsg) {
        pullView.x();
        updateRefreshMode();
        if (!refresh && !TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
    }
}
