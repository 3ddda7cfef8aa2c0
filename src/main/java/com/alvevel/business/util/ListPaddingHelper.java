/*
 * Keeps a pull-to-refresh list's bottom padding in step with its query list. ListPaddingBuilder
 * collects the side paddings and the two bottom values. wrapper() builds the helper, whose
 * constructor turns off clip-to-padding and registers a query-finish listener on the list. After
 * each refresh the listener applies the loading bottom padding, and after a later page it applies
 * the no-more padding once hasMore() is false. The listener stays attached until
 * unregisterQueryListener() is called.
 */
package com.alvevel.business.util;

import android.content.Context;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.cydevex.util.DeviceUtils;

/**
 * 自动给列表添加底部padding
 * 处理加载中的padding和加载完全的Padding
 *
 */
public class ListPaddingHelper {

    public static class ListPaddingBuilder {
        private Context context;
        private XCQueryList queryList;
        private PullToRefreshBase refreshView;
        private int noMoreBottomPadding = 0;
        /**
         * -1 means "not set"; the helper then uses 50dp converted to pixels with the refresh
         * view's context.
         */
        private int loadingBottomPadding = -1;
        private int topPadding = 0;
        private int leftPadding = 0;
        private int rightPadding = 0;

        public ListPaddingBuilder(XCQueryList queryList, PullToRefreshBase refreshView) {
            // The context comes from refreshView, so refreshView must be non-null; the context is
            // only used for the dp-to-pixel default.
            this.context = refreshView.getContext();
            this.queryList = queryList;
            this.refreshView = refreshView;
        }

        public ListPaddingBuilder setRightPadding(int rightPadding) {
            this.rightPadding = rightPadding;
            return this;
        }

        public ListPaddingBuilder setLoadingBottomPadding(int loadingBottomPadding) {
            this.loadingBottomPadding = loadingBottomPadding;
            return this;
        }

        public ListPaddingBuilder setNoMoreBottomPadding(int noMoreBottomPadding) {
            this.noMoreBottomPadding = noMoreBottomPadding;
            return this;
        }

        public ListPaddingBuilder setLeftPadding(int leftPadding) {
            this.leftPadding = leftPadding;
            return this;
        }

        public ListPaddingBuilder setTopPadding(int topPadding) {
            this.topPadding = topPadding;
            return this;
        }

        public ListPaddingHelper wrapper() {
            return new ListPaddingHelper(this);
        }
    }

    private int noMoreBottomPadding = 0;
    private int loadingBottomPadding = -1;
    private int topPadding = 0;
    private int leftPadding = 0;
    private int rightPadding = 0;

    private ListPaddingHelper(ListPaddingBuilder builder) {
        queryList = builder.queryList;
        this.noMoreBottomPadding = builder.noMoreBottomPadding;
        if (builder.loadingBottomPadding == -1) {
            loadingBottomPadding = DeviceUtils.dpToPx(50.0F, builder.context);
        } else {
            loadingBottomPadding = builder.loadingBottomPadding;
        }
        this.topPadding = builder.topPadding;
        this.leftPadding = builder.leftPadding;
        this.rightPadding = builder.rightPadding;
        // With clipping off, items scroll through the padding area instead of being cut at it, so
        // the bottom padding shows as space after the last item.
        builder.refreshView.setClipToPadding(false);

        queryFinishListener = new IQueryList.QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean loadSuccess, boolean refresh, String hint) {
                // Padding is applied whatever loadSuccess is. A refresh resets to the loading
                // padding, e.g. the 50dp default, even if an earlier page had set the no-more
                // padding.
                if (refresh) {
                    if (loadingBottomPadding != -1) {
                        builder.refreshView.getRefreshableView()
                                .setPadding(leftPadding, topPadding, rightPadding, loadingBottomPadding);
                    }
                } else {
                    // When a next-page load finishes and hasMore() is still true, the padding is
                    // left as it was.
                    if (!builder.queryList.hasMore()) {
                        builder.refreshView.getRefreshableView()
                                .setPadding(leftPadding, topPadding, rightPadding, noMoreBottomPadding);
                    }
                }
            }
        };

        builder.queryList.registerOnQueryFinishListener(queryFinishListener);
    }

    /**
     * Detaches the listener; without this call the list keeps a reference to the listener and,
     * through it, to the refresh view.
     */
    public void unregisterQueryListener() {
        if (null != queryList && null != queryFinishListener) {
            queryList.unregisterOnQueryFinishedListener(queryFinishListener);
        }
    }

    private XCQueryList queryList;
    private IQueryList.QueryFinishListener queryFinishListener;
}
