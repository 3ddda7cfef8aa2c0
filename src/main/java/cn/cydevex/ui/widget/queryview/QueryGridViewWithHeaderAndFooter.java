/*
 * Pull-to-refresh grid with header and footer support that creates a QueryHelper and styles the
 * grid the same way as QueryGridView, with no selector, no cache colour hint and cells that take
 * no focus. Of the helper's operations it exposes only the load-more flag and release through
 * clear(), after which the helper is null.
 */
package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridViewWithHeaderAndFooter;

public class QueryGridViewWithHeaderAndFooter extends PullToRefreshGridViewWithHeaderAndFooter implements Clearable {

    private QueryHelper helper;

    public QueryGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QueryGridViewWithHeaderAndFooter(Context context) {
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

    public void setLoadMoreOnLastItemVisible(boolean enabled) {
        helper.setLoadMoreOnLastItemVisible(enabled);
    }

}
