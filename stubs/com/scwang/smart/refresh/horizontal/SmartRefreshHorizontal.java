// Stand-in for SmartRefreshHorizontal (com.scwang.smart.refresh.horizontal), which no registry
// serves: a plain horizontal layout with the members its callers use. The header is its first
// child and the footer its last, around the content. It has no pull gesture, so it starts no
// refresh or load-more itself: the listeners are never called and the finish calls end nothing.
// (The served refresh-layout-kernel's SmartRefreshLayout, which the real class turns sideways,
// needs the old support library, which is not on the class path.)
package com.scwang.smart.refresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshHorizontal extends LinearLayout {

    private View headerView;
    private View footerView;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SmartRefreshHorizontal setRefreshHeader(RefreshHeader header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header.getView();
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerView.setVisibility(enableRefresh ? VISIBLE : GONE);
        return this;
    }

    public SmartRefreshHorizontal setRefreshFooter(RefreshFooter footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer.getView();
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footerView.setVisibility(enableLoadMore ? VISIBLE : GONE);
        return this;
    }

    public SmartRefreshHorizontal setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        if (headerView != null) {
            headerView.setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    public SmartRefreshHorizontal setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (footerView != null) {
            footerView.setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    public SmartRefreshHorizontal setOnRefreshListener(OnRefreshListener listener) {
        return this;
    }

    public SmartRefreshHorizontal setOnLoadMoreListener(OnLoadMoreListener listener) {
        return this;
    }

    public SmartRefreshHorizontal finishRefresh() {
        return this;
    }

    public SmartRefreshHorizontal finishLoadMore() {
        return this;
    }
}
