/*
 * Shows the books of one difficulty level in a pull-to-refresh grid backed by a DalteNixLevelQuery
 * that onCreate builds from the DifficultyInfo argument. onViewCreated binds that query to a
 * BookListAdapter and the grid, and registers for EventBus events that resize the grid, change the
 * filter, or mark a book as listened or read. When a query finishes with data, or the fragment
 * becomes visible, the totals and route go to the host activity through FilterChangeListener. The
 * needsRefresh flag connects these paths: an empty result sets it, and the next visibility change
 * reloads the list unless a book click has cleared it first.
 */
package com.obvalia.daltenix.list.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.util.ListPaddingHelper;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.list.controller.DalteNixLevelQuery;

import app.ids.ViewIds;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import app.ids.LayoutIds;
public class BookDifficultyListFragment extends Fragment
        implements IQueryList.QueryFinishListener, BookListAdapter.BookItemListener {

    /**
     * Created in onCreate and cancelled in onDestroyView, so it outlives each view and keeps its
     * loaded items when the view is rebuilt.
     */
    private DalteNixLevelQuery queryController;
    private BookListAdapter adapter;
    private DifficultyInfo difficultyInfo;

    private int paddingPx = DeviceUtils.dpToPx(50.0F, getActivity());
    private LevelBookSize bookSize;
    /**
     * Set when a query ends without data, and cleared by a successful query or a book click;
     * setUserVisibleHint reloads only while it is true.
     */
    private boolean needsRefresh;

    public interface FilterChangeListener {
        void onFilterChanged(long total, long difficultyTotal, String routePK, boolean isShowExplain);
    }

    private FilterChangeListener listener;

    /**
     * Null until onViewCreated, which is why applyGridStyle and setUserVisibleHint check it.
     */
    QueryGridView gridView;

    /**
     * Read only once, in onViewCreated, where it is passed to the adapter; calling setFilterType
     * or setCategoryId after the view exists has no effect on the current adapter.
     */
    private int filterType = 0;
    private long categoryId = 0;

    /**
     * The DifficultyInfo goes into the arguments Bundle so onCreate can read it back under the
     * same "extra_difficulty" key, also when the fragment is recreated.
     */
    public static BookDifficultyListFragment newInstance(DifficultyInfo difficultyInfo) {
        Bundle args = new Bundle();
        BookDifficultyListFragment fragment = new BookDifficultyListFragment();
        args.putSerializable("extra_difficulty", difficultyInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 检查是否回调Listener的onFilterChanged方法
     * 前提是当前Fragment可见、Listener不为空
     */
    private void notifyFilterChanged() {
        // Pushes the controller's totals only while this page is the visible one, so a hidden page
        // does not overwrite the activity's header.
        if (null != listener && getUserVisibleHint()) {
            listener.onFilterChanged(queryController.getTotalBookCount(),
                    queryController.getDifficultyBookCount(),
                    queryController.getPkRoute(),
                    queryController.isShowExplain());
        }
    }

    /**
     * Copies columns, side padding and spacing from bookSize onto the inner grid; the top padding
     * is a fixed 12 dp. Clipping is turned off so children can draw into the padding.
     */
    private void applyGridStyle() {
        if (null != gridView) {
            gridView.getRefreshableView().setNumColumns(bookSize.numColumns);
            gridView.getRefreshableView().setPadding(bookSize.paddingWidth,
                    DeviceUtils.dpToPx(12.0F, getActivity()),
                    bookSize.paddingWidth,
                    0);
            gridView.getRefreshableView().setClipChildren(false);
            gridView.getRefreshableView().setClipToPadding(false);
            gridView.getRefreshableView().setHorizontalSpacing(bookSize.gapWidth);
            gridView.getRefreshableView().setVerticalSpacing(bookSize.gapWidth);
        }
    }

    public BookDifficultyListFragment setCategoryId(long categoryCid) {
        this.categoryId = categoryCid;
        return this;
    }

    public BookDifficultyListFragment setFilterType(int filterType) {
        this.filterType = filterType;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BookDifficultyListActivity, or this cast throws; the same cast is
        // repeated wherever the selected filter is read.
        listener = (BookDifficultyListActivity) getActivity();
    }

    @Override
    public void onAnyClick() {
        // After the user has opened a book, a pending reload is dropped, so returning to this page
        // does not refresh the list.
        needsRefresh = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            difficultyInfo = (DifficultyInfo) getArguments().getSerializable("extra_difficulty");
        }
        // A missing argument falls back to difficulty 0; the tablet flag is passed to the query at
        // construction time.
        queryController = new DalteNixLevelQuery(null == difficultyInfo ? 0 : difficultyInfo.getDifficulty(),
                (getActivity() != null && DeviceUtils.isTablet(getActivity())));
        queryController.registerOnQueryFinishListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity())
                .inflate(LayoutIds.fragment_book_difficulty_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The query is cancelled before EventBus unregisters; the listener registered in onCreate
        // stays attached for the fragment's whole life.
        queryController.cancelQuery();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each posted TypedValue2; only the four types below are acted on,
     * and any other type is ignored.
     */
    public void onEventMainThread(TypedValue2 typedValue) {
        if (typedValue.getType() == BookDifficultyListActivity.EventType.CONFIG_CHANGE) {
            // A configuration change rebuilds the size from the current activity and applies it to
            // both the grid and the adapter, so the columns and cell widths agree.
            bookSize = new LevelBookSize(getActivity());
            applyGridStyle();
            if (null != adapter) {
                adapter.setBookSize(bookSize);
            }
        } else if (typedValue.getType() == BookDifficultyListActivity.EventType.BOOK_SELECT_FILTER_CHANGE) {
            queryController.setFilter(((BookDifficultyListActivity) getActivity()).getSelectFilter());
        } else if (typedValue.getType() == ProductManager.ProductEvent.ProductListenFinish) {
            ProductManager.ProductKey productKey = (ProductManager.ProductKey) typedValue.getValue();
            // The adapter redraws only when markListened reports a change to a loaded book;
            // markRead below works the same way.
            if (queryController.markListened(productKey.bookId)) {
                adapter.notifyDataSetChanged();
            }
        } else if (typedValue.getType() == ProductManager.ProductEvent.ProductPublishFinish) {
            ProductManager.ProductKey productKey = (ProductManager.ProductKey) typedValue.getValue();
            if (queryController.markRead(productKey.bookId)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onQueryFinish(boolean hasData, boolean hasMore, String errMsg) {
        // An empty result sets needsRefresh so that the next time the page is shown it reloads; a
        // result with data reports the new totals at once.
        if (hasData) {
            notifyFilterChanged();
            needsRefresh = false;
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only when setFilter returns false does this method act itself: an empty list scrolls to
        // the top and refreshes, while a filled list is just redrawn.
        if (!queryController.setFilter(((BookDifficultyListActivity) getActivity()).getSelectFilter())) {
            if (queryController.itemCount() == 0) {
                gridView.scrollToTopAndRefresh();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Blanks every cover when the fragment stops; the adapter then reloads each cover the next
        // time its cell is bound.
        adapter.clearCornerUrls();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists.
        EventBus.getDefault().register(this);
        gridView = view.findViewById(ViewIds.bookGrid);
        bookSize = new LevelBookSize(getActivity());
        adapter = new BookListAdapter(getActivity(), queryController, bookSize, this)
                .setFilterType(filterType).setCategoryId(categoryId);

        gridView.bindQuery(queryController, adapter);

        // Gives the list its left, top and right padding from bookSize and no extra bottom padding
        // once there are no more pages.
        ListPaddingHelper.ListPaddingBuilder listPaddingBuilder = new ListPaddingHelper.ListPaddingBuilder(queryController, gridView);
        listPaddingBuilder.setNoMoreBottomPadding(0);
        listPaddingBuilder.setLeftPadding(bookSize.paddingWidth);
        listPaddingBuilder.setTopPadding(DeviceUtils.dpToPx(12.0F, getActivity()));
        listPaddingBuilder.setRightPadding(bookSize.paddingWidth);
        listPaddingBuilder.wrapper();
        // Applies the column count and spacing to the inner grid after the padding wrapper has
        // been set up.
        applyGridStyle();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view or activity exists, so the whole body is skipped
        // until the grid, the query and the activity are all present.
        if (null != gridView && null != queryController && getActivity() != null) {
            if (isVisibleToUser) {
                notifyFilterChanged();
                // An empty list scrolls to the top and refreshes with the pull indicator, while a
                // list that already has items refreshes its query in place.
                if (needsRefresh) {
                    if (queryController.itemCount() == 0) {
                        gridView.scrollToTopAndRefresh();
                    } else {
                        queryController.refresh();
                    }
                }
            }
        }
    }

    public interface SelectFilterProvider {
        int getSelectFilter();
    }
}
