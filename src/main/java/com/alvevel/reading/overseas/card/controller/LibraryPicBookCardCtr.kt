/*
 * Shows the book-library card. A LibraryPicBookCardView is added to the root view, and its cover
 * holders are filled from moduleData.info.library.books, with each holder keeping its book in the
 * view tag. Clicking a cover reads that tag to open the book detail screen, and the title's more
 * button routes to the library route. Analytics events are sent for each filled cover, each cover
 * click and each click on more, all built from getReportMap. Later updates replace moduleData and
 * refill the holders only when the library part differs.
 */
package com.alvevel.reading.overseas.card.controller

import android.view.View
import android.view.ViewGroup
import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.card.model.CardLibPicBook
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.LibraryPicBookCardView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity
import app.config.VipService
import router.Router
import app.study.callback.ServiceRegistry

/**
 * 图书库控制器
 */
class LibraryPicBookCardCtr(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData) :
    BaseCardCtr(activity, rootView, moduleData), View.OnClickListener {

    var placeholderView = LibraryPicBookCardView(activity.baseContext)

    /**
     * Returns the 1-based position of the clicked holder, matching the ele_order sent on display,
     * or 0 when the view is not one of the holders.
     */
    private fun getViewIndex(view: View?): Int {
        placeholderView.getIvHolderArr().forEachIndexed { index, item ->
            if (view == item) {
                return index + 1
            }
        }
        return 0
    }

    /**
     * Stores the new data as a side effect when the library differs; any exception thrown while
     * comparing is printed and counts as unchanged.
     */
    private fun isDataChanged(data: CardModuleData): Boolean {
        try {
            if (moduleData.info.library != data.info.library) {
                moduleData = data
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // 解析配置信息
    private fun parseData() {
        updateUI()
    }

    // 绑定数据
    private fun updateUI() {
        // Books beyond the number of holders are skipped, with the labelled return acting as
        // continue; for example, 6 books with 4 holders fills and reports only the first 4.
        moduleData.info.library.books.forEachIndexed { index, book ->
            if (index >= placeholderView.getIvHolderArr().size) {
                return@forEachIndexed
            }
            val iv = placeholderView.getIvHolderArr()[index]
            iv.setIcon(book.bookCoverUrl)
            iv.tag = book
            iv.setLevel(book.level)
            iv.setIsVip(book.isVip)
            iv.setOnClickListener(this)

            // 上报
            val map = getReportMap()
            map["book_id"] = book.bookid.toString()
            map["book_vip_tag"] = book.isVip.toString()
            map["ele_order"] = (index + 1).toString()
            // One show event is sent per filled cover, and sent again each time updateUI runs.
            UMAnalyticsHelper.reportEvent(
                activity,
                "new_main_page",
                "show_book_library",
                map
            )
        }
        placeholderView.setTitle(moduleData.title)
        placeholderView.getTitleRoot().getTvMore().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads moduleData at click time, so it follows the data stored by the latest
                // change.
                Router.getInstance().start(activity, moduleData.info.library.route)
                // 上报
                val map = getReportMap()
                UMAnalyticsHelper.reportEvent(
                    activity,
                    "new_main_page",
                    "click_more_library",
                    map
                )
            }
        })
    }

    /**
     * Builds a new map on each call, so callers can add keys freely; the /profile/user service is
     * cast to VipService to read the user's VIP flag.
     */
    fun getReportMap(): MutableMap<String, String> = hashMapOf<String, String>().let {
        val profile =
            ServiceRegistry.getObject("/profile/user") as VipService
        it["abplan"] = moduleData.adPlan
        it["user_vip_tag"] = profile.isVip.toString()
        it
    }

    init {
        rootView.addView(placeholderView)
        parseData()
    }

    override fun onClick(v: View?) {
        val book = v?.tag
        // Only views whose tag was set to a book in updateUI act here; the more button has its own
        // listener.
        if (book is CardLibPicBook) {
            // 绘本点击
            DalteNixDetailActivity.launchFromContext(
                activity,
                book.isVip,
                book.bookid,
                0,
                0,
                false
            )
            // 上报
            val map = getReportMap()
            map["book_id"] = book.bookid.toString()
            map["book_vip_tag"] = book.isVip.toString()
            map["ele_order"] = getViewIndex(v).toString()
            UMAnalyticsHelper.reportEvent(
                activity,
                "new_main_page",
                "click_book_library",
                map
            )
        }
    }

    override fun onDataUpdate(data: CardModuleData) {
        super.onDataUpdate(data)
        if (isDataChanged(data)) {
            updateUI()
        }
    }
}
