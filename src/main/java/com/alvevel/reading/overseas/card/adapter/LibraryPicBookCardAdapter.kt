/*
 * Fills a library card with book covers, tagging each item view with its book so a click can open
 * that book's detail page and report it. updateUI shows at most as many books as the card has item
 * views, logs a show event per book with its 1-based position, and wires the title's "more" link
 * to route home. getViewIndex maps a clicked view back to the same 1-based position through the
 * stored holder, so click and show events use matching order values.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.dailystudy.picbook.PicBookDetailActivity
import com.alvevel.reading.overseas.card.controller.CardAdapterHelper
import com.alvevel.reading.overseas.card.model.CardLibPicBook
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.LibraryPicBookCardView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class LibraryPicBookCardAdapter(val activity: BaseActivity, var moduleData: CardModuleData) : RecyclerDataAdapter<LibraryPicBookCardView>(LibraryPicBookCardView::class.java, 2), View.OnClickListener {

    lateinit var mHolder: LibraryPicBookCardView

    /**
     * Gives the 1-based position of a clicked item view, or 0 when no holder is bound yet or the
     * view is not one of its items; the second item view gives 2.
     */
    private fun getViewIndex(view: View?): Int {
        if (!this::mHolder.isInitialized) {
            return 0
        }
        for ((index, v) in mHolder.ivHolderArr.withIndex()) {
            if (view == v) {
                return index + 1
            }
        }
        return 0
    }

    private fun updateUI(view: LibraryPicBookCardView) {
        val books = moduleData.info.library.books
        var i = 0
        val size = books.size
        // Stops at the smaller of the two counts; with 5 books and 3 item views, only books 0 to 2
        // are shown.
        while (i < size) {
            // Only as many books as the card has item views are shown
            if (i >= view.ivHolderArr.size) {
                break
            }
            val book = books[i]
            view.ivHolderArr[i].setIcon(book.bookCoverUrl)
            // The tag carries the book to onClick, which ignores views without one.
            view.ivHolderArr[i].tag = book
            view.ivHolderArr[i].setLevel(book.level)
            view.ivHolderArr[i].setIsVip(book.isVip)
            view.ivHolderArr[i].setOnClickListener(this)
            val map: MutableMap<String, String> = CardAdapterHelper.getReportMap(moduleData)
            map["book_id"] = book.bookid.toString()
            map["book_vip_tag"] = book.isVip.toString()
            // 1-based, so the first book reports 1, the same value getViewIndex returns for its
            // view.
            map["ele_order"] = (i + 1).toString()
            // Fires on every bind, so rebinding the card reports each shown book again.
            UMAnalyticsHelper.reportEvent(this.activity, "new_main_page", "show_book_library", map)
            i++
        }
        view.setTitle(moduleData.title)
        view.titleRoot.tvMore.setOnClickListener {
            Router.getInstance().route(activity, "/daltenix/home")
            val reportMap = CardAdapterHelper.getReportMap(moduleData)
            UMAnalyticsHelper.reportEvent(activity, "new_main_page", "click_more_library", reportMap)
        }
    }

    override fun onClick(view: View?) {
        val tag = view?.tag
        if (tag is CardLibPicBook) {
            val book = tag
            PicBookDetailActivity.open(activity, book.bookid)
            val map: MutableMap<String, String> = CardAdapterHelper.getReportMap(moduleData)
            map["book_id"] = book.bookid.toString()
            map["book_vip_tag"] = book.isVip.toString()
            map["ele_order"] = getViewIndex(view).toString()
            UMAnalyticsHelper.reportEvent(activity, "new_main_page", "click_book_library", map)
        }
    }

    override fun bindItemHolder(holder: LibraryPicBookCardView, index: Int, data: Int) {
        // Stored before updateUI so that later clicks can resolve positions through getViewIndex.
        mHolder = holder
        updateUI(holder)
    }
}
