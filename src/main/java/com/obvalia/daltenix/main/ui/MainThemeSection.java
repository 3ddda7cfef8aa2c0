/*
 * Builds one theme row of books for a page and lets the same row be rebound to different themes.
 * The constructor creates the row view and hooks its more icon to this listener. bindTheme sets
 * the title and book list. On every bind after the first it saves the old theme's first visible
 * position into the caller-owned scrollStates map, then restores the saved position for the new
 * theme. Tapping a book or the more icon opens another screen and reports analytics events.
 */
package com.obvalia.daltenix.main.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.list.model.RecommendThemeModel;
import com.obvalia.daltenix.main.controller.TrialVipHelper;

import java.util.HashMap;
import java.util.Map;

import app.util.AppContextHolder;
import app.core.ViewIds;
import router.Router;

public class MainThemeSection implements View.OnClickListener {

    private Activity activity;
    private BookMainThemeGroup themeGroup;
    private BookAdapter adapter;
    /**
     * Owned by the caller. Maps a theme index to the position this row was last left at, so
     * rebinding a theme scrolls back there.
     */
    private Map scrollStates;
    /**
     * Index of the theme bound now. bindTheme uses it as the key when saving the row's position
     * before switching themes.
     */
    private int themeIndex;
    /**
     * Read when a book or the more icon is clicked, so both report the theme bound at click time,
     * not the one bound when the listener was made.
     */
    private int themeId;

    public MainThemeSection(Activity activity, final Map scrollStates) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Built with the application context rather than the activity. The activity is kept only
        // for opening screens.
        themeGroup = new BookMainThemeGroup(AppContextHolder.getAppContext());
        themeGroup.setLayoutParams(layoutParams);
        themeGroup.getIvMore().setOnClickListener(this);
        this.scrollStates = scrollStates;
        this.activity = activity;
    }

    public void bindTheme(RecommendThemeModel model, int themeIndex) {
        themeGroup.setThemeName(model.getTitle());
        // The adapter, click listener and item decoration are made only on the first bind. Later
        // binds just swap the book list, so the decoration is added once and its offsets never
        // stack.
        if (adapter == null) {
            adapter = new BookAdapter(model.getBookinfos());
            adapter.setListener(new BookAdapter.OnBookClickListener() {
                @Override
                public void onBookClick(int position, final RecommendBookModel book) {
                    // The detail screen opens only if the trial check calls onSuccess. The three
                    // analytics events below are sent on every tap either way.
                    TrialVipHelper.checkTrialBookAlert(activity, new TrialVipHelper.TrialCallback() {
                        @Override
                        public void onSuccess() {
                            DalteNixDetailActivity.launchForVip(activity, book.isVip(), book.getBookId(), 0, 0L);
                        }
                    });
                    Map map = new HashMap<>(1);
                    map.put("theme_id", String.valueOf(themeId));
                    UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "click_theme_book", map);
                    UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "点击绘本");
                    Map map2 = new HashMap<>(1);
                    map2.put("book_id",book.getBookId()+"");
                    UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "book", "click",map2);
                }
            });
            themeGroup.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    int count = parent.getAdapter().getItemCount();
                    // With a single book, position 0 is also the last and this branch wins, so
                    // that book gets no trailing edge spacing. For three books the left/right
                    // pairs are edge/0, item/0, item/edge.
                    if (position == 0) {//第一个
                        outRect.left = parent.getResources().getDimensionPixelOffset(ViewIds.edgeSpacing);
                        outRect.right = 0;
                    } else if (position == count - 1) {//最后一个
                        outRect.left = parent.getResources().getDimensionPixelOffset(ViewIds.itemSpacing);
                        outRect.right = parent.getResources().getDimensionPixelOffset(ViewIds.edgeSpacing);
                    } else {
                        outRect.right = 0;
                        outRect.left = parent.getResources().getDimensionPixelOffset(ViewIds.itemSpacing);
                    }
                }
            });
            themeGroup.getRecyclerView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Must run before themeIndex is overwritten below, so the position is stored under the
            // theme being left. Example: the row shows theme 2 at position 5. Binding theme 3
            // stores {2: 5}, and binding theme 2 again scrolls back to 5.
            scrollStates.put(this.themeIndex, themeGroup.getFirstVisiblePosition());
            adapter.setBooks(model.getBookinfos());
            adapter.notifyDataSetChanged();
        }

        this.themeIndex = themeIndex;
        themeId = model.getThemeid();
        int scrollX = 0;
        // A theme never saved starts at position 0. A stored value that is not an Integer would
        // throw on the cast.
        if (scrollStates.get(themeIndex) != null) {
            scrollX = (int) scrollStates.get(themeIndex);
        }
        themeGroup.scrollToPosition(scrollX);
    }

    public View getView() {
        return themeGroup;
    }

    @Override
    public void onClick(View v) {
        // Only the more icon is registered on this listener, so v is not checked. The router
        // payload uses the key theme_id, while the analytics map uses themeId.
        JsonMap map = new JsonMap();
        map.put("theme_id", themeId);
        Router.getInstance().open(activity, "/daltenix/difficulty/list", map);

        Map map2 = new HashMap<>(1);
        map2.put("themeId", String.valueOf(themeId));
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "点击类别_更多", map2);
    }
}
