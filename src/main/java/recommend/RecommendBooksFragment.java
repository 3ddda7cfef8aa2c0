/*
 * Shows a horizontal strip of recommendation themes above a pull-to-refresh grid of books, and
 * keeps the highlighted theme in step with the grid. The theme list request fills `themes` and
 * `offsetIndex`, which maps each theme's offset in the book sequence to its index, and it chooses
 * `selectedPosition`. Clicking a theme calls `randomQuery.random` with that theme's offset, and
 * its listener either scrolls the grid or replaces `books`. Pulling down puts books at the front
 * of the list, and pulling up adds them at the end. While the grid scrolls, its first visible
 * position is looked up in `offsetIndex` to move the highlight, except after a click until the
 * user touch-scrolls the grid again.
 */
package recommend;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core.R;
import app.util.AppContextHolder;
import app.util.Logger2;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.list.controller.ThemeListServer;
import com.obvalia.daltenix.list.controller.recommendcontroll.RandomQueryImpl;
import com.obvalia.daltenix.list.model.RecommendThemeModel;
import com.obvalia.daltenix.list.ui.RecommendGrideView;
import com.obvalia.daltenix.list.ui.SmoothScrollLayoutManager;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecommendBooksFragment extends Fragment {
    /**
     * Together with `sourceId`, this is handed to `bookAdapter` only once, at the end of
     * `onViewCreated`, so the chained setters must be called before the view is created.
     */
    private int startPage = 0;
    private long sourceId = 0;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Only consulted when `themeId` is negative; it then overrides any theme matched by id.
     */
    private int defaultPosition;
    private RecommendGrideView gridView;
    private CategoryAdapter categoryAdapter;
    /**
     * Chosen in the theme callback and applied once, after the first successful pull-down, through
     * `firstLoad`.
     */
    private int selectedPosition = 0;
    private List themes = new ArrayList<>();
    /**
     * Key is a theme's `offset` in the book sequence and value is the theme's index, kept in
     * ascending key order so `floorEntry` finds the theme whose range covers a position. For
     * example, offsets 0, 18 and 40 with position 25 give floor key 18, so theme index 1.
     */
    private TreeMap offsetIndex = new TreeMap<Integer, Integer> (new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1 - o2;
        }
    });
    /**
     * The same list object is shared with `bookAdapter`, so it is always changed in place and
     * followed by `notifyDataSetChanged`.
     */
    private List books = new ArrayList();
    private BookAdapter bookAdapter = new BookAdapter(books);
    private LevelBookSize bookSize;
    private RandomQueryImpl randomQuery = new RandomQueryImpl();
    private long themeId = 0;
    /**
     * Makes sure the initial theme selection and its report run only after the first pull-down
     * load.
     */
    private boolean firstLoad = true;
    private SmoothScrollLayoutManager layoutManager;

    public static RecommendBooksFragment newInstance(){
        Bundle args = new Bundle();
        RecommendBooksFragment fragment = new RecommendBooksFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * Chainable setter; like the other setters, its value is read later, when the view or the
     * theme list arrives.
     */
    public RecommendBooksFragment setDefaultPosition(int defaultPosition){
        this.defaultPosition = defaultPosition;
        return this;
    }

    public RecommendBooksFragment setThemeId(long themeId){
        this.themeId = themeId;
        return this;
    }

    public RecommendBooksFragment setSourceId(long sourceId){
        this.sourceId = sourceId;
        return this;
    }

    public RecommendBooksFragment setStartPage(int startPage){
        this.startPage = startPage;
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_books, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        gridView = view.findViewById(R.id.gridView);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new SmoothScrollLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryAdapter();
        recyclerView.setAdapter(categoryAdapter);
        // This listener only logs whether the strip is idle; it does not change selection.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Logger2.error("state is " + (newState == RecyclerView.SCROLL_STATE_IDLE));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        bookSize = new LevelBookSize(getContext());

        // The progress HUD is shown further down after this request starts, and both callbacks
        // dismiss it.
        ThemeListServer.fetchThemeList(new ThemeListServer.ThemeListCallback() {
            @Override
            public void onFail(String reason) {
                XCProgressHUD.dismiss(getActivity());
            }

            @Override
            public void onThemeListArrive(List data) {
                // A late response after the activity is destroyed is dropped, so the views are
                // never touched.
                if (BaseActivity.isDestroy(getActivity())){
                    return;
                }

                Logger2.error("size is " + data.size());
                XCProgressHUD.dismiss(getActivity());

                for (int index = 0; index < data.size(); index++){
                    RecommendThemeModel model = (RecommendThemeModel) data.get(index);
                    // If two themes share an offset, the later index replaces the earlier one in
                    // the map.
                    offsetIndex.put(model.offset, index);

                    // When several themes match `themeId`, the last match wins.
                    if (model.getThemeid() == themeId){
                        selectedPosition = index;
                    }
                }

                // For example, `themeId` -1 with `defaultPosition` 3 gives `selectedPosition` 3.
                // If only two themes arrived, the clamp below resets it to 0.
                if (themeId < 0 && defaultPosition >= 0){
                    selectedPosition = defaultPosition;
                }

                if (selectedPosition >= data.size()){
                    selectedPosition = 0;
                }

                themes.addAll(data);
                if (themes.size() > 0){
                    ((RecommendThemeModel)themes.get(0)).isSelect = true;
                    // Caching one view per theme, together with `setIsRecyclable(false)` in the
                    // holder, keeps every category view alive.
                    recyclerView.setItemViewCacheSize(themes.size());
                }

                categoryAdapter.notifyDataSetChanged();
                // Starting the grid refresh here triggers the refresh listener set below, which
                // asks `randomQuery` for books.
                gridView.setRefreshing();
            }
        });

        gridView = view.findViewById(R.id.gridView);
        // Needs `bookSize` and `categoryAdapter`, which are created above, because the grid scroll
        // listener reads the adapter.
        setupGridView();
        XCProgressHUD.show(getActivity());
        setupQueryListeners();
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last visible cell loads the next page of 18 without waiting for a
                // pull gesture.
                randomQuery.pullUp();
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                randomQuery.pullDown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                randomQuery.pullUp();
            }
        });

        gridView.setAdapter(bookAdapter);
        // `sourceId` and `startPage` reach the book adapter only here.
        bookAdapter.setSourceId(sourceId).setStartPage(startPage);
    }

    /**
     * Adapter over `themes` that tracks the highlighted `selectedModel`. `isFromClick` blocks
     * scroll-driven selection after a tap, and `needsReport` postpones the analytics report and
     * the book query until the selected item is bound.
     */
    private class CategoryAdapter extends RecyclerView.Adapter{
        LayoutInflater inflater;
        RecommendThemeModel selectedModel;

        boolean needsReport;
        boolean isFromClick;

        CategoryAdapter(){
            inflater = LayoutInflater.from(getContext());
        }

        /**
         * Tapping the already selected theme does nothing. Otherwise the highlight moves, and
         * `isFromClick` stays true until `onScrollStateChanged` sees a touch scroll on the grid.
         */
        private void onItemClick(RecommendThemeModel model, int index, View v){
            if (selectedModel == model){
                return;
            }

            if (selectedModel != null){
                selectedModel.isSelect = false;
            }

            selectedModel = model;
            model.isSelect = true;
            isFromClick = true;

            reportCategoryClick(index, model);
            layoutManager.scrollToItem(index);
            notifyDataSetChanged();
        }

        /**
         * Besides reporting the analytics event, this loads 18 books starting at the theme's
         * offset. So both a tap and the deferred first selection lead to a book query.
         */
        private void reportCategoryClick(int index, RecommendThemeModel model){
            Map<String, String> recommendClick = new HashMap<>(1);
            recommendClick.put("themeId", String.valueOf(model.getThemeid()));
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                    "Book_Gallery_Page"
                    , "点击类别"
                    , recommendClick);

            randomQuery.random(model.offset, 18);
        }

        /**
         * Called from the grid scroll listener with `hasReport` false and once after the first
         * load with true. It is ignored for an index past the end, or while a tap is in effect.
         */
        public void selectPosition(int index, boolean hasReport){
            if (index >= themes.size()){
                return;
            }

            Logger2.error("RecommendBooksFragment2 isFromClick is " + isFromClick);

            if (isFromClick){
                return;
            }

            if (selectedModel == null){
                selectedModel = (RecommendThemeModel) themes.get(index);
                selectedModel.isSelect = true;
                layoutManager.scrollToItem(index);
                notifyDataSetChanged();
            } else {
                Logger2.error("RecommendBooksFragment2 datas.get(index) != preSelectModel " + (themes.get(index) != selectedModel));
                // Identity comparison: the view rescrolls and rebinds only when the highlight
                // really moves.
                if (themes.get(index) != selectedModel){
                    selectedModel.isSelect = false;
                    selectedModel = (RecommendThemeModel) themes.get(index);
                    selectedModel.isSelect = true;
                    layoutManager.scrollToItem(index);
                    notifyDataSetChanged();
                }
            }

            // Stored even when the highlight did not change, in which case it is only used at the
            // next bind of the selected item.
            needsReport = hasReport;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_recommend_category_book, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryViewHolder)holder, position);
        }

        public void bindHolder(final CategoryViewHolder holder, final int index){
            final RecommendThemeModel model = (RecommendThemeModel) themes.get(index);
            holder.bindModel(model, index);

            // A bind of the selected item uses up `needsReport` once, and it also syncs
            // `selectedModel`. This is how theme 0's initial flag becomes `selectedModel`.
            if (model.isSelect){
                if (needsReport) {
                    needsReport = false;
                    reportCategoryClick(index, model);
                }

                selectedModel = model;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `index` is captured at bind time; this works because holders are never
                    // recycled.
                    onItemClick(model, index, v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }
    }

    /**
     * Each holder tags its image view with the file name of the URL it requested last. A loader
     * callback applies its bitmap only if its URL contains the current tag, so an image for an
     * outdated selected or normal state is dropped.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView picture;
        private HashMap pathCache = new HashMap<String, String>();

        CategoryViewHolder(View v){
            super(v);
            setIsRecyclable(false);

            picture = v.findViewById(R.id.iv_picture);
        }

        /**
         * Caches the last path segment per URL, so "a/b/icon.png" gives "icon.png". An empty
         * cached name is computed again.
         */
        private String getFileName(String url){
            String fileName = (String) pathCache.get(url);
            if (TextUtils.isEmpty(fileName)) {
                String[] names = url.split("/");
                fileName = names[names.length - 1];
                pathCache.put(url, fileName);
            }

            return fileName;
        }

        private void applySelectedImage(int dstHeight,
                boolean success, Bitmap bitmap, final String url){
            if (!success || bitmap == null){
                return;
            }
            
            if (url.contains((String) picture.getTag())) {
                picture.setImageBitmap(bitmap);
                // Keeps the aspect ratio at the target height: for example, a 200x100 bitmap at a
                // `dstHeight` of 112 gets a width of 224.
                picture.getLayoutParams().width = bitmap.getWidth() * dstHeight / bitmap.getHeight();
                picture.getLayoutParams().height = dstHeight;
            }
        }

        private void applyNormalImage(int dstHeight,
                boolean success, Bitmap bitmap, final String url){
            Logger2.error("tag is " + picture.getTag());
            if (bitmap == null || !success){
                return;
            }

            if (url.contains((String) picture.getTag())) {
                picture.setImageBitmap(bitmap);
                picture.getLayoutParams().width = bitmap.getWidth() * dstHeight / bitmap.getHeight();
                picture.getLayoutParams().height = dstHeight;
            }
        }

        /**
         * A selected theme uses `getPic2` at 56dp, and a normal one uses `getPic` at 48dp, so the
         * selected icon is drawn larger.
         */
        public void bindModel(final RecommendThemeModel model, int index){
            final int dstNormalHeight = DeviceUtils.dpToPx(48.0F, getContext());
            final int dstSelectHeight = DeviceUtils.dpToPx(56.0F, getContext());
            if (model.isSelect){
                picture.setTag(getFileName(model.getPic2()));
                AppHolder.getInstance().getImageLoader().loadImage(model.getPic2(),
                                    (success, bitmap, url) -> applySelectedImage(dstSelectHeight, success, bitmap, url));
            } else {
                picture.setTag(getFileName(model.getPic()));
                AppHolder.getInstance().getImageLoader().loadImage(model.getPic(),
                                     (success, bitmap, url) -> applyNormalImage(dstNormalHeight, success, bitmap, url));
            }
        }
    }

    private void setupGridView(){
        gridView.setGravity(Gravity.CENTER);
        // Column count, side padding and spacing all come from `bookSize`; the grid has a 12dp top
        // padding and no bottom padding.
        gridView.getRefreshableView().setNumColumns(bookSize.numColumns);
        gridView.getRefreshableView().setPadding(bookSize.paddingWidth, DeviceUtils.dpToPx(12.0F, getActivity()), bookSize.paddingWidth, 0);
        gridView.getRefreshableView().setClipChildren(false);
        gridView.getRefreshableView().setClipToPadding(false);
        gridView.getRefreshableView().setHorizontalSpacing(bookSize.gapWidth);
        gridView.getRefreshableView().setHorizontalSpacing(bookSize.gapWidth);
        gridView.getRefreshableView().setVerticalSpacing(bookSize.gapWidth);

        // `BOTH` enables pull-down, which calls `pullDown`, and pull-up, which calls `pullUp`.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.getRefreshableView().setCacheColorHint(0);
        gridView.getRefreshableView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        gridView.getRefreshableView().setSelector(android.R.color.transparent);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastPage = 0;  // 上次访问的页数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Converts the first visible cell into a position in the whole sequence. For
                // example, with `getCurrentLower()` at 36 and `firstVisibleItem` at 5, the
                // position is 41; with offsets 0, 18 and 40, the floor entry is 40, so theme 2.
                Map.Entry<Integer, Integer> entry =offsetIndex.floorEntry(randomQuery.getCurrentLower() + firstVisibleItem);


                // Positions before the first offset are skipped. Outside tap mode, landing on
                // theme 0 only counts when the last theme chosen by scrolling was index 1, because
                // `lastPage` starts at 0. This stops early scroll callbacks at the top from
                // overriding the initial selection.
                if (entry == null || (!categoryAdapter.isFromClick &&(entry.getValue() == 0) && lastPage != 1)) {
                    return;
                }

                Logger2.error("RecommendBooksFragment2 entry is " + entry);
                // Updated even while `selectPosition` ignores it because `isFromClick` is set.
                lastPage = entry.getValue();
                categoryAdapter.selectPosition(lastPage, false);

                Logger2.error("firstVisibleItem is " + firstVisibleItem);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger2.error("RecommendBooksFragment2 scrollState " + scrollState);
                // A finger drag on the grid ends tap mode, so scrolling drives the highlight
                // again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    categoryAdapter.isFromClick = false;
                }
            }
        });
    }
    
    private void setupQueryListeners(){
        // Page size of 18, the same count used by `random` in `reportCategoryClick`.
        randomQuery.setPullDownCount(18);
        randomQuery.setPullUpCount(18);
        randomQuery.setPullDownListener(new RandomQueryImpl.PullDownListener() {
            private void scrollToPosition(int position) {
                // Selects `position+3`, so after 18 books are put at the front, item 21 is
                // selected.
                gridView.getRefreshableView().setSelection(position + 3);
            }

            @Override
            public void onSuccess(List src, List dst) {
                Logger2.error("insertData " + dst.size());
                int lastInsertSize = dst.size();
                // On the first load the grid stays at the top. On later loads it jumps past the
                // new books, so the user keeps seeing the same books.
                boolean isFirst = books.isEmpty();
                books.addAll(0, dst);
                bookAdapter.notifyDataSetChanged();
                gridView.onRefreshComplete();

                if (!isFirst) {
                    gridView.post(() -> scrollToPosition(lastInsertSize));
                }

                if (firstLoad){
                    // Posted so the strip has laid out its items first. Passing `hasReport` true
                    // makes the next bind of the selected theme report it and query its books.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            categoryAdapter.selectPosition(selectedPosition, true);
                        }
                    });

                    firstLoad = false;
                }

                XCProgressHUD.dismiss(getActivity());
            }

            @Override
            public void onFail(String des) {
                gridView.onRefreshComplete();
                XCProgressHUD.dismiss(getActivity());
            }

            @Override
            public void upNoMoreData() {
                gridView.onRefreshComplete();
                XCProgressHUD.dismiss(getActivity());
            }
        });
        randomQuery.setPullUpListener(new RandomQueryImpl.PullUpListener() {
            @Override
            public void onSuccess(List src, List dst) {
                // Pull-up results are appended, so existing positions stay valid.
                books.addAll(dst);
                bookAdapter.notifyDataSetChanged();
                gridView.onRefreshComplete();
            }

            @Override
            public void noMoreData() {
                gridView.onRefreshComplete();
                // Tells the user there is nothing further to load; the refresh indicator is still
                // closed first.
                ToastUtil.show(getString(R.string.no_more_data));
            }

            @Override
            public void onFail(String des) {
                gridView.onRefreshComplete();
            }
        });
        randomQuery.setRandomListener(new RandomQueryImpl.RandomListener() {
            private void scrollToPosition(int position) {
                gridView.getRefreshableView().setSelection(position);
            }

            private void scrollToPositionAfterLoad(int position) {
                gridView.getRefreshableView().setSelection(position);
            }

            @Override
            public void onSuccess(boolean justScroll, int scrollPosition, List var) {
                Logger2.error("RecommendBooksFragment2 data is setmOnRandomDataListener " + var.size() + " justScroll is " + justScroll + " scrollPosition " + scrollPosition);
                 // A scroll-only result animates for 500ms, then snaps to the exact position with
                 // `setSelection` after 600ms, once the animation has ended.
                 if (justScroll){
                     gridView.getRefreshableView().smoothScrollToPositionFromTop(scrollPosition, 0, 500);
                     gridView.postDelayed(() -> scrollToPosition(scrollPosition), 600);
                     return;
                 }

                 if (!BaseActivity.isDestroy(getActivity())) {
                    XCProgressHUD.dismiss(getActivity());
                    
                    // A full result replaces every book; a positive `scrollPosition` is selected
                    // after the grid has laid out the new list.
                    books.clear();
                    books.addAll(var);
                    bookAdapter.notifyDataSetChanged();
                    if (scrollPosition > 0) {
                        gridView.post(() -> scrollToPositionAfterLoad(scrollPosition));
                    }
                }
            }

            @Override
            public void needLoadFromNetWork() {
                // Shown while the query fetches from the network; it is dismissed by a full
                // `onSuccess` or by `onFail`.
                XCProgressHUD.show(getActivity());
            }

            @Override
            public void onFail(String des) {
                gridView.onRefreshComplete();
                XCProgressHUD.dismiss(getActivity());
            }
        });
    }
}
