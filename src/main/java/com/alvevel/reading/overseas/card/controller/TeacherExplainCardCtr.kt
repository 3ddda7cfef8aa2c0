/*
 * Fills a fixed row of book holders on a home-page card from the module's teacher-explain book
 * list, and reports show and click events. The constructor adds the view to rootView and renders
 * once. onDataUpdate renders again only when the teacher-explain object differs by equals, and it
 * replaces moduleData first. Each holder stores its book as its tag, which onClick reads to open
 * the detail screen, so holders without a book carry no tag and ignore clicks.
 */
package com.alvevel.reading.overseas.card.controller

import android.view.View
import android.view.ViewGroup
import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.card.model.CardLibPicBook
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.TeacherExplainCardView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity
import app.config.VipService
import app.study.callback.ServiceRegistry
import router.Router
import java.util.HashMap

class TeacherExplainCardCtr(activity: BaseActivity, rootView: ViewGroup, moduleData : CardModuleData)
    :BaseCardCtr(activity, rootView, moduleData), View.OnClickListener
     {

    var placeholderView : TeacherExplainCardView


    init {
        placeholderView = TeacherExplainCardView(activity.baseContext)
        rootView.addView(placeholderView)
        parseData()
    }

    // Changes outside teacherExplain, such as the title, do not cause a new render. A thrown
    // exception is printed and counts as unchanged.
    private fun isDataChanged(data : CardModuleData) : Boolean {
        try {
            if (!moduleData.info.teacherExplain.equals(data.info.teacherExplain)) {
                moduleData = data
                return true
            }
        }catch (e : Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onDataUpdate(data: CardModuleData) {
        super.onDataUpdate(data)
        if(isDataChanged(data)) updateUI()
    }

    private fun parseData() {
        updateUI()
    }

    private fun updateUI() {
        // Books beyond the holder count are dropped, so with 5 books and 4 holders, book 5 is
        // neither shown nor reported. Each shown book sends show_teacher with its 1-based position
        // on every render.
        moduleData.info.teacherExplain.books.forEachIndexed { index, pic ->
            if (index < placeholderView.ivHolderArr.size) {
                var hold = placeholderView.ivHolderArr[index]
                hold.visibility = View.VISIBLE
                hold.icon = pic.bookCoverUrl
                hold.tag = pic
                hold.level = pic.level
                hold.setIsVip(pic.isVip)
                hold.setOnClickListener(this@TeacherExplainCardCtr)
                var map = getReportMap()
                map["book_id"] = pic.bookid.toString()
                map["book_vip_tag"] = pic.isVip.toString()
                map["ele_order"] = (index + 1).toString()
                UMAnalyticsHelper.reportEvent(activity, "new_main_page", "show_teacher", map)
            }
        }

        // Hides the surplus holders. For example, 2 books with 4 holders clears indices 2 and 3.
        // INVISIBLE keeps their space in the layout, and the null tag makes onClick ignore them.
        for (index in moduleData.info.teacherExplain.books.size until placeholderView.ivHolderArr.size) {
            placeholderView.ivHolderArr[index].tag = null
            placeholderView.ivHolderArr[index].visibility = View.INVISIBLE
        }

        placeholderView.title = moduleData.title
        // The listener is set again on each render and reads moduleData when tapped, so it opens
        // the current route.
        placeholderView.titleRoot.tvMore.setOnClickListener {
            Router.getInstance().open(activity, moduleData?.info?.teacherExplain!!.route)
            UMAnalyticsHelper.reportEvent(activity, "new_main_page", "click_more_teacher", getReportMap())
        }
    }

    // Builds a new map on each call, so callers can add keys without affecting other events.
    fun getReportMap() : MutableMap<String, String> {
        var user = ServiceRegistry.getObject("/profile/user") as VipService
        var map = HashMap<String, String>()
        map["abplan"] = moduleData.adPlan
        map["user_vip_tag"] = user.isVip.toString()
        return map
    }

    override fun onClick(v: View?) {
        var tag = v?.tag
        if (tag is CardLibPicBook) {
            val book = tag as CardLibPicBook
            DalteNixDetailActivity.launchFromContext(activity, book.isVip, book.bookid, 0, 0L, false)
            var map = getReportMap()
            map["book_id"] = book.bookid.toString()
            map["book_vip_tag"] = book.isVip.toString()
            // Uses the same 1-based position as the show_teacher event.
            map["ele_order"] = getViewIndex(v).toString()

            UMAnalyticsHelper.reportEvent(activity, "new_main_page", "click_book_teacher", map)

        }
    }

    // 1-based position of the clicked holder, 0 when it is not one of them
    private fun getViewIndex(v : View?) : Int {
        placeholderView.ivHolderArr.forEachIndexed { index, picBookItemViewV2 ->
            if (v == picBookItemViewV2) return index + 1
        }
        return 0
    }



}
