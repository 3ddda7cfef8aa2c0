/*
 * Binds a home-page daily-reading card from a HomePageData, parsing data.info as JSON into
 * DataInfoDailyRead once when the adapter is built. The parsed info may be null, so its fields
 * reach the view as nullable values. The button opens data.route, and each bind logs a module show
 * event.
 */
package com.alvevel.dailystudy.home.adapter

import android.view.View
import app.util.AppContextHolder
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.dailystudy.home.model.DataInfoDailyRead
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.view.HomePageDailyReadView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class HomePageDailyReadAdapter(val data: HomePageData, val index: Int) :
    RecyclerDataAdapter<HomePageDailyReadView>(HomePageDailyReadView::class.java), View.OnClickListener {
    /**
     * Parsed from the string form of data.info at construction and reused by every bind.
     */
    val info = JsonConvertUtils.fromJson(data.info.toString(), DataInfoDailyRead::class.java)

    override fun onClick(v: View?) {
        // Without an Activity the click is dropped and no route opens.
        val activity = ActivityUtil.getActivity(v?.context) ?: return
        Router.getInstance().open(activity, data.route)
    }

    fun report() {
        val map = HashMap<String, Any?>()
        map["ele_order"] = index + 1
        map["module_id"] = data.id
        map["show_style_spe"] = data.style
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "首页_v2110", "模块_show", map)
    }

    override fun bindItemHolder(holder: HomePageDailyReadView?, position: Int, itemCount: Int) {
        holder?.setTitle(data.title)
        holder?.setDesc(data.desc)
        holder?.setBookImg(info?.icon)
        holder?.setBackground(info?.bgImg)
        holder?.setBookBackground(info?.bgBookImg)
        holder?.setBtnBackgroundColor(info?.btnColor)
        holder?.setBtnClickListener(this)
        // report runs on every call of bindItemHolder, as this module has no groups to limit it to
        // a first row.
        report()
    }
}
