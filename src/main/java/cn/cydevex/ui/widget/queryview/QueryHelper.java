/*
 * Connects a pull-to-refresh adapter view to a paged query list and its adapter. bindQuery
 * installs refresh and last-item listeners, switches to the new query and adapter, and registers
 * for their callbacks. Pulling from the start refreshes, while pulling from the end or reaching
 * the last item asks for more. Whenever a query finishes or is cleared, the refreshing state ends
 * and the pull mode is recomputed from hasMore().
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.text.TextUtils;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

import com.obvalia.utils.toast.ToastUtil;

class QueryHelper implements IQueryList.QueryFinishListener
        , IQueryList.ClearListener, BaseList.OnListUpdateListener {

    private Context context;
    private PullToRefreshAdapterViewBase listView;
    private BaseListAdapter adapter;
    private IQueryList query;
    private boolean loadMoreEnabled = true;

    QueryHelper(Context context, PullToRefreshAdapterViewBase listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Cancels the current request and removes every registration from the query; with no query
     * bound, nothing happens.
     */
    private void detachQuery() {
        if (null != query) {
            query.cancelQuery();
            query.unregisterOnQueryFinishedListener(this);
            query.unregisterOnClearListener(this);
            query.unregisterOnListUpdateListener(this);
            query = null;
        }
    }

    /**
     * The listeners read the query field only when they fire, so they follow whichever query is
     * bound at that moment and do nothing when none is.
     */
    private void attachListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                if (null != query) {
                    query.refresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                if (null != query) {
                    query.queryMore();
                }
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadMoreEnabled && null != query && query.hasMore()) {
                    query.queryMore();
                }
            }
        });
    }

    /**
     * Rebinding the same query changes nothing. A new query replaces the old one only after the
     * old one is detached, and then any running refresh is ended and the mode is recomputed. The
     * argument must not be null.
     */
    private void attachQuery(IQueryList q) {
        if (query != q) {
            detachQuery();
            query = q;
            query.registerOnQueryFinishListener(this);
            query.registerOnClearListener(this);

            listView.onRefreshComplete();
            updateMode();
        }
    }

    /**
     * Matches the pull-from-end half to hasMore() and keeps the pull-from-start half. With more
     * pages, PULL_FROM_START becomes BOTH and MANUAL_REFRESH_ONLY becomes PULL_FROM_END; without,
     * the reverse happens. Other modes are left as they are.
     */
    private void updateMode() {
        PullToRefreshBase.Mode mode = listView.getMode();
        if (query.hasMore()) {
            if (PullToRefreshBase.Mode.PULL_FROM_START == mode) {
                mode = PullToRefreshBase.Mode.BOTH;
            } else if (PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY == mode) {
                mode = PullToRefreshBase.Mode.PULL_FROM_END;
            }
        } else {
            if (PullToRefreshBase.Mode.BOTH == mode) {
                mode = PullToRefreshBase.Mode.PULL_FROM_START;
            } else if (PullToRefreshBase.Mode.PULL_FROM_END == mode) {
                mode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
            }
        }
        listView.setMode(mode);
    }

    /**
     * Calling this a second time does nothing, since both steps check for null first.
     */
    void release() {
        detachQuery();
        if (adapter != null) {
            adapter.clear();
            adapter.removeListUpdateListener(this);
            adapter = null;
        }
    }

    /**
     * BOTH becomes PULL_FROM_END and PULL_FROM_START becomes MANUAL_REFRESH_ONLY. updateMode keeps
     * this choice because it only toggles the end half.
     */
    public void disablePullFromStart() {
        PullToRefreshBase.Mode mode = listView.getMode();
        if (PullToRefreshBase.Mode.BOTH == mode) {
            mode = PullToRefreshBase.Mode.PULL_FROM_END;
        } else if (PullToRefreshBase.Mode.PULL_FROM_START == mode) {
            mode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
        }

        listView.setMode(mode);
    }

    public void enablePullFromStart() {
        PullToRefreshBase.Mode mode = listView.getMode();
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            mode = PullToRefreshBase.Mode.BOTH;
        } else if (mode == PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY) {
            mode = PullToRefreshBase.Mode.PULL_FROM_START;
        }
        listView.setMode(mode);
    }

    /**
     * The previous adapter is unregistered before the new one is registered, so only the bound
     * adapter triggers onListUpdate.
     */
    void bindQuery(IQueryList query, BaseListAdapter adapter) {
        attachListeners();
        attachQuery(query);
        if (null != this.adapter) {
            this.adapter.removeListUpdateListener(this);
        }
        this.adapter = adapter;
        listView.setAdapter(adapter);
        this.adapter.addListUpdateListener(this);
    }

    void scrollToTopAndRefresh() {
        listView.setRefreshing();
    }

    void setLoadMoreOnLastItemVisible(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public void onQueryFinish(boolean requestServerSuccess, boolean isRefresh, String requestServerMessage) {
        listView.onRefreshComplete();
        updateMode();
        // A failed request shows a toast only when its message is non-empty.
        if (!requestServerSuccess && !TextUtils.isEmpty(requestServerMessage)) {
            ToastUtil.show(requestServerMessage);
        }
    }

    @Override
    public void onQueryListClear() {
        listView.onRefreshComplete();
        updateMode();
    }

    @Override
    public void onListUpdate() {
        // If the list changes while its last item is already on screen, more is requested right
        // away instead of waiting for another last-item event.
        if (loadMoreEnabled && null != listView && listView.isLastItemVisible()) {
            if (null != query && query.hasMore()) {
                query.queryMore();
            }
        }
    }
}
