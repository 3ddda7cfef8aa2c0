/*
 * Builds one theme row: a BookMainThemeGroup with a title, a horizontal book list and a more
 * button. bindTheme fills the row from a RecommendThemeModel. On its first call it creates the
 * inner adapter, the click handling and the spacing; after that it only swaps the book list.
 * Before moving to a new row position, it saves the inner list's first visible item under the old
 * position in the shared map, then scrolls to the value saved for the new position. Both click
 * paths report themeId, which every bind refreshes.
 */
package com.obvalia.daltenix.main.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.list.model.RecommendThemeModel;
import com.obvalia.daltenix.main.section.TrialVipAlerts;
import com.obvalia.utils.AppContext;

import app.log.RouteParams;
import res.Dimens;
import router.Router;
import core.base.stats.Analytics;

import java.util.HashMap;
import java.util.Map;

public class ThemeViewHolder implements View.OnClickListener {

    private int themeId;
    private BookMainThemeGroup themeGroup;
    private BookAdapter adapter;
    private int position;
    /**
     * Shared with the other holders from the same list adapter; it maps a row position to its
     * inner list's first visible item.
     */
    private Map<Integer, Integer> scrollStates;
    private Activity activity;

    public ThemeViewHolder(Activity activity, Map<Integer, Integer> scrollStates) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        themeGroup = new BookMainThemeGroup(AppContext.getContext());
        themeGroup.setLayoutParams(params);

        themeGroup.getIvMore().setOnClickListener(this);
        this.scrollStates = scrollStates;
        this.activity = activity;
    }

    public void bindTheme(final RecommendThemeModel model, int position) {
        themeGroup.setThemeName(model.getTitle());
        // Setup runs once per holder, because adding the item decoration on every bind would add
        // its offsets again each time.
        if (adapter == null) {
            adapter = new BookAdapter(model.getBookinfos());
            adapter.setOnItemClickListener(new BookAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, final RecommendBookModel model) {
                    // The detail screen opens only if the trial alert reports success; the
                    // analytics events below fire on every click either way.
                    TrialVipAlerts.showTwoBookTrialAlert(activity, new TrialVipAlerts.Callback() {
                        @Override
                        public void onSuccess() {
                            DalteNixDetailActivity.launchForVip(activity, model.isVip(), model.getBookId(), 0, 0L);
                        }
                    });
                    Map<String, String> map = new HashMap<>(1);
                    // Reads the field at click time, so a recycled holder reports the theme it
                    // shows now, not the one it was built for.
                    map.put("theme_id", String.valueOf(themeId));
                    Analytics.onEventWithParams(AppContext.getContext(), "Main_Page", "click_theme_book", map);
                    Analytics.onEvent(AppContext.getContext(), "Main_Page", "\u70b9\u51fb\u7ed8\u672c");
                    Map<String, String> map2 = new HashMap<>(1);
                    map2.put("book_id", "" + model.getBookId());
                    Analytics.onEventWithParams(AppContext.getContext(), "book", "click", map2);
                }
            });
            themeGroup.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    int total = parent.getAdapter().getItemCount();
                    // With a single book, position 0 is also the last one, and this first branch
                    // wins: left gets Dimens.dp_20 and right gets 0.
                    if (position == 0) {
                        outRect.left = parent.getResources().getDimensionPixelOffset(Dimens.dp_20);
                        outRect.right = 0;
                    } else if (position == total - 1) {
                        outRect.left = parent.getResources().getDimensionPixelOffset(Dimens.dp_17);
                        outRect.right = parent.getResources().getDimensionPixelOffset(Dimens.dp_20);
                    } else {
                        outRect.right = 0;
                        outRect.left = parent.getResources().getDimensionPixelOffset(Dimens.dp_17);
                    }
                }
            });
            themeGroup.getRecyclerView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Runs before this.position is overwritten, so the offset is stored under the row this
            // holder showed last; a first bind skips it because there is nothing to save yet.
            this.scrollStates.put(this.position, themeGroup.getFirstVisiblePosition());
            adapter.setBooks(model.getBookinfos());
            adapter.notifyDataSetChanged();
        }
        this.position = position;

        themeId = model.getThemeid();
        int pos = 0;
        // The null check avoids unboxing a missing entry, so rows never seen before start at item
        // 0.
        if (scrollStates.get(position) != null) {
            pos = scrollStates.get(position);
        }
        themeGroup.scrollToPosition(pos);
    }

    public View getRootView() {
        return themeGroup;
    }

    @Override
    public void onClick(View v) {
        RouteParams params = new RouteParams();
        // Passes the currently bound themeId to the routed page.
        params.put("theme_id", themeId);
        Router.getInstance().open(activity, "/daltenix/difficulty/list", params);
        Map<String, String> map = new HashMap<>(1);
        map.put("themeId", String.valueOf(themeId));
        Analytics.onEventWithParams(AppContext.getContext(), "Main_Page", "\u70b9\u51fb\u7c7b\u522b_\u66f4\u591a", map);
    }
}
