/*
 * Binds each book in the search results to a row showing its cover, its title with the keyword
 * highlighted, and its difficulty. A tap reports an analytics event, then passes the book to the
 * action dispatcher, whose callback opens the book's detail screen. The keyword from setKeyword is
 * shared state: it drives the highlighting and is sent with the tap event, so it should be set
 * before rows are bound.
 */
package com.obvalia.daltenix.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import action.ActionDispatcher;

import app.core.ColorIds;
import app.ids.LayoutIds;
import app.core.ResourceIdsNine;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.SpanHighlighter;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;

import java.util.HashMap;
import java.util.Map;

class SearchBookAdapter extends BaseListAdapter {

    /**
     * Null until setKeyword is called. It is read both when a row is bound and when it is tapped,
     * so a later change affects taps on rows already shown.
     */
    private String keyword;

    SearchBookAdapter(Context context, BaseList data) {
        super(context, data);

    }

    @Override
    protected View newView(int i, View view, ViewGroup viewGroup) {
        BookViewHolder bookViewHolder;
        if (view == null) {
            bookViewHolder = new BookViewHolder();
            view = LayoutInflater.from(context).inflate(LayoutIds.child_picture_book_search_result_item, viewGroup, false);
            bookViewHolder.setCover((ImageView) view.findViewById(ResourceIdsNine.ivCover));
            bookViewHolder.setTitle((TextView) view.findViewById(ResourceIdsNine.tvTitle));
            bookViewHolder.setDifficulty((TextView) view.findViewById(ResourceIdsNine.tvDiff));
            bookViewHolder.setLevel((TextView) view.findViewById(ResourceIdsNine.tvLevel));
            view.setTag(bookViewHolder);
        } else {
            bookViewHolder = (BookViewHolder) view.getTag();
        }
        // The list data must hold DalteNix items; any other type fails this cast.
        final DalteNix book = (DalteNix) this.getItem(i);
        // Cover corners are rounded by 4 dp, converted to pixels for the device density.
        AppHolder.getInstance().getImageLoader().displayRounded(book.getCoverThumb(), bookViewHolder.getCover(),
                DeviceUtils.dpToPx(4, context));
        bookViewHolder.getTitle().setText(SpanHighlighter.highlight(context.getResources().
                getColor(ColorIds.searchHighlight), book.getTitle(), keyword));
        bookViewHolder.getLevel().setText(book.getDifficultyName());
        bookViewHolder.getDifficulty().setText("Level " + book.getDifficultyName());
        // A fresh listener is set on every bind, so a recycled row captures the book now at this
        // position rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> uploadData = new HashMap<>(2);
                uploadData.put("bookId", String.valueOf(book.getBookId()));
                uploadData.put("searchKeywords", keyword);
                UMAnalyticsHelper.reportEvent(context, "Search_Book", "点击绘本", uploadData);
                // Dispatches the book with action code 16. The second event is reported and the
                // detail screen is opened only when the dispatcher calls onHandled.
                ActionDispatcher.getInstance().handle(context, 16, book, new ActionDispatcher.ActionCallback() {
                    @Override
                    public void onHandled() {
                        UMAnalyticsHelper.reportEvent(context, "Main_Page", "搜索结果-点击绘本");
                        DalteNixDetailActivity.launchForVip(context, book.isVipBook(), book.getBookId(), 0, 0L);

                    }
                });
            }
        });
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Caches a row's four child views so that rebinding a reused row skips the view lookup.
     */
    private class BookViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView level;
        private TextView difficulty;

        public ImageView getCover() {
            return cover;
        }

        public void setCover(ImageView cover) {
            this.cover = cover;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public TextView getLevel() {
            return level;
        }

        public void setLevel(TextView level) {
            this.level = level;
        }

        public TextView getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(TextView difficulty) {
            this.difficulty = difficulty;
        }
    }

}
