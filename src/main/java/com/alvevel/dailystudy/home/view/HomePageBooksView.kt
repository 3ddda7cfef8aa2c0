/*
 * Provides a titled panel that holds three picture book item views and a "more" button. Callers
 * fill the views through getBooksViews, which returns them in fixed order. The title and the more
 * button are shown or hidden together, and the button's tint and click handler are set from
 * outside.
 */
package com.alvevel.dailystudy.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.dailystudy.R

class HomePageBooksView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * Filled once in init with the three item views in layout order, so position 0 is bvDetail1.
     */
    private val booksView: ArrayList<LibraryPicBookItemView> = ArrayList()

    val bvDetail1: LibraryPicBookItemView
    val bvDetail2: LibraryPicBookItemView
    val bvDetail3: LibraryPicBookItemView
    val tvTitle: TextView
    val tvMore: TextView

    init {
        inflate(context, R.layout.daily_study_view_home_page_books, this)

        bvDetail1 = findViewById(R.id.bvDetail1)
        bvDetail2 = findViewById(R.id.bvDetail2)
        bvDetail3 = findViewById(R.id.bvDetail3)
        tvTitle = findViewById(R.id.tvTitle)
        tvMore = findViewById(R.id.tvMore)

        // The order added here is the order callers index into, so reordering changes which book
        // goes to which slot.
        booksView.add(bvDetail1)
        booksView.add(bvDetail2)
        booksView.add(bvDetail3)
    }

    fun setMoreBtnColor(color: Int) {
        BackgroundTintUtil.setBackgroundTint(tvMore, color)
    }

    fun setMoreClickListener(listener: OnClickListener?) {
        tvMore.setOnClickListener(listener)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    /**
     * GONE, not INVISIBLE, so a hidden header takes no space; the more button is never shown
     * without the title.
     */
    fun setTitleVisible(visible: Boolean) {
        tvTitle.visibility = if (visible) View.VISIBLE else View.GONE
        tvMore.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the backing list typed as a read-only List, so callers see the same three views in
     * the same order.
     */
    fun getBooksViews(): List<LibraryPicBookItemView> {
        return booksView
    }
}
