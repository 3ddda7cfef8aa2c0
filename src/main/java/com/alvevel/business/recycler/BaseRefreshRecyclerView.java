/*
 * Wraps a RecyclerView in a pull-to-refresh frame and drives page-by-page loading. A pull,
 * refresh() or a scroll near the end goes through tryLoadMore to onLoadMore(page), and the host
 * answers with onDataLoaded(list) or onLoadFailed(); both end in finishRefresh(). One scroll
 * listener checks the load trigger, moves the sticky header and finishes two-step scrolls started
 * by scrollToPosition. With paging on, a LoadMoreDataAdapter footer is added to the adapter, so
 * "empty" means at most one item. The flags requesting, ready and loadMorePending stop a second
 * load from starting while one is outstanding, and defer a refresh that arrives meanwhile.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.util.DoubleTapListener;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.List;

public class BaseRefreshRecyclerView extends FrameLayout implements PtrHandler, PtrUIHandler {

    // 是否允许上拉加载更多
    private boolean hasNextPage;
    // 是否允许下拉刷新
    private boolean pullToRefreshEnabled = true;
    /**
     * When false, scrolling to the end never starts a load; canLoadMore checks this first.
     */
    private boolean autoLoadMore = true;
    // 是否允许分页
    private boolean pageBreak = true;

    /**
     * Set by beginRequest and cleared by refresh and finishRefresh; while true, tryLoadMore
     * returns at once.
     */
    private boolean requesting = false;
    /**
     * Set when a page comes back short or empty, or whenever paging is off; it blocks beginRequest
     * until refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Together with loadingMore, written only by the header callbacks: prepare sets refreshing
     * false and loadingMore true, and complete reverses both. The check refreshing || !loadingMore
     * therefore holds off auto loading from the start of a pull until the header finishes.
     */
    private boolean refreshing;
    private boolean loadingMore;

    /**
     * Zero-based page requested next. It is passed to onLoadMore, raised by one after each
     * non-empty page and reset to 0 by refresh.
     */
    private int currentPage = 0;
    /**
     * Page value before the last reset or increment. Example: pages 0 to 2 loaded gives
     * currentPage 3, and refresh sets lastPage 3 and currentPage 0; if that refresh fails while
     * data is still shown, onLoadFailed restores 3.
     */
    private int lastPage = 0;
    /**
     * A page with fewer items than this ends paging. Negative values fall back to 10, and zero
     * makes every non-empty page count as full.
     */
    private int pageCount = 10;
    /**
     * Set when a refresh arrives while ready is false. The next onDataLoaded then drops its data
     * and finishRefresh runs refresh again.
     */
    private boolean loadMorePending;
    /**
     * False from the moment onLoadMore is called until finishRefresh.
     */
    private boolean ready = true;
    private boolean hasStickyHeader = false;
    /**
     * How close to the end the last visible position must be. Example: 21 items (20 rows plus the
     * footer) with offset 1 triggers at position 20, and with offset 3 at position 18. It is at
     * least 1.
     */
    private int lastUpdateOffset = 1;

    /**
     * Outside listener, called after this view's own scroll handling.
     */
    private RecyclerView.OnScrollListener scrollListener;

    // ===== 滚动相关变量 =====
    private boolean pendingScroll = false;                   // 标记是否正在等待滚动到目标
    private int scrollTargetPosition = 0;                    // 滚动目标位置
    private boolean smoothScroll = true;                     // 存储当前滚动方式

    //region RecyclerView
    private BaseRecyclerAdapter adapter;
    RecyclerView recyclerView;
    DisableHorizontalMovePtrFrameLayout ptrFrameLayout;
    ViewGroup emptyGroup;
    FrameLayout stickyHeaderContainer;
    /**
     * Stays null when getLoadMoreHolderClass returns null; every use checks for that.
     */
    private LoadMoreDataAdapter loadMoreAdapter;
    ViewGroup errorGroup;
    /**
     * Recomputes the empty state on full changes, insertions and removals. Item-changed and move
     * notifications do not trigger it.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    //endregion

    public BaseRefreshRecyclerView(@NonNull Context context) {
        super(context);
        // Every constructor runs init(), so overrides such as createRefreshHeader and
        // setupLayoutManager run during super construction, before a subclass's own field
        // initializers.
        init();
    }

    public BaseRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * subview to check recycle view status and decide if load more trigger should
     * start
     *
     * @return true if current load more status is normal
     */
    private boolean canLoadMore(RecyclerView.LayoutManager manager, int lastItemPosition) {
        // Without a footer there is no failure state, so loading is never blocked on that account.
        boolean loadError;
        if (loadMoreAdapter != null) {
            loadError = loadMoreAdapter.isLoadFail();
        } else {
            loadError = false;
        }

        // More than one laid-out child is required with paging, so the footer alone showing does
        // not count. A footer in its fail state blocks auto loading until its retry click calls
        // tryLoadMore.
        return autoLoadMore && hasMoreData() && (refreshing || !loadingMore)
                && manager.getChildCount() > (pageBreak ? 1 : 0)
                && lastItemPosition >= manager.getItemCount() - lastUpdateOffset && !loadError;
    }

    /**
     * A target at or above the first visible row is brought in by scrollToPosition. A visible
     * target is scrolled up by its child's top. Example: first 5, target 8 uses child index 3. A
     * target below the view only reaches the bottom edge, so pendingScroll makes
     * performPendingScroll align it on the next onScrolled.
     */
    private void scrollToItem(int pos, LinearLayoutManager layoutManager) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (pos <= firstPosition) {
            recyclerView.scrollToPosition(pos);
        } else if (pos <= lastPosition) {
            int top = recyclerView.getChildAt(pos - firstPosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(pos);
            pendingScroll = true;
        }
    }

    /**
     * Second step of an instant scroll, run from onScrolled. If the target is laid out, its top is
     * scrolled to the list top; if not, the flag is still cleared and nothing more is done.
     */
    private void performPendingScroll() {
        if (pendingScroll && !smoothScroll) {
            pendingScroll = false;
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int offset = scrollTargetPosition - first;
            if (offset >= 0 && offset < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(offset).getTop();
                recyclerView.scrollBy(0, top);  // 定位到目标顶部
            }
        }
    }

    /**
     * With paging the footer is one adapter item, so one item or fewer means no data. The footer
     * is shown only when rows exist and is set to its empty state otherwise. Without paging, every
     * update marks the list complete because there is no next page.
     */
    private void updateEmptyState() {
        if (recyclerView == null || emptyGroup == null) {
            return;
        }
        // Exceptions are printed and not rethrown, so an observer callback never passes one back
        // into the adapter's notify call.
        try {
            boolean empty;
            if (pageBreak) {
                empty = adapter.getItemCount() <= 1;
                emptyGroup.setVisibility(empty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.setLoadMoreVisible(adapter.getItemCount() > 1);
                }
                if (adapter.getItemCount() <= 1 && loadMoreAdapter != null) {
                    loadMoreAdapter.onLoadDataEmpty();
                }
            } else {
                empty = adapter.getItemCount() <= 0;
                emptyGroup.setVisibility(empty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.onLoadNoMore();
                }
                noMoreData = true;
            }
            errorGroup.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same three cases as scrollToItem, but animated. The alignment step waits for
     * handlePendingSmoothScroll at scroll idle, because onScrolled fires throughout the animation.
     */
    private void smoothScrollToItem(int pos, LinearLayoutManager layoutManager) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (pos <= firstPosition) {
            recyclerView.smoothScrollToPosition(pos);
        } else if (pos <= lastPosition) {
            int top = recyclerView.getChildAt(pos - firstPosition).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(pos);
            pendingScroll = true;
        }
    }

    private void handlePendingSmoothScroll(int newState) {
        // Acts only when the scroll settles and the pending scroll was a smooth one, so the two
        // pending paths never both run.
        if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
            pendingScroll = false;
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int offset = scrollTargetPosition - first;
            if (offset >= 0 && offset < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(offset).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        }
    }

    /**
     * Probes the child just below the header container, at x = 80px.
     */
    private void updateStickyHeader(int dy) {
        if (hasStickyHeader) {
            View topChild = recyclerView.findChildViewUnder(80.0F, stickyHeaderContainer.getMeasuredHeight() + 1);
            if (topChild != null) {
                // The child's tag is read as its adapter position, so item views must carry an
                // Integer tag.
                int pos = (Integer) topChild.getTag();
                RecyclerDataAdapter item = getItem(pos);
                if (item.isStickyHeader()) {
                    if (dy < 0) {
                        Integer actualPos = (Integer) topChild.getTag();
                    }
                    int actualHeaderHeight = stickyHeaderContainer.getMeasuredHeight();
                    int topChildPos = topChild.getTop();
                    // Example: header height 40 and incoming header top 30 give a translation of
                    // -10, so the incoming header pushes the pinned one up. Tops of 2px or less
                    // snap it back to 0.
                    int realTransY = topChildPos - actualHeaderHeight;
                    if (topChild.getTop() > 2) {
                        stickyHeaderContainer.setTranslationY(realTransY);
                    } else {
                        stickyHeaderContainer.setTranslationY(0);
                    }

                } else {
                    stickyHeaderContainer.setTranslationY(0);
                }
            }
        }
    }
    public interface StickyHeaderChangeListener {

    }

    public void setIStickyHeaderChangeListener(StickyHeaderChangeListener stickyHeaderChangeListener) {

    }

    /**
     * Shared entry for scroll-triggered loads, refresh and footer retry. The footer switches to
     * loading except during a pull. The load runs now if none is outstanding, otherwise it is
     * deferred.
     */
    private void tryLoadMore() {
        if (!beginRequest()) {
            return;
        }
        if ((refreshing || !loadingMore) && loadMoreAdapter != null) {
            loadMoreAdapter.onLoading();
        }
        if (ready) {
            ready = false;
            onLoadMore(currentPage);
        } else {
            loadMorePending = true;
        }
    }

    /**
     * Subclasses fetch the given page here. They must end each load with onDataLoaded or
     * onLoadFailed, because ready is reset only in finishRefresh.
     */
    public void onLoadMore(int page) {

    }

    // 根据最后一个可见条目判断是否触发加载更多
    private void checkLoadMoreTrigger() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastItemPosition;
        // A staggered grid reports one last position per span, and the largest is used. Example:
        // [17, 19] gives 19. Other layout managers give 0.
        if (layoutManager instanceof GridLayoutManager) {
            lastItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastItemPosition = maxOf(lastPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            lastItemPosition = 0;
        }
        if (canLoadMore(layoutManager, lastItemPosition)) {
            tryLoadMore();
        }
    }

    /**
     * Synchronized check-and-set, so two callers cannot both claim the request slot.
     */
    private synchronized boolean beginRequest() {
        if (requesting || noMoreData) {
            return false;
        }
        requesting = true;
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Delegates to the inner list, so parents see the list's scroll state rather than this
        // frame's.
        return recyclerView.canScrollVertically(direction);
    }

    private int maxOf(int[] numbers) {
        int ret = numbers[0];
        for (int num : numbers) {
            if (num > ret) {
                ret = num;
            }
        }
        return ret;
    }

    private int getSpanForItem(int position) {
        // Positions outside the data list get one column; otherwise each item's own span sets its
        // width in a grid.
        if (position < 0 || adapter == null || adapter.getDatas() == null || adapter.getDatas().size() <= position) {
            return 1;
        }
        RecyclerDataAdapter item = adapter.getItem(position);
        return item.getSpan();
    }

    /**
     * view initialization
     */
    private void init() {
        // The container views must be found before the empty and error hooks fill them.
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_base_refresh_recycler, this, true);
        recyclerView = findViewById(ViewIds.recycler_view);
        ptrFrameLayout = findViewById(ViewIds.ptr_frame_layout);

        emptyGroup = findViewById(ViewIds.empty_group);
        errorGroup = findViewById(ViewIds.error_group);

        stickyHeaderContainer = findViewById(ViewIds.sticky_header_container);

        addEmptyView(emptyGroup);
        addErrorView(errorGroup);

        ptrFrameLayout.setPtrHandler(this);
        PtrUIHandler pullhead = createRefreshHeader();
        ptrFrameLayout.addPtrUIHandler(pullhead);
        // This view is added after the header as a UI handler, so its refreshing/loadingMore
        // updates come from the same header events.
        ptrFrameLayout.addPtrUIHandler(this);
        // The created header must be a View as well as a PtrUIHandler, since it is cast here.
        ptrFrameLayout.setHeaderView((View) pullhead);

        adapter = new BaseRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        // The layout manager is read only after this hook, so an override decides whether the span
        // lookup and the footer width are grid-based.
        setupLayoutManager(recyclerView);

        RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
        if (layoutMgr == null) {
            throw new RuntimeException("must set layout manager in initRecyclerView");
        }
        boolean grid = layoutMgr instanceof GridLayoutManager;
        if (grid) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutMgr;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getSpanForItem(position);
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handlePendingSmoothScroll(newState);
                if (null != BaseRefreshRecyclerView.this.scrollListener) {
                    BaseRefreshRecyclerView.this.scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Order in onScrolled: load check, then sticky header, then the pending
                // instant-scroll correction, then the outside listener.
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMoreTrigger();
                updateStickyHeader(dy);
                performPendingScroll();
                if (null != BaseRefreshRecyclerView.this.scrollListener) {
                    BaseRefreshRecyclerView.this.scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        if (loadMoreAdapter == null) {
            Class clz = getLoadMoreHolderClass();
            if (clz != null) {
                // The footer takes the full span count, so it fills a whole row in grids.
                int span = 1;
                if (grid) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutMgr;
                    span = gridLayoutManager.getSpanCount();
                } else if (layoutMgr instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutMgr;
                    span = staggeredGridLayoutManager.getSpanCount();
                }
                loadMoreAdapter = new LoadMoreDataAdapter(clz, span);
                loadMoreAdapter.setErrorClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryLoadMore();
                    }
                });
            }
        }
        // This runs during construction, so later setPageBreak calls do not add or remove the
        // footer.
        if (pageBreak && loadMoreAdapter != null) {
            adapter.addItem(loadMoreAdapter);
        }

        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyState();
            }
        };
        adapter.registerAdapterDataObserver(adapterDataObserver);

    }

    /**
     * get load more holder class, you can override this method
     *
     * @return load more holder class
     */
    protected Class getLoadMoreHolderClass() {
        // An override returning null leaves the list without a footer and without footer states.
        return BaseLoadingMoreHolder.class;
    }

    /**
     * create pullhead view, you can override this method
     *
     * @return a PullHead
     */
    protected PtrUIHandler createRefreshHeader() {
        return new BaseRefreshLoadingHeader(getContext());
    }

    protected void addEmptyView(ViewGroup emptyGroup) {
        BaseRefreshEmptyView baseRefreshEmptyView = new BaseRefreshEmptyView(getContext());
        baseRefreshEmptyView.setBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons on both the empty and the error view retry with a full refresh from
                // page 0.
                refresh();
            }
        });
        DoubleTapListener.create().attachTo(baseRefreshEmptyView.getBtnTv());
        emptyGroup.addView(baseRefreshEmptyView);
    }

    protected void addErrorView(ViewGroup errorGroup) {
        BaseRefreshErrorView baseRefreshErrorView = new BaseRefreshErrorView(getContext());
        baseRefreshErrorView.setBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        DoubleTapListener.create().attachTo(baseRefreshErrorView.getBtnTv());
        errorGroup.addView(baseRefreshErrorView);
    }

    /**
     * 初始化列表的布局方式（线性布局、网格布局、瀑布布局）
     */
    protected void setupLayoutManager(RecyclerView recyclerView) {
        // Default is a vertical list. scrollToPosition only acts on LinearLayoutManager and its
        // subclasses.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    protected boolean isEmptyData() {
        return pageBreak ? adapter.getItemCount() <= 1 : adapter.getItemCount() <= 0;
    }

    protected boolean hasMoreData() {
        // Overridable. canLoadMore and onLoadFailed read it, and onDataLoaded writes the field it
        // returns.
        return hasNextPage;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加一个包含 position 位置 item 的变更
     */
    public void notifyItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * 滚动到指定位置
     * @param position 位置
     * @param smoothScroll true平滑滚动，false直接定位滚动
     */
    public void scrollToPosition(int position, boolean smoothScroll) {
        if(recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            // Out-of-range positions are ignored. stopScroll comes first so an ongoing fling
            // cannot move the list after the target is placed.
            if(position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            this.smoothScroll = smoothScroll;
            this.scrollTargetPosition = position;
            recyclerView.stopScroll();
            if(smoothScroll) {
                smoothScrollToItem(position, (LinearLayoutManager)recyclerView.getLayoutManager());
            } else {
                scrollToItem(position, (LinearLayoutManager)recyclerView.getLayoutManager());
            }
        }
    }

    /**
     * 修改加载状态变量
     */
    public synchronized void refresh() {
        // Clearing requesting lets a refresh through even while a load is outstanding. Example:
        // page 2 is loading and the user pulls, so currentPage becomes 0 and loadMorePending
        // becomes true; when page 2 arrives it is dropped and page 0 is requested.
        noMoreData = false;
        requesting = false;
        lastPage = currentPage;
        currentPage = 0;
        tryLoadMore();
    }

    public synchronized void onDataLoaded(List datas) {
        errorGroup.setVisibility(View.GONE);
        emptyGroup.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        stickyHeaderContainer.setVisibility(hasStickyHeader ? View.VISIBLE : View.GONE);

        // Data from a load that a refresh overtook is discarded here.
        if (loadMorePending) {
            updateEmptyState();
            finishRefresh();
            return;
        }
        // Page 0 resets the list (keepLast with paging, clear without) and scrolls it to the top.
        if (currentPage <= 0) {
            if (pageBreak) {
                adapter.keepLast();
            } else {
                adapter.clear();
            }
            recyclerView.scrollToPosition(0);
        }

        if (datas == null || datas.isEmpty()) {
            if (loadMoreAdapter != null) {
                loadMoreAdapter.onLoadNoMore();
            }
            noMoreData = true;
            if (currentPage <= 0) {
                stickyHeaderContainer.setVisibility(View.GONE);
            }
        } else {
            // With paging, new rows go before the last position, where the footer sits.
            if (pageBreak && adapter.getItemCount() > 0) {
                adapter.addItems(datas, adapter.getItemCount() - 1);
            } else {
                adapter.addItems(datas);
            }
            // Example: pageCount 10 and a 10-item page keep paging and move currentPage 0 to 1; a
            // later 4-item page ends it, and the footer shows no-more.
            hasNextPage = datas.size() >= pageCount;

            if (!hasMoreData()) {
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.onLoadNoMore();
                }
                noMoreData = true;
            }
            lastPage = currentPage;
            currentPage += 1;
        }
        updateEmptyState();
        finishRefresh();
    }


    public void onLoadFailed() {
        // A first-page failure with nothing shown swaps to the error view.
        if (currentPage == 0 && isEmptyData()) {
            emptyGroup.setVisibility(View.GONE);
            errorGroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            stickyHeaderContainer.setVisibility(View.GONE);
            if (loadMoreAdapter != null) {
                loadMoreAdapter.setLoadMoreVisible(false);
            }
        } else {
            // Otherwise the footer shows failure only if another page was expected, and a failed
            // refresh restores the page counter so the next load follows the data still shown.
            if (hasMoreData() && loadMoreAdapter != null) {
                loadMoreAdapter.onLoadFail();
            }
            if (currentPage == 0) {
                currentPage = lastPage;
            }
        }
        finishRefresh();
    }

    public void finishRefresh() {
        // Each load must end here: the request slot and readiness are released and the pull header
        // is closed before any deferred refresh runs.
        ready = true;
        requesting = false;
        ptrFrameLayout.refreshComplete();
        if (loadMorePending) {
            refresh();
            loadMorePending = false;
        }
    }


    public RecyclerDataAdapter getItem(int pos) {
        return adapter != null ? adapter.getItem(pos) : null;
    }

    public BaseRecyclerAdapter<RecyclerDataAdapter> getAdapter() {
        return adapter;
    }

    @Nullable
    public List<RecyclerDataAdapter> getDataList() {
        return adapter != null ? adapter.getDatas() : null;
    }

    public ViewGroup getEmptyGroup() {
        return emptyGroup;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // HeaderView Callback
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Pull started: auto loading and footer updates are held off.
        refreshing = false;
        loadingMore = true;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshing = true;
        loadingMore = false;
        // Rechecked at once, because the list may already show its end without any further scroll.
        checkLoadMoreTrigger();
    }

    // PtrHandler
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // While the list is visible, a pull starts only when the list cannot scroll further up.
        // With the empty or error view shown, any pull is allowed if enabled.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            return pullToRefreshEnabled && !recyclerView.canScrollVertically(-1);
        } else {
            return pullToRefreshEnabled;
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    public void setPullEnabled(boolean enabled) {
        if (ptrFrameLayout != null) {
            // Changes the frame's enabled state, which is separate from the pullToRefreshEnabled
            // flag that checkCanDoRefresh reads.
            ptrFrameLayout.setEnabled(enabled);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setHasStickyHeader(boolean hasStickyHeader) {
        this.hasStickyHeader = hasStickyHeader;
    }

    public void setLastUpdateOffset(int lastUpdateOffset) {
        // Values of zero or less become 1, so the trigger needs at least the last item visible.
        if (lastUpdateOffset <= 0) {
            this.lastUpdateOffset = 1;
        } else {
            this.lastUpdateOffset = lastUpdateOffset;
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setPageBreak(boolean pageBreak) {
        this.pageBreak = pageBreak;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount < 0? 10: pageCount;
    }

    public void setPullToRefresh(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public void setRecyclerViewBgColor(int color) {
        recyclerView.setBackgroundColor(color);
    }

    public void setRefreshViewBgColor(int color) {
        ptrFrameLayout.setBackgroundColor(color);
    }

    public void setRefreshViewOverScrollMode(int mode) {
        if (recyclerView != null) {
            recyclerView.setOverScrollMode(mode);
        }
    }

    public void setStickyHeaderViewHolder(View headerView) {
        // A null view is ignored; otherwise it replaces whatever the container held.
        if(null == headerView) {
            return;
        }
        stickyHeaderContainer.removeAllViews();
        stickyHeaderContainer.addView(headerView);
    }

}
