/*
 * Shows one titled row of recommended books: a BookMainThemeGroup, hidden until books arrive,
 * wrapped in a FrameLayout that getView() returns. Callers set the title, the source code and the
 * books, and setBooks decides whether the group is visible. Each book click shows a trial alert
 * before the detail screen can open. The analytics events are sent at once and depend on the
 * source value.
 */
package com.obvalia.daltenix.main.section;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DimenIds;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.main.ui.BookAdapter;
import com.obvalia.daltenix.main.ui.BookMainThemeGroup;
import com.obvalia.utils.AppContext;

import app.module.stats.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeSection implements BookAdapter.OnItemClickListener {
    public static final int SOURCE_RECOMMEND = 2;      // 推荐
    public static final int SOURCE_CONTINUOUS = 1;      // 最近在读
    /**
     * 0 matches neither constant, so until setSource is called a click sends only the generic book
     * events.
     */
    public int source = 0;

    public BaseActivity activity;
    public BookMainThemeGroup themeGroup;
    public BookAdapter bookAdapter;
    public FrameLayout frameView;

    public ThemeSection(BaseActivity activity) {
        this.activity = activity;
        themeGroup = new BookMainThemeGroup(activity);
        themeGroup.setVisibility(View.GONE);
        themeGroup.getIvMore().setVisibility(View.GONE);
        bookAdapter = new BookAdapter(new ArrayList<RecommendBookModel>());
        bookAdapter.setOnItemClickListener(this);
        themeGroup.getRecyclerView().setAdapter(bookAdapter);
        // The frame remains the returned view even while the theme group inside it is GONE.
        frameView = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameView.addView(themeGroup, params);

        themeGroup.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();

                // With a single item, position 0 is also the last, but this first branch wins, so
                // that item gets a dp_20 left offset and no right offset.
                if (position == 0) {
                    outRect.left = parent.getResources().getDimensionPixelOffset(DimenIds.dp_20);
                    outRect.right = 0;
                } else if (position == count - 1) {
                    outRect.left = parent.getResources().getDimensionPixelOffset(DimenIds.dp_17);
                    outRect.right = parent.getResources().getDimensionPixelOffset(DimenIds.dp_20);
                } else {
                    outRect.right = 0;
                    outRect.left = parent.getResources().getDimensionPixelOffset(DimenIds.dp_17);
                }
            }
        });
    }

    @Override
    public void onItemClick(final int position, final RecommendBookModel model) {
        // The detail screen opens only from the alert's onSuccess. Its last argument is true when
        // the row shows recently read books.
        TrialVipAlerts.showTwoBookTrialAlert(activity, new TrialVipAlerts.Callback() {
            @Override
            public void onSuccess() {
                DalteNixDetailActivity.launchFromContext(activity, model.isVip(),
                        model.getBookId(), 0, 0L,
                        source == SOURCE_CONTINUOUS);
            }
        });

        // These events are sent right after the alert is shown, whether or not the detail screen
        // opens later. The index is the 0-based adapter position.
        if (SOURCE_CONTINUOUS == source) {
            Map<String, String> map = new HashMap<>(1);
            map.put("index", String.valueOf(position));
            Analytics.onEventWithParams(AppContext.getContext(), "Main_Page", "点击最近在读栏绘本", map);

        } else if (SOURCE_RECOMMEND == source) {
            Analytics.onEvent(AppContext.getContext(), "Main_Page", "click_recommend_book");
        }

        Analytics.onEvent(AppContext.getContext(), "Main_Page", "点击绘本");
        Map<String, String> map = new HashMap<>(1);
        map.put("book_id", "" + model.getBookId());
        Analytics.onEventWithParams(AppContext.getContext(), "book", "click", map);

    }

    public View getView() {
        return frameView;
    }

    public void setTitle(String title) {
        themeGroup.setThemeName(title);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setBooks(List<RecommendBookModel> books) {
        // A null or empty list hides the group and leaves the adapter's previous books in place.
        if (books != null && books.size() > 0) {
            bookAdapter.setBooks(books);
            bookAdapter.notifyDataSetChanged();

            // Visibility follows the adapter's own count after the update, not the size of the
            // list passed in.
            if (bookAdapter.getItemCount() <= 0) {
                themeGroup.setVisibility(View.GONE);
            } else {
                themeGroup.setVisibility(View.VISIBLE);
            }
        } else {
            themeGroup.setVisibility(View.GONE);
        }
    }
}
