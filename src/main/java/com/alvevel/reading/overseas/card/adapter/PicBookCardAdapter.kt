/*
 * Shows a book-package card with a background colour, two side pictures and three book items, each
 * item tagged with its book and marked locked when SmallPkgHelper.canRead rejects it. A click
 * opens the detail screen for a readable book, or the package purchase dialog otherwise, and both
 * paths then report the click and an event named by the package label. containBookId lets callers
 * check whether a given book belongs to this package.
 */
package com.alvevel.reading.overseas.card.adapter

import android.graphics.Color
import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper
import com.alvevel.reading.overseas.card.dlg.SmallPkgPurchaseDlg
import com.alvevel.reading.overseas.card.model.CardBookInfo
import com.alvevel.reading.overseas.card.model.CardBookPkg
import com.alvevel.reading.overseas.card.view.PicBookCardView
import com.alvevel.reading.overseas.card.view.PicBookItemView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity

class PicBookCardAdapter(val data: CardBookPkg, val activity: BaseActivity) :
    RecyclerDataAdapter<PicBookCardView>(PicBookCardView::class.java), View.OnClickListener {

    /**
     * Linear scan of bookinfos; an empty list returns false.
     */
    fun containBookId(bookId: Long): Boolean {
        for (info in data.bookinfos) {
            if (info.bookid == bookId) {
                return true
            }
        }
        return false
    }

    override fun onClick(view: View?) {
        view?.let {
            // The cast relies on setBookItem having tagged the view with its book before attaching
            // this listener.
            val book: CardBookInfo = view.tag as CardBookInfo
            val map = hashMapOf("book_id" to book.bookid.toString())
            if (SmallPkgHelper.canRead(book)) {
                DalteNixDetailActivity.launchFromContext(activity, false, book.bookid, 0, 0, false)
            } else {
                // This extra event is sent only for books the user cannot read yet.
                UMAnalyticsHelper.reportEvent(activity.applicationContext, "new_main_page", "click_vip_books", map as MutableMap<String, String>?)
                val label = data.getLabel()
                SmallPkgPurchaseDlg.showDlg(activity, data, label)
            }
            // Runs after either branch, so every click is reported regardless of whether the book
            // is locked.
            SmallPkgHelper.reportBookClick(book)
            UMAnalyticsHelper.reportEvent(activity.applicationContext, "new_main_page", data.label, map as MutableMap<String, String>?)
        }
    }

    fun setBookItem(cardBookInfo: CardBookInfo, view: PicBookItemView) {
        view.setOnClickListener(this)
        cardBookInfo.cover?.let { view.setIcon(it.tiny) }
        view.setTag(cardBookInfo)
        // Locked is simply the inverse of canRead for this book.
        var isLocked : Boolean = false
        if (SmallPkgHelper.canRead(cardBookInfo)) {
            isLocked = false
        } else {
            isLocked = true
        }
        view.setIsLocked(isLocked)
        SmallPkgHelper.reportBookShow(cardBookInfo)
    }

    override fun bindItemHolder(view: PicBookCardView?, position: Int, viewType: Int) {
        view?.let {
            // Color.parseColor throws IllegalArgumentException if backcolor is not a parsable
            // colour string.
            view.setBgColor(Color.parseColor(data.backcolor))
            // With fewer than three books no item is filled; books past the third are never shown.
            if (data.bookinfos.size >= 3) {
                val book1: CardBookInfo = data.bookinfos.get(0)
                val bookItem1 = view.bookItem1
                setBookItem(book1, bookItem1)
                val book2: CardBookInfo = data.bookinfos.get(1)
                val bookItem2 = view.bookItem2
                setBookItem(book2, bookItem2)
                val book3: CardBookInfo = data.bookinfos.get(2)
                val bookItem3 = view.bookItem3
                setBookItem(book3, bookItem3)
            }
            // The side pictures are set whatever the book count.
            view.setLeftPic(data.pic1)
            view.setRightPic(data.pic2)
        }
    }

}
