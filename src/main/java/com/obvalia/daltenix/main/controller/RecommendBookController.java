/*
 * Builds a hidden, horizontally scrolling group of recommended books wrapped in a `FrameLayout`
 * that callers place through `getRootView`. `updateBooks` fills the adapter and shows the group
 * only when there are books. A book click passes through the trial-VIP alert check before opening
 * the detail screen, and reports analytics events tagged by `source`.
 */
package com.obvalia.daltenix.main.controller;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.main.ui.BookAdapter;
import com.obvalia.daltenix.main.ui.BookMainThemeGroup;

import app.util.AppContextHolder;
import res.Dimens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendBookController implements BookAdapter.OnBookClickListener {

    public BaseActivity baseActivity;

    public BookMainThemeGroup themeGroup;

    public BookAdapter bookAdapter;

    /**
     * Which list this controller serves, as read by `onBookClick`: 1 passes true as the last
     * detail-launch argument and reports the click index, 2 reports a recommend event, and any
     * other value reports only the common events.
     */
    public int source = 0;

    public FrameLayout rootView;

    public RecommendBookController(BaseActivity activity) {
        this.baseActivity = activity;
        themeGroup = new BookMainThemeGroup(activity);
        themeGroup.setVisibility(View.GONE);
        themeGroup.getIvMore().setVisibility(View.GONE);
        bookAdapter = new BookAdapter(new ArrayList<RecommendBookModel>());
        bookAdapter.setListener(this);
        themeGroup.getRecyclerView().setAdapter(bookAdapter);
        rootView = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootView.addView(themeGroup, params);

        // The first item gets only the edge space on its left. The last item gets item spacing on
        // its left plus edge space on its right, and middle items get only item spacing on their
        // left. With a single book, position 0 is also the last, and the first branch wins, so no
        // right edge space is added.
        themeGroup.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                if (pos == 0) {
                    outRect.left = parent.getResources().getDimensionPixelOffset(Dimens.bookListEdgeSpace);
                    outRect.right = 0;
                } else if (pos == count - 1) {
                    outRect.left = parent.getResources().getDimensionPixelOffset(Dimens.bookItemSpace);
                    outRect.right = parent.getResources().getDimensionPixelOffset(Dimens.bookListEdgeSpace);
                } else {
                    outRect.right = 0;
                    outRect.left = parent.getResources().getDimensionPixelOffset(Dimens.bookItemSpace);
                }
            }
        });

    }

    public View getRootView() {
        return rootView;
    }

    public void setThemeName(String name) {
        themeGroup.setThemeName(name);
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * A null or empty list hides the group and leaves the adapter's earlier books in place.
     */
    public void updateBooks(List<RecommendBookModel> models) {
        if (models != null && models.size() > 0) {
            bookAdapter.setBooks(models);
            bookAdapter.notifyDataSetChanged();
            if (bookAdapter.getItemCount() > 0) {
                themeGroup.setVisibility(View.VISIBLE);
            } else {
                themeGroup.setVisibility(View.GONE);
            }
        } else {
            themeGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBookClick(final int position, final RecommendBookModel model) {

        TrialVipHelper.checkTrialBookAlert(baseActivity, new TrialVipHelper.TrialCallback() {
            @Override
            public void onSuccess() {
                DalteNixDetailActivity.launchFromContext(
                        baseActivity,
                        model.isVip(),
                        model.getBookId(),
                        0,
                        0L,
                        source == 1
                );
            }
        });

        if (1 == source) {
            Map<String, String> params = new HashMap<>(1);
            params.put("index", String.valueOf(position));
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "点击最近在读栏绘本", params);
        } else if (2 == source) {
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "click_recommend_book");
        }
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "点击绘本");
        Map<String, String> map = new HashMap<>(1);
        map.put("book_id", "" + model.getBookId());
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "book", "click", map);
    }
}
