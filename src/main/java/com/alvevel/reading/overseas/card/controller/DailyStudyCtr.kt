/*
 * Controls a daily-study entry card. It adds a DailyStudyView to the root view and binds it from
 * moduleData.info.cardDailyRecommend, opens that entry's route on click, and sends analytics
 * events for exposure and click.
 */
package com.alvevel.reading.overseas.card.controller

import android.view.View
import android.view.ViewGroup
import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.DailyStudyView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class DailyStudyCtr(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData) :
    BaseCardCtr(activity, rootView, moduleData), View.OnClickListener {

    val dailyStudyView = DailyStudyView(activity)

    init {
        rootView.addView(dailyStudyView)
        updteUI()
    }

    /**
     * Runs at construction and after each accepted update, so the exposure event is sent again
     * every time; with no recommend data the view starts unbound and has no click listener.
     */
    private fun updteUI() {
        moduleData.info?.let {
            it.cardDailyRecommend?.let {
                dailyStudyView.setStudyBg(it.bgUrl)
                dailyStudyView.setBookUrl(it.bookUrl)
                dailyStudyView.setBtnUrl(it.btnUrl)
                dailyStudyView.setOnClickListener(this)
            }
        }
        moduleData.info?.let {
            // Updated only when cardDailyRecommend is present.
            it.cardDailyRecommend?.let { rec -> DailyTabHelper.cardType = (rec.cardType) }
        }
        report("首页入口曝光")
    }

    override fun onClick(view: View?) {
        moduleData.info?.let {
            it.cardDailyRecommend?.let {
                Router.getInstance().open(activity, it.route)
            }
        }
        report("点击首页入口进入每日学")
    }

    override fun onDataUpdate(data: CardModuleData) {
        val oldStudy = moduleData.info?.cardDailyRecommend
        val newStudy = data.info?.cardDailyRecommend
        // Updates are ignored when the new recommend is null or equal to the current one.
        if (newStudy != null && newStudy != oldStudy) {
            moduleData = data
            updteUI()
        }
    }

    fun report(tag: String) {
        // If info or cardDailyRecommend is null, the !! throws, the exception is printed and no
        // event is sent.
        try {
            UMAnalyticsHelper.reportEvent(
                activity.applicationContext, "new_main_page", tag, hashMapOf(
                    "type" to moduleData.info!!.cardDailyRecommend!!.cardType.toString()
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
