/*
 * Binds a CardBookPkg into a PicBookCardView with a background color, two side pictures and three
 * book slots, and handles taps on those slots. bindView fills each slot through bindBookItem,
 * which stores the CardBookInfo as the slot's tag and makes this adapter its click listener.
 * onClick reads that tag back to choose between opening the book detail and showing the package
 * purchase dialog. SmallPkgDialogController decides readability both for the lock icon and for the
 * click.
 */
package com.alvevel.reading.overseas.card.adapter

import android.graphics.Color
import android.view.View
import com.core.analytics.Analytics
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.ItemBinder
import app.ids.ViewIds
import com.alvevel.reading.overseas.card.controller.SmallPkgDialogController
import com.alvevel.reading.overseas.card.dialog.SmallPkgPurchaseDialog
import com.alvevel.reading.overseas.card.model.CardBookInfo
import com.alvevel.reading.overseas.card.model.CardBookPkg
import com.alvevel.reading.overseas.card.view.PicBookCardView
import com.alvevel.reading.overseas.card.view.PicBookItemView
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity

class PicBookAdapter(
    data: CardBookPkg,
    private val activity: BaseActivity
) : ItemBinder<PicBookCardView>(PicBookCardView::class.java), View.OnClickListener {
    private val bookPkg: CardBookPkg = data

    override fun bindView(view: PicBookCardView?, position: Int, type: Int) {
        var item: CardBookInfo
        var itemView: PicBookItemView
        view?.run {
            // Color.parseColor throws IllegalArgumentException if backcolor is not a color string
            // it accepts.
            setBgColor(Color.parseColor(bookPkg.backcolor))
            // Only the first three books are shown. With fewer than three, no slot is bound here,
            // but the side pictures still are.
            if (bookPkg.bookinfos.size >= 3) {
                item = bookPkg.bookinfos[0]
                itemView = findViewById(ViewIds.bookItem1)
                bindBookItem(item, itemView)

                item = bookPkg.bookinfos[1]
                itemView = findViewById(ViewIds.bookItem2)
                bindBookItem(item, itemView)

                item = bookPkg.bookinfos[2]
                itemView = findViewById(ViewIds.bookItem3)
                bindBookItem(item, itemView)
            }

            setLeftPic(bookPkg.pic1)
            setRightPic(bookPkg.pic2)
        }
    }

    /**
     * Linear scan of bookinfos by bookid, which returns false for an empty list.
     */
    fun containsBook(bookId: Long): Boolean {
        for (bookInfo in bookPkg.bookinfos) {
            if (bookInfo.bookid == bookId) {
                return true
            }
        }

        return false
    }

    fun getBookPkg(): CardBookPkg {
        return bookPkg
    }

    fun bindBookItem(item: CardBookInfo, itemView: PicBookItemView) {
        itemView.setOnClickListener(this)
        itemView.setIcon(item.cover.tiny)
        itemView.tag = item
        itemView.setIsLocked(
            !SmallPkgDialogController.canReadBook(
                item
            )
        )

        SmallPkgDialogController.logBookShow(
            item
        )

    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        // bindBookItem set this tag to a CardBookInfo, and this adapter is the listener only for
        // slots bound there.
        val book: CardBookInfo = view.tag as CardBookInfo

        val map = hashMapOf<String, String>()
        map["book_id"] = "${book.bookid}"

        // Readable books open the detail screen. Others log click_vip_books and offer the whole
        // package for purchase. Both paths then log the book click and an event named by the
        // package label.
        if (SmallPkgDialogController.canReadBook(book)) {
            DalteNixDetailActivity.launchFromContext(activity, false, book.bookid, 0, 0L, false)
        } else {
            Analytics.logEvent(
                activity.applicationContext,
                "new_main_page",
                "click_vip_books",
                map
            )
            SmallPkgPurchaseDialog.show(
                activity,
                bookPkg,
                bookPkg.label
            )
        }

        SmallPkgDialogController.logBookClick(book)
        Analytics.logEvent(activity.applicationContext, "new_main_page", bookPkg.label, map)
    }

}
