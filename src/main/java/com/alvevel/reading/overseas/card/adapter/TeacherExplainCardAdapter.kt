/*
 * Fills a teacher-explained picture-book card from CardModuleData and sends analytics events. Each
 * bind writes the module's books into the holder's book views in order, tags each view with its
 * book and makes the adapter their click listener. Every book shown produces a "show_teacher"
 * event. onClick reads the tag, opens the book detail screen and reports the 1-based position that
 * getViewIndex finds in the last bound holder. The "more" title link opens the module route.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.service.profile.IReadProfileService
import com.alvevel.reading.overseas.card.model.CardLibPicBook
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.PicBookItemViewV2
import com.alvevel.reading.overseas.card.view.TeacherExplainCardView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity
import app.study.callback.ServiceRegistry
import router.Router

/**
 * 老师讲绘本
 */
class TeacherExplainCardAdapter(var activity: BaseActivity, var moduleData: CardModuleData) :
    RecyclerDataAdapter<TeacherExplainCardView>(TeacherExplainCardView::class.java, 2), View.OnClickListener {
    /**
     * Set on bind; getViewIndex checks isInitialized because a click could otherwise come before
     * any bind.
     */
    lateinit var mHolder: TeacherExplainCardView
    private fun updateUI(view: TeacherExplainCardView) {
        // Books beyond the number of holder views are not shown and not reported.
        for ((i, book) in moduleData.info.teacherExplain.books.withIndex()) {
            if (i < view.ivHolderArr.size) {
                (view.ivHolderArr[i] as PicBookItemViewV2).let {
                    it.setIcon(book.bookCoverUrl)
                    it.setTag(book)
                    it.setLevel(book.level)
                    it.setIsVip(book.isVip)
                    it.setOnClickListener(this)
                    // reportMap builds a new map on each read, so every book's event carries only
                    // abplan, user_vip_tag and that book's own keys.
                    reportMap.apply {
                        this["book_id"] = book.bookid.toString()
                        this["book_vip_tag"] = book.isVip.toString()
                        this["ele_order"] = (i + 1).toString()
                        UMAnalyticsHelper.reportEvent(activity,"new_main_page","show_teacher",this)
                    }
                }
            }
        }
        view.setTitle(moduleData.title)
        // This event gets a fresh map with only abplan and user_vip_tag, because no book keys are
        // added here.
        view.titleRoot.tvMore.setOnClickListener {
            Router.getInstance().open(activity, moduleData.info.teacherExplain.route)
            UMAnalyticsHelper.reportEvent(activity,"new_main_page","click_more_teacher",reportMap)
        }
    }

    /**
     * Computed on each access from the profile service registered at "/profile/user". Callers can
     * add keys to the result without affecting other reports.
     */
    val reportMap: MutableMap<String, String>
        get() {
            val userInfo = ServiceRegistry.getObject("/profile/user") as IReadProfileService
            val openPlanNum = HashMap<String, String>()
            openPlanNum["abplan"] = moduleData.adPlan
            openPlanNum["user_vip_tag"] = userInfo.isVip.toString()
            return openPlanNum
        }

    override fun onClick(v: View?) {
        // Only views tagged with a CardLibPicBook react; other tags or a null view are ignored.
        when (val data = v?.tag) {
            is CardLibPicBook -> {
                DalteNixDetailActivity.launchFromContext(
                    activity,
                    data.isVip,
                    data.bookid,
                    0,
                    0,
                    false
                )
                reportMap.apply {
                    this["book_id"] = data.bookid.toString()
                    this["book_vip_tag"] = data.isVip.toString()
                    // A 1-based position that matches the show event's ele_order, or 0 when the
                    // view is not found.
                    this["ele_order"] = getViewIndex(v).toString()
                    UMAnalyticsHelper.reportEvent(activity,"new_main_page","click_book_teacher",this)
                }
            }
        }
    }

    override fun bindItemHolder(holder: TeacherExplainCardView, position: Int, viewType: Int) {
        mHolder = holder
        updateUI(holder)
    }

    /**
     * Compares the clicked view with the last bound holder's views by equality. It returns i+1 for
     * the first match, so the third view gives 3, and returns 0 when nothing matches or no holder
     * was bound.
     */
    private fun getViewIndex(v : View?):Int{
        var index = 0
        if (::mHolder.isInitialized) {
            for ((i,view) in mHolder.ivHolderArr.withIndex()){
                if(v == view as PicBookItemViewV2){
                    return i+1
                }
            }
        }
        return index
    }
}
