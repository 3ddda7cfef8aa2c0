/*
 * Shows the daily-study card. On construction it adds a DailyStudyViewV2 to the root view and
 * fills it from the module's dailystudy config, with the level blank and the count at zero. It
 * then posts to the homepage show endpoint and overwrites the view with the server's values. Those
 * values are kept in dailyStudyInfo and their cardtype is copied to DailyTabHelper.cardType.
 * Clicks route by that card type, or to the daily tab when nothing has loaded yet, and
 * onDataUpdate only refetches from the server, ignoring the data it is passed.
 */
package com.alvevel.reading.overseas.card.controller

import android.view.View
import android.view.ViewGroup
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.reading.overseas.card.model.CardDailyStudyShowV2
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.DailyStudyViewV2
import com.obvalia.data.UMAnalyticsHelper
import router.Router

/**
 * 每日学习卡片控制器
 */
class DailyStudyCtrV2(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData) :
    BaseCardCtr(activity, rootView, moduleData), View.OnClickListener {

    /**
     * Declared above the init block, so it already exists when init adds it to rootView.
     */
    val dailyStudyView = DailyStudyViewV2(activity)

    // 每日数据
    lateinit var dailyStudyInfo: CardDailyStudyShowV2

    // 数据是否初始化了
    private fun isStudyDataInit(): Boolean {
        return ::dailyStudyInfo.isInitialized
    }

    init {
        rootView.addView(dailyStudyView)
        updteUI()
    }

    // 更新学习数据
    private fun updateDailyData() {
        // The callback acts only on success; on failure the view keeps whatever it last showed.
        ServerHelper.post(this, "/ugc/daltenix/perusal/homepage/show", null) { task ->
            val result = task.m_result
            if (result._succ) {
                val entStr = result._data.getJSONObject("ent")
                val data = JsonConvertUtils.fromJson(
                    entStr.toString(),
                    CardDailyStudyShowV2::class.java
                ) as CardDailyStudyShowV2
                // Skips the view updates when the fetched value equals the stored one, so repeated
                // onDataUpdate calls that return the same server data leave the view alone.
                if (!isStudyDataInit() || dailyStudyInfo != data) {
                    DailyTabHelper.cardType = data.cardtype
                    dailyStudyInfo = data
                    dailyStudyView.setNum(data.dailynumber)
                    dailyStudyView.setLevel(data.leveltitle)
                    dailyStudyView.setDesc(data.desc)
                    // A cardtype of 0 uses the book URL from the server; any other value falls
                    // back to the configured defaultBookUrl.
                    if (data.cardtype == 0) {
                        // 分级绘本示例链接
                        dailyStudyView.setBookUrl(data.bookurl)
                    } else {
                        // 配置默认链接
                        dailyStudyView.setBookUrl(moduleData.info.dailystudy.defaultBookUrl)
                    }
                }
            }
        }
    }

    // 配置信息更新
    private fun updteUI() {
        moduleData.info?.dailystudy?.let { dailyHome ->
            dailyStudyView.setOnClickListener(this)
            dailyStudyView.setBtnText(dailyHome.btnDesc)
            dailyStudyView.setTitle(dailyHome.title)
            dailyStudyView.setDesc(dailyHome.desc)
            dailyStudyView.setLevel("")
            dailyStudyView.setNum(0)
        }
        updateDailyData()
    }

    override fun onClick(v: View?) {
        moduleData.info?.dailystudy?.let {
            if (isStudyDataInit()) {
                // Same cardtype split as in updateDailyData: 0 opens dailyRoute and any other
                // value opens levelRoute.
                if (dailyStudyInfo.cardtype == 0) {
                    Router.getInstance().start(activity, it.dailyRoute)
                } else {
                    Router.getInstance().start(activity, it.levelRoute)
                }
            } else {
                Router.getInstance().start(activity, "/tabbar/switch/dailyhome")
            }
        }
        // Reported even when the dailystudy config is absent and no route was started.
        report("click_learn_dailyread")
    }

    override fun onDataUpdate(data: CardModuleData) {
        updateDailyData()
    }

    fun report(tag: String) {
        // Before any server data has arrived, reading the lateinit dailyStudyInfo throws; the
        // catch prints it and the event is not sent.
        try {
            val map = hashMapOf(
                "learn_type" to dailyStudyInfo.cardtype.toString()
            )
            map["abplan"] = moduleData.adPlan
            UMAnalyticsHelper.reportEvent(
                activity, "new_main_page", tag,
                map
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
