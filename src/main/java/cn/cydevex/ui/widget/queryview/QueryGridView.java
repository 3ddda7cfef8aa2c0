/*
 * Pull-to-refresh grid that hands query binding, paging and refresh handling to a QueryHelper
 * created at construction. initView turns off the cache colour hint and the selector and keeps
 * focus off the cells. clear() releases the helper and then drops it. The delegating methods are
 * therefore meant for use only before clear().
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridView;

public class QueryGridView extends PullToRefreshGridView implements Clearable {

    private QueryHelper helper;

    public QueryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QueryGridView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        helper = new QueryHelper(context, this);
        GridView gridView = getRefreshableView();
        gridView.setCacheColorHint(0);
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        gridView.setSelector(android.R.color.transparent);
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

    public void bindQuery(IQueryList query, BaseListAdapter adapter) {
        helper.bindQuery(query, adapter);
    }

    /**
     * The grid jumps to the first item before the helper puts the view into its refreshing state.
     */
    public void scrollToTopAndRefresh() {
        getRefreshableView().setSelection(0);
        helper.scrollToTopAndRefresh();
    }

    public void setLoadMoreOnLastItemVisible(boolean enabled) {
        helper.setLoadMoreOnLastItemVisible(enabled);
    }
}
