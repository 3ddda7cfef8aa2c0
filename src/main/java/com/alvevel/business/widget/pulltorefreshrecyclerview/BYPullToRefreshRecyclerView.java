/*
 * Sets up a pull-to-refresh recycler view with both refresh and load-more enabled. It also
 * installs a refresh header layout and a LoadMoreFooterView 48dp high. Every constructor runs
 * initView after the superclass constructor, so all three ways of creating the view get the same
 * setup. The two listener setters wrap the caller's listener so the footer status follows the
 * paging cycle before the caller runs. Load more switches the footer to LOADING unless it already
 * shows THE_END. Refresh switches it to GONE, which clears THE_END, so the next load more can show
 * the spinner again.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.widget.pulltorefreshrecyclerview.footer.LoadMoreFooterView;
import com.alvevel.business.widget.pulltorefreshrecyclerview.library.IRecyclerView;

import pulltorefresh.OnLoadMoreListener;
import pulltorefresh.OnRefreshListener;

import app.ids.LayoutIds;

public class BYPullToRefreshRecyclerView extends IRecyclerView {
    private LoadMoreFooterView footerView;

    public BYPullToRefreshRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public BYPullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BYPullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs after the superclass constructor, so the enable flags, header and footer replace
     * whatever the base view set up.
     */
    private void initView(Context context){
        //设置可加载更多
        setLoadMoreEnabled(true);
        //设置可下拉刷新
        setRefreshEnabled(true);
        //设置下拉刷新头部
        setRefreshHeaderView(LayoutIds.layout_refresh_header);
        footerView = new LoadMoreFooterView(context);
        // The footer gets the full width and a fixed height of 48dp, converted to pixels for the
        // current display density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DeviceUtils.dpToPx(48f,context));
        footerView.setLayoutParams(layoutParams);
        //设置加载更多下拉尾部
        setLoadMoreFooterView(footerView);
    }

    /**
     * 设置load more监听
     * @param listener
     */
    @Override
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        // The caller's listener may be null; the footer status is still updated on every load-more
        // trigger.
        super.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The check is needed because the base class can hold any footer view, and only a
                // LoadMoreFooterView has a status.
                if (getLoadMoreFooterView() instanceof LoadMoreFooterView){
                    LoadMoreFooterView.Status status = ((LoadMoreFooterView) getLoadMoreFooterView()).getStatus();
                    // THE_END stays in place: once the list reports no more items, later load-more
                    // triggers show no spinner, but the caller's listener is still called.
                    if (status != LoadMoreFooterView.Status.THE_END){
                        ((LoadMoreFooterView) getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.LOADING);
                    }
                }
                if(listener != null){
                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * 设置refresh监听
     * @param listener
     */
    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting GONE on refresh resets the footer, including an earlier THE_END, because
                // a refresh starts paging from scratch.
                if (getLoadMoreFooterView() instanceof LoadMoreFooterView){
                    ((LoadMoreFooterView) getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.GONE);
                }
                if(listener != null){
                    listener.onRefresh();
                }
            }
        });
    }
}
