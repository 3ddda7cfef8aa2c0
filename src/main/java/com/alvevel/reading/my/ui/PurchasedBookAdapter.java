/*
 * Binds a list of purchased books to a RecyclerView, showing each book's cover and a letter for
 * its level. The list is set with setBooks, and getItemCount, onBindViewHolder and each cover's
 * click handler all read that same field. Binding fills the holder's cover and level views. A tap
 * on a cover logs an analytics event and routes to the book's detail page, using the book id and
 * VIP flag from the list at that position.
 */
package com.alvevel.reading.my.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.reading.my.model.PkgInfoExt;

import app.base.analytics.Analytics;
import app.ids.DrawableIds;
import app.util.LayoutRes2;
import router.Router;

import app.image.ImageLoaderManager;
import cn.cydevex.ui.ActivityUtil;
import lib.base.util.DisplayUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PurchasedBookAdapter extends RecyclerView.Adapter<PurchasedBookViewHolder> {
    @Nullable
    private List<? extends PkgInfoExt.BookInfo> books;

    public PurchasedBookAdapter() {
    }

    @Nullable
    public final List<PkgInfoExt.BookInfo> getBooks() {
        // This is an unchecked cast from the wildcard list type. It returns the same list object
        // rather than a copy.
        return (List<PkgInfoExt.BookInfo>) this.books;
    }

    @Override
    public void onBindViewHolder(@NotNull PurchasedBookViewHolder holder, int position) {
        View view = holder.itemView;
        // The radius is 2dp converted to pixels for the item's display. It is applied to all four
        // corners of the cover on every bind.
        int radius = DisplayUtil.dpToPx(2.0f, view.getContext());
        holder.getCover().setCornerRadii(radius, radius, radius, radius);

        List<? extends PkgInfoExt.BookInfo> list = this.books;
        if (list != null) {
            PkgInfoExt.BookInfo book = list.get(position);
            PkgInfoExt.Cover cover = book == null ? null : book.cover;
            String coverUrl = null;
            if (cover != null) {
                coverUrl = cover.tiny;
            }
            // A book with no cover or no tiny URL gets the default drawable set directly. This
            // replaces any image a recycled holder still shows from an earlier book.
            if (coverUrl != null) {
                ImageLoaderManager.getInstance().displayWithPlaceholder(coverUrl, holder.getCover(), DrawableIds.book_default_cover);
            } else {
                holder.getCover().setImageResource(DrawableIds.book_default_cover);
            }
        }
        // The listener captures the bound position but calls getBooks again when tapped, so it
        // reads whatever list is stored at click time.
        holder.getCover().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // If the view's context does not lead to an Activity, the tap does nothing: no
                // analytics event is sent and no route is opened.
                Activity activity = ActivityUtil.findActivity(it.getContext());
                if (activity != null) {
                    Analytics.reportEvent("Me_Page", "click_purchased_books");
                    Router router = Router.getInstance();
                    Object[] routeArgs = new Object[2];
                    List<PkgInfoExt.BookInfo> books = PurchasedBookAdapter.this.getBooks();
                    PkgInfoExt.BookInfo bookInfo;
                    Long bookId;
                    if (books != null && (bookInfo = books.get(position)) != null) {
                        bookId = bookInfo.bookId;
                    } else {
                        bookId = null;
                    }
                    routeArgs[0] = bookId;
                    List<PkgInfoExt.BookInfo> books2 = PurchasedBookAdapter.this.getBooks();
                    Boolean isVip = null;
                    if (books2 != null) {
                        PkgInfoExt.BookInfo bookInfo2 = books2.get(position);
                        if (bookInfo2 != null) {
                            isVip = bookInfo2.isVip;
                        }
                    }
                    routeArgs[1] = isVip;
                    // A null bookId or isVip is written as "null". For example, bookId 42 with
                    // isVip true gives "/daltenix/detail/42?isVip=true".
                    String route = String.format("/daltenix/detail/%d?isVip=%s", Arrays.copyOf(routeArgs, routeArgs.length));
                    router.route(activity, route);
                }
            }
        });
        List<? extends PkgInfoExt.BookInfo> bookList = this.books;
        PkgInfoExt.BookInfo levelBook;
        int level;
        // A null list or a null entry falls back to level 0.
        if (bookList != null && (levelBook = bookList.get(position)) != null) {
            level = levelBook.level;
        } else {
            level = 0;
        }
        // Level 1 is shown as 'A', level 2 as 'B', and so on.
        holder.getLevelView().setText(String.valueOf((char) ('A' + (level - 1))));
    }

    @Override
    @NotNull
    public PurchasedBookViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.view_item_purchase_book, parent, false);
        return new PurchasedBookViewHolder(itemView);
    }

    /**
     * Only the reference is stored here. Item count, binding and click handling all read this
     * field afresh each time.
     */
    public final void setBooks(@Nullable List<? extends PkgInfoExt.BookInfo> list) {
        this.books = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        List<? extends PkgInfoExt.BookInfo> list = this.books;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
