/*
 * Pull-to-refresh list that delegates query binding, paging, refresh and pull-from-start toggling
 * to a QueryHelper made at construction. initView removes the divider, cache colour hint and
 * selector and keeps focus off the rows. clear() releases the helper and then drops it. The
 * delegating methods are therefore meant for use only before clear().
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshListView;

public class QueryListView extends PullToRefreshListView implements Clearable {

    private QueryHelper helper;

    public QueryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QueryListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        helper = new QueryHelper(context, this);

        ListView list = getRefreshableView();
        list.setCacheColorHint(0);
        list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        list.setSelector(android.R.color.transparent);
        list.setDivider(null);
    }

    @Override
    public void clear() {
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    public void disablePullFromStart() {
        helper.disablePullFromStart();
    }

    public void enablePullFromStart() {
        helper.enablePullFromStart();
    }

    public void bindQuery(IQueryList query, BaseListAdapter adapter) {
        helper.bindQuery(query, adapter);
    }

    /**
     * The list jumps to the first row before the helper puts the view into its refreshing state.
     */
    public void scrollToTopAndRefresh() {
        getRefreshableView().setSelection(0);
        helper.scrollToTopAndRefresh();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /** Shows the list's empty view, if one is set on it. */
    public void showEmptyView() {
        setEmptyViewVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        setEmptyViewVisibility(View.GONE);
    }

    /**
     * Acts on the empty view of the inner ListView; when none is set, showing or hiding does
     * nothing.
     */
    private void setEmptyViewVisibility(int visibility) {
        View emptyView = getRefreshableView().getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    public void setLoadMoreOnLastItemVisible(boolean enabled) {
        helper.setLoadMoreOnLastItemVisible(enabled);
    }

    public void setScrollChangeListener(ScrollChangeListener listener){

    }

    public interface ScrollChangeListener{

    }
}
