/*
 * Binds each DalteNix item from a query list to a reusable RecommendItem cell in the book grid.
 * newView recycles cells through a BookItemViewHolder kept in the view tag, applies the current
 * LevelBookSize, and wires a click that goes through ActionDispatcher before opening the detail
 * screen. A cover is loaded only when its URL differs from the last one on that cell. Every cell
 * created is kept in itemViews so that clearCornerUrls can blank all covers, and setBookSize
 * redraws all cells with new dimensions.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;

import app.util.AppContextHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import action.ActionDispatcher;

class BookListAdapter extends BaseListAdapter {

    public interface BookItemListener {
        void onAnyClick();
    }

    private static class BookItemViewHolder {
        private RecommendItem item;
        /**
         * The cover URL last set on this cell; newView compares against it to skip reloading the
         * same image.
         */
        private String coverUrl;
    }

    private LevelBookSize bookSize;
    /**
     * Gains an entry for each new cell and is never pruned here, so clearCornerUrls reaches every
     * cell this adapter has built.
     */
    private final Set itemViews = new HashSet();
    private BookItemListener listener;

    /**
     * filterType and categoryId are not used for binding; they are only forwarded to the detail
     * screen when a book is opened.
     */
    private int filterType = 0;

    private long categoryId = 0;

    BookListAdapter(Context context, BaseList queryList, LevelBookSize itemStyle, BookItemListener listener) {
        super(context, queryList);
        this.bookSize = itemStyle;
        this.listener = listener;
    }

    @Override
    protected View newView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        BookItemViewHolder holder;
        // A new cell gets a holder in its tag and is added to itemViews; a recycled cell reuses
        // the holder from its tag.
        if (null == convertView) {
            RecommendItem item = new RecommendItem(parent.getContext());

            convertView = item;
            holder = new BookItemViewHolder();
            holder.item = item;
            convertView.setTag(holder);
            convertView.setPadding(0, 0, 0, bookSize.padding);
            itemViews.add(convertView);
        } else {
            holder = (BookItemViewHolder) convertView.getTag();
            // Padding is set again on recycled cells because setBookSize may have changed
            // bookSize.padding since the cell was built.
            convertView.setPadding(0, 0, 0, bookSize.padding);
        }

        // Width is reset only when it differs, which avoids an extra layout pass on cells that
        // already match.
        if (bookSize.bookWidth != holder.item.getWidth()) {
            holder.item.setWidth(bookSize.bookWidth);
        }

        final DalteNix item = (DalteNix) getItem(position);
        holder.item.setDifficult(item.getDifficulty());
        holder.item.setVipVisible(item.isVipBook());
        // The listener is replaced on every bind, so it always captures the item at the current
        // position rather than a recycled one.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens and click events are reported only from onHandled; when
                // the dispatcher cannot handle the item, nothing further happens.
                ActionDispatcher.getInstance().dispatch(context, 5, item,
                        new ActionDispatcher.ActionCallback() {
                            @Override
                            public void onHandled() {
                                DalteNixDetailActivity.launchForVip(context,
                                        item.isVipBook(), item.getBookId(),
                                        filterType, categoryId);
                                com.obvalia.data.UMAnalyticsHelper
                                        .reportEvent(context, "Book_Gallery_Page", "点击类别");
                                Map<String, String> param = new HashMap<>(1);
                                param.put("book_id", item.getBookId() + "");
                                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "book", "click", param);
                            }

                            @Override
                            public void onCannotHandle() {

                            }
                        }
                );
                // Called after dispatching, whichever callback runs, so the fragment drops a
                // pending reload on any book click.
                if (null != listener) {
                    listener.onAnyClick();
                }
            }
        });

        // A cover loads only when its URL changes. A null URL clears the previous cover.
        if (null != item.getCoverThumb() && !item.getCoverThumb().equals(holder.coverUrl)) {
            holder.coverUrl = item.getCoverThumb();
            holder.item.setBookCornerUrl(item.getCoverThumb());
        } else if (null == item.getCoverThumb()) {
            holder.coverUrl = null;
            holder.item.setBookCornerUrl("");
        }
        // A show event is reported on every bind, so scrolling a book back into view reports it
        // again.
        Map<String, String> param = new HashMap<>(1);
        param.put("book_id", item.getBookId() + "");
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "book", "show", param);
        return convertView;
    }

    /**
     * coverUrl is set to "" rather than null. For example, a cell that showed "x.jpg" then has ""
     * stored; on its next bind "x.jpg" differs from "", so the cover loads again.
     */
    public void clearCornerUrls() {
        for (Object view : itemViews)
        {
            View v = (View)view;
            BookItemViewHolder holder = (BookItemViewHolder) v.getTag();
            if (null != holder) {
                holder.item.setBookCornerUrl("");
                holder.coverUrl = "";
            }
        }
    }

    /**
     * notifyDataSetChanged makes newView rebind every visible cell, which applies the new padding
     * and width.
     */
    public void setBookSize(LevelBookSize itemStyle) {
        this.bookSize = itemStyle;
        notifyDataSetChanged();
    }

    public BookListAdapter setCategoryId(long categoryCid) {
        this.categoryId = categoryCid;
        return this;
    }

    public BookListAdapter setFilterType(int filterType) {
        this.filterType = filterType;
        return this;
    }
}
