/*
 * Backs a horizontal strip of book covers. Each row gets a cover with rounded corners, a letter
 * for the book's level, and a click that opens the book's detail route. setData only stores the
 * list, so the caller must notify the adapter afterwards, as BookHorListView.setBookData does.
 */
package com.alvevel.reading.my.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.ActivityUtil
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.my.model.PkgInfoExt
import com.obvalia.data.UMAnalyticsHelper
import app.image.ImageLoaderManager
import resource.R
import router.Router

internal class BookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setData is called, and a null list gives zero items.
     */
    private var books: List<PkgInfoExt.BookInfo>? = null

    fun bindItem(holder: BookViewHolder, i: Int) {
        // A 2dp radius is turned into pixels for this screen and set on all four corners on every
        // bind.
        val corner = DeviceUtils.dpToPx(2f, holder.itemView.context)
        holder.coverView.setCornerRadii(corner, corner, corner, corner)
        // If the list, book, cover or tiny URL is null, no image request is made for this row.
        books?.get(i)?.let { book ->
            book.cover?.let { picture ->
                picture.tiny?.let { url ->
                    ImageLoaderManager.getInstance()
                        .displayWithPlaceholder(url, holder.coverView, R.drawable.placeholder_book)
                }
            }
        }
        holder.coverView.setOnClickListener { view ->
            ActivityUtil.getActivity(view.context)?.let { context ->
                UMAnalyticsHelper.reportEvent("Me_Page", "click_purchased_books")
                // The id and VIP flag are read from the list when the cover is clicked, not when
                // it is bound, so they follow whatever list was set last.
                Router.getInstance().open(
                    context,
                    String.format("/daltenix/detail/%d?isVip=%s", books?.get(i)?.bookId, books?.get(i)?.isVip)
                )
            }
        }

        // level 1 is shown as 'A', level 2 as 'B' and so on
        val level = (books?.get(i)?.level ?: 0) + 64
        // A missing level falls back to 0, which gives code 64, the character '@'.
        val levelChar: Char = level.toChar()
        holder.levelView.text = levelChar.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_book_item, parent, false)
        return BookViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return books?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates BookViewHolder.
        bindItem(holder as BookViewHolder, position)
    }

    fun setData(books: List<PkgInfoExt.BookInfo>?) {
        this.books = books
    }
}
